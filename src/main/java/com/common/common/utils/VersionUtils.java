/*
 * Keeps the old entry point for the version name, forwarding each call to the AppVersionProvider
 * singleton.
 */
package com.common.common.utils;

import android.content.Context;

/**
 * Older name of AppVersionProvider.
 */
public class VersionUtils {
    private static final VersionUtils instance = new VersionUtils();

    public static VersionUtils getInstance() {
        return instance;
    }

    /**
     * The context is passed through unchanged; the result is whatever AppVersionProvider returns.
     */
    public String getVersionName(Context context) {
        return AppVersionProvider.getInstance().getVersionName(context);
    }
}
