/*
 * Forwards device facts for crash reports to DeviceInfoHelper under older names.
 */
package com.common.common.utils;

import android.content.Context;

/**
 * Older name of DeviceInfoHelper (crash report facts).
 */
public class DeviceUtils {
    public static String getDeviceId() {
        // Always asks for the id without IMEI.
        return DeviceInfoHelper.getDeviceId(false);
    }

    public static String getSysLanguage(Context context) {
        return DeviceInfoHelper.getLanguage(context);
    }

    public static String getCountry(Context context) {
        return DeviceInfoHelper.getCountry(context);
    }

    public static long getTotalMemory(Context context) {
        return DeviceInfoHelper.getTotalMemory(context);
    }

    public static long getAvailMemory(Context context) {
        return DeviceInfoHelper.getAvailMemory(context);
    }
}
