package com.common.tasker;

/**
 * Progress of one task project: its start, each task that finished (or was skipped), its end.
 */
public interface ProjectListener {
    void onProjectStart();

    void onTaskFinish(String taskName);

    void onProjectFinish();
}
