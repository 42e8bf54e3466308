/*
 * Exposes the logcat tooling through LogcatManager. Each call resolves the current Activity via
 * qqHf_2.LPZ(...).Uut() and uses it as the LogcatUtil context. Showing and hiding the view are
 * posted to that Activity's UI thread, while the test-mode check and the ping result are called
 * directly.
 */
package com.common.third.manager;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.UserAppHelper;
import com.common.common.managers.LogcatManager;
import com.common.common.managers.LogcatManagerCallback;
import com.common.common.utils.CzLH;
import com.common.common.utils.logcat.LogcatUtil;
import com.common.common.utils.qqHf_2;

@Keep
public class LogcatManagerImp implements LogcatManager {

    private void log(String msg) {
        CzLH.qqHf("COM-LogcatManager", msg);
    }

    @Override
    public void initPing() {
        // Beyond the log call nothing happens here, so getPingResult returns whatever LogcatUtil
        // already holds.
        log("initPing");
    }

    @Override
    public void gameCheckTestMode(LogcatManagerCallback callback) {
        log("gameCheckTestMode");
        LogcatUtil instance = LogcatUtil.getInstance(qqHf_2.LPZ(UserAppHelper.curApp()).Uut());
        instance.gameCheckTestMode(callback);
    }

    @Override
    public boolean getPingResult() {
        log("getPingResult");
        boolean result = LogcatUtil.getInstance(qqHf_2.LPZ(UserAppHelper.curApp()).Uut()).getPingResult();
        log("getPingResult---result:" + result);
        return result;
    }

    @Override
    public void showLogcatView() {
        log("showLogcatView");
        Activity activity = qqHf_2.LPZ(UserAppHelper.curApp()).Uut();
        final Context context = activity;
        // runOnUiThread needs a non-null Activity from Uut(); the context is kept final so the
        // anonymous Runnable can capture it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogcatUtil.getInstance(context).init();
            }
        });
    }

    @Override
    public void hideLogcatView() {
        Activity activity = qqHf_2.LPZ(UserAppHelper.curApp()).Uut();
        final Context context = activity;
        // Mirrors showLogcatView, but calls finish instead of init on the LogcatUtil instance for
        // that Activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogcatUtil.getInstance(context).finish();
            }
        });
    }

}
