/*
 * Builds fresh maps of Build fields under the analytics keys, and getSystemInfo extends the device
 * map with OS fields. The singleton holds no state and ignores the context given to getInstance.
 */
package com.common.newstatistic;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备与系统信息(键名与统计上报一致)
 */
public class SystemInformation {
    private static SystemInformation instance;

    private SystemInformation() {
    }

    public static synchronized SystemInformation getInstance(Context context) {
        if (instance == null) {
            instance = new SystemInformation();
        }
        return instance;
    }

    public Map<String, Object> getDeviceInfo() {
        Map<String, Object> info = new HashMap<>();
        // A null brand, manufacturer or model is reported as "UNKNOWN".
        info.put("_brand", Build.BRAND == null ? "UNKNOWN" : Build.BRAND);
        info.put("_mfr", Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER);
        info.put("_dev_model", Build.MODEL == null ? "UNKNOWN" : Build.MODEL);
        return info;
    }

    public Map<String, Object> getSystemInfo() {
        Map<String, Object> info = getDeviceInfo();
        info.put("_os_ver", Build.VERSION.RELEASE);
        // _os_version is the numeric API level, while _os_ver is the release string.
        info.put("_os_version", Build.VERSION.SDK_INT);
        return info;
    }
}
