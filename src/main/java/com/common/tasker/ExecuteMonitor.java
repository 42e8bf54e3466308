package com.common.tasker;

import java.util.Map;

/**
 * Timings of one task project, reported when it has finished.
 */
public interface ExecuteMonitor {
    void onProjectCostTime(long totalTime);

    void onTaskCostTimes(Map<String, Long> taskCostTimes);
}
