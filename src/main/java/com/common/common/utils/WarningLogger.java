package com.common.common.utils;

import android.content.Context;

import com.common.common.UserAppHelper;

/**
 * Warnings about a build that must not be released (missing constants or ids): logged as errors, and
 * shown as a toast in a debuggable build.
 */
public class WarningLogger {
    private static final String TAG = "COM-Warning";
    private static final WarningLogger instance = new WarningLogger();

    public static WarningLogger getInstance() {
        return instance;
    }

    public void showWarning(String msg) {
        showWarning(null, msg);
    }

    public void showWarning(Context context, String msg) {
        LogUtil.e(TAG, msg);
        if (UserAppHelper.curApp() != null && UserAppHelper.isDebugVersion()) {
            UserAppHelper.showToast(context, msg);
        }
    }
}
