package com.common.common.utils;

/**
 * Older name of DeviceInfoHelper's device id.
 */
public class DeviceUtil {
    public static String getDeviceId() {
        return DeviceInfoHelper.getDeviceId(false);
    }
}
