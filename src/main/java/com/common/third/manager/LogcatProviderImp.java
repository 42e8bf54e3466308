/*
 * Implements the logcat route by looking up the current activity from AppStateUtils on every call
 * and delegating to LogcatUtil.getInstance for that activity. Showing and hiding the view go
 * through runOnUiThread. The ping result and the test-mode check run on the caller's thread, and
 * initPing only logs.
 */
package com.common.third.manager;

import android.app.Activity;

import com.common.common.UserAppHelper;
import com.common.common.utils.AppStateUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.logcat.LogcatUtil;
import com.common.route.logcat.LogcatManagerCallback;
import com.common.route.logcat.LogcatProvider;

public class LogcatProviderImp implements LogcatProvider{

    private void logMessage(String message) {
        final String TAG = "COM-LogcatProvider";
        LogUtil.d(TAG, message);
    }

    @Override
    public void initPing() {
        logMessage("initPing");
    }

    @Override
    public boolean getPingResult() {
        logMessage("getPingResult");
        AppStateUtils stateUtils = AppStateUtils.getInstance(UserAppHelper.curApp());
        // Looked up per call, so the result follows whichever activity is current at that moment.
        Activity act = stateUtils.getCurrentActivity();
        boolean result = LogcatUtil.getInstance(act).getPingResult();
        logMessage("getPingResult" + "---" + "result:" + result);
        return result;
    }

    @Override
    public void showLogcatView() {
        logMessage("showLogcatView");
        AppStateUtils stateUtils = AppStateUtils.getInstance(UserAppHelper.curApp());
        Activity act = stateUtils.getCurrentActivity();
        // runOnUiThread runs the init at once when already on the UI thread and posts it
        // otherwise; the runnable captures act, which is effectively final.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogcatUtil.getInstance(act).init();
            }
        });
    }

    @Override
    public void hideLogcatView() {
        AppStateUtils stateUtils = AppStateUtils.getInstance(UserAppHelper.curApp());
        Activity act = stateUtils.getCurrentActivity();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogcatUtil.getInstance(act).finish();
            }
        });
    }

    @Override
    public void gameCheckTestMode(LogcatManagerCallback callback) {
        logMessage("gameCheckTestMode");
        AppStateUtils stateUtils = AppStateUtils.getInstance(UserAppHelper.curApp());
        Activity act = stateUtils.getCurrentActivity();
        // Runs on the calling thread and hands the callback straight through; results arrive
        // through the callback, not a return value.
        LogcatUtil.getInstance(act).gameCheckTestMode(callback);
    }
}
