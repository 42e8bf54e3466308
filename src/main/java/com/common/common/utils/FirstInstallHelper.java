/*
 * Gives the version first installed through one shared instance, by forwarding to
 * InstallInfoHelper.getInstallVersion.
 */
package com.common.common.utils;

import android.content.Context;

/**
 * Another name of InstallInfoHelper's install version.
 */
public class FirstInstallHelper {
    private static final FirstInstallHelper instance = new FirstInstallHelper();

    public static FirstInstallHelper getInstance() {
        return instance;
    }

    public String getFirstInstallVersion(Context context) {
        return InstallInfoHelper.getInstance().getInstallVersion(context);
    }
}
