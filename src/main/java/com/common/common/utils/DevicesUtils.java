/*
 * Forwards device ids, OS language and OAID queries to DeviceInfoHelper under older names. Each
 * method is a single call with no logic of its own.
 */
package com.common.common.utils;

import android.content.Context;

/**
 * Older name of DeviceInfoHelper.
 */
public class DevicesUtils {
    public static String getDeviceId(boolean useImei) {
        return DeviceInfoHelper.getDeviceId(useImei);
    }

    public static String getOsLanguage(Context context) {
        return DeviceInfoHelper.getLanguage(context);
    }

    public static String getAndroidId() {
        return DeviceInfoHelper.getAndroidId();
    }

    public static String getIMEI() {
        return DeviceInfoHelper.getImei();
    }

    public static String getIMSI() {
        return DeviceInfoHelper.getImsi();
    }

    public static String getCpuId() {
        return DeviceInfoHelper.getCpuId();
    }

    public static String getLocalMacAddress(Context context) {
        return DeviceInfoHelper.getMac(context);
    }

    public static String getOAID() {
        return DeviceInfoHelper.getOAID();
    }
}
