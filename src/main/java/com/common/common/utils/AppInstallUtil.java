/*
 * Singleton whose isInstalled asks the package manager for the package's info with no flags. A
 * successful lookup gives true, NameNotFoundException gives false, and any other exception
 * propagates to the caller.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether a package is installed on the device.
 */
public class AppInstallUtil {
    private static final AppInstallUtil instance = new AppInstallUtil();

    public static AppInstallUtil getInstance() {
        return instance;
    }

    public boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
