/*
 * Reports install facts. The first installed version is stored in the settings store on first
 * read, and later reads return the stored value. The install time comes from the package manager.
 * The first open time comes from LaunchCounter, which stores the time on its first call. A null
 * context falls back to UserAppHelper.curApp.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.common.common.UserAppHelper;

/**
 * Install facts: the version first installed (kept in the settings store on first use), the install
 * time from the package manager and the first open time (LaunchCounter).
 */
public class InstallInfoHelper {
    static final String INSTALL_VERSION_KEY = "dbt_install_version";
    private static final InstallInfoHelper instance = new InstallInfoHelper();

    public static InstallInfoHelper getInstance() {
        return instance;
    }

    public String getInstallVersion(Context context) {
        Context ctx = context != null ? context : UserAppHelper.curApp();
        // The first call stores the current version name, so later upgrades still return it: first
        // read on 1.2.0 stores "1.2.0", and after updating to 1.3.0 the result is still "1.2.0".
        String version = SharedPreferencesUtil.getInstance().getString(ctx, INSTALL_VERSION_KEY, "");
        if (TextUtils.isEmpty(version)) {
            version = UserAppHelper.getVersionName(ctx);
            SharedPreferencesUtil.getInstance().setString(ctx, INSTALL_VERSION_KEY, version);
        }
        return version;
    }

    public long getInstallTime(Context context) {
        try {
            Context ctx = context != null ? context : UserAppHelper.curApp();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // This is epoch milliseconds; any failure returns 0, which
            // LaunchCounter.getInstallDays turns into 0 days.
            return info.firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    public long getFirstOpenTime(Context context) {
        // getFirstPlayTime returns the digits of a long, so the parse succeeds; if no time is
        // stored yet, that call stores the current time.
        return Long.parseLong(LaunchCounter.getFirstPlayTime(context));
    }
}
