/*
 * Returns the running app's version name from UserAppHelper through one shared instance.
 * getAppVersion and getVersion both forward to getVersionName, so all three names give the same
 * text for the same context.
 */
package com.common.common.utils;

import android.content.Context;

import com.common.common.UserAppHelper;

/**
 * The running app's version name.
 */
public class AppVersionProvider {
    private static final AppVersionProvider instance = new AppVersionProvider();

    public static AppVersionProvider getInstance() {
        return instance;
    }

    public String getVersionName(Context context) {
        return UserAppHelper.getVersionName(context);
    }

    public String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public String getVersion(Context context) {
        return getVersionName(context);
    }
}
