package com.common.tasker;

/**
 * One task of a project, built by reflection from its class name (public no-arg constructor).
 * A task whose getCanRunCondition is false is skipped; one whose waitForNotifyFinish is true
 * after run counts as finished only when it calls notifyWaitFinish.
 */
public abstract class BaseTask implements Runnable {
    protected String mName;
    private TaskFinishListener finishListener;
    private boolean finished;

    interface TaskFinishListener {
        void onTaskFinished(BaseTask task);
    }

    public abstract void run();

    protected boolean getCanRunCondition() {
        return true;
    }

    protected void notifyNotRunConditionMakeEffect() {
    }

    protected boolean waitForNotifyFinish() {
        return false;
    }

    /**
     * Ends a task that waits for notification; later calls do nothing.
     */
    protected void notifyWaitFinish() {
        finish();
    }

    public String getName() {
        return mName;
    }

    void setName(String name) {
        mName = name;
    }

    void setFinishListener(TaskFinishListener listener) {
        finishListener = listener;
    }

    void finish() {
        TaskFinishListener listener;
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
            listener = finishListener;
        }
        if (listener != null) {
            listener.onTaskFinished(this);
        }
    }
}
