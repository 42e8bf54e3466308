/*
 * Forwards device id and language queries to DeviceInfoHelper under older names, adding no logic
 * of its own.
 */
package com.common.common.utils;

import android.content.Context;

/**
 * Older name of DeviceInfoHelper.
 */
public class DeviceInfoUtil {
    public static String getDeviceId(boolean useImei) {
        return DeviceInfoHelper.getDeviceId(useImei);
    }

    public static String getLanguage(Context context) {
        return DeviceInfoHelper.getLanguage(context);
    }
}
