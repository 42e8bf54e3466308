package com.common.tasker;

/**
 * Task base of the push-init task: a plain task that only overrides run.
 */
public abstract class PushSdkInitTask extends BaseTask {
    @Override
    public abstract void run();
}
