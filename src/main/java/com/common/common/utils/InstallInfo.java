/*
 * Gives the first installed version and the install time through one shared instance, both
 * forwarded to InstallInfoHelper.
 */
package com.common.common.utils;

import android.content.Context;

/**
 * Another name of InstallInfoHelper (install version and time).
 */
public class InstallInfo {
    private static final InstallInfo instance = new InstallInfo();

    public static InstallInfo getInstance() {
        return instance;
    }

    public String getVersion(Context context) {
        return InstallInfoHelper.getInstance().getInstallVersion(context);
    }

    public long getInstallTime(Context context) {
        return InstallInfoHelper.getInstance().getInstallTime(context);
    }
}
