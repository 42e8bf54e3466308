/*
 * Gives the version first installed through one shared instance, by forwarding to
 * InstallInfoHelper.getInstallVersion.
 */
package com.common.common.utils;

import android.content.Context;

/**
 * Another name of InstallInfoHelper's install version.
 */
public class InstallUtils {
    private static final InstallUtils instance = new InstallUtils();

    public static InstallUtils getInstance() {
        return instance;
    }

    public String getInstallVersion(Context context) {
        return InstallInfoHelper.getInstance().getInstallVersion(context);
    }
}
