/*
 * Checks and then reports device performance, completing as soon as both calls return. Unlike the
 * other tasks, it has no activity precondition.
 */
package app.task.impl;

import app.task.api.Task;

import com.common.common.utils.DevicePerformanceUtils;

/**
 * {@link Task}
 * 设备性能检测任务
 */
public class DevicePerformanceTask implements Task {

    private String tag = "GameTask-DevicePerformanceInterceptor";

    @Override
    public void execute(Callback2 callback) {
        DevicePerformanceUtils.getInstance().checkPerformance();
        DevicePerformanceUtils.getInstance().reportPerformance();
        callback.onComplete();
    }
}
