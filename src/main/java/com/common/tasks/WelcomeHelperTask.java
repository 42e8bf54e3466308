/*
 * Runs the splash flow on the welcome host activity and holds the task chain until that flow
 * reports back. When run() finds a host, it sets canDelayTask so waitForNotifyFinish() tells the
 * dispatcher to wait, registers a launcher task and starts the splash. Either splash callback then
 * goes through executeNext, which releases the wait and marks the launcher task complete.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.WelcomeAct;
import com.common.common.act.v2.ActManager;
import com.common.common.privacy.PrivacyHelper;
import com.common.common.utils.LogUtil;
import com.common.route.WelcomeActRoute;
import com.common.tasker.BaseTask;

public class WelcomeHelperTask extends BaseTask {
    public static final String TAG = "Launch-WelcomeHelperTask";

    /**
     * Stays false when run() finds no host, so the task ends at once instead of waiting for a
     * callback that would never come.
     */
    private boolean canDelayTask = false;

    @Override
    protected boolean getCanRunCondition() {
        // With no host activity the task is skipped, and notifyNotRunConditionMakeEffect logs the
        // skip.
        return ActManager.getInstance().getHost() != null;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        LogUtil.d("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {
        WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getHost();
        if (welcomeAct != null) {
            canDelayTask = true;
            // WelcomeAct opens the game only after the splash: it waits for this launcher task.
            UserAppHelper.getInstance().registerLauncherTask(TAG, false);
            // The callback is set before startSplashTask, so it is already in place when the
            // splash reports its result.
            WelcomeActRoute.getInstance().setSplashCallback(new WelcomeActRoute.WelcomeActCompleteInterface() {
                @Override
                public void onSuccess() {
                    executeNext(true);
                }

                @Override
                public void onFail() {
                    executeNext(false);
                }
            });

            WelcomeActRoute.getInstance().startSplashTask();
        }
    }

    @Override
    protected boolean waitForNotifyFinish() {
        return canDelayTask;
    }

    private void executeNext(boolean success) {
        UserApp.LogD(TAG, success ? "onSuccess" : "fail");

        // Success and failure take the same path here; only the log text differs.
        PrivacyHelper.reopenConfirmPage();

        // Releases this task's wait first, then completes the launcher task registered in run()
        // under the same TAG.
        notifyWaitFinish();
        UserAppHelper.getInstance().notifyComplateLauncherTask(TAG, false);
    }
}
