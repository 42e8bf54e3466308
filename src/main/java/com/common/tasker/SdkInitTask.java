package com.common.tasker;

/**
 * Task base of the SDK-init tasks (Sentry, in-app messaging): a plain task that only overrides run.
 */
public abstract class SdkInitTask extends BaseTask {
    @Override
    public abstract void run();
}
