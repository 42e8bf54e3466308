/*
 * Gives older callers a singleton entry to the app's toast, passing the message straight to
 * UserAppHelper.
 */
package com.common.common.utils;

import com.common.common.UserAppHelper;

/**
 * Short toasts on the main thread.
 */
public class ToastUtil {
    private static final ToastUtil instance = new ToastUtil();

    public static ToastUtil getInstance() {
        return instance;
    }

    public void showToast(String msg) {
        // Threading and duration are left to UserAppHelper.showToast.
        UserAppHelper.showToast(msg);
    }
}
