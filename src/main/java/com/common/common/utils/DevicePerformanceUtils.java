package com.common.common.utils;

import android.content.Context;

import com.common.common.UserAppHelper;

import java.util.HashMap;

/**
 * Rates the device (memory and processor count) and reports the rating once per install as the
 * event "device_performance".
 */
public class DevicePerformanceUtils {
    static final String REPORTED_KEY = "dbt_device_performance_reported";
    private static final DevicePerformanceUtils instance = new DevicePerformanceUtils();
    private int level;
    private long totalMemory;
    private int cores;

    public static DevicePerformanceUtils getInstance() {
        return instance;
    }

    /** Level 1 (low) to 3 (high): under 3 GB or 4 cores is low, 6 GB and 8 cores high. */
    public void checkPerformance() {
        Context context = UserAppHelper.curApp();
        totalMemory = DeviceInfoHelper.getTotalMemory(context);
        cores = Runtime.getRuntime().availableProcessors();
        long gb = 1024L * 1024L * 1024L;
        if (totalMemory >= 6 * gb && cores >= 8) {
            level = 3;
        } else if (totalMemory >= 3 * gb && cores >= 4) {
            level = 2;
        } else {
            level = 1;
        }
    }

    /** The level, rated on first use. */
    public int getLevel() {
        if (level == 0) {
            checkPerformance();
        }
        return level;
    }

    public void reportPerformance() {
        if (level == 0 || SharedPreferencesUtil.getInstance().getBoolean(REPORTED_KEY, false)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("level", level);
        params.put("memory_mb", totalMemory / (1024L * 1024L));
        params.put("cores", cores);
        StatisticUtils.onNewEvent("device_performance", params);
        SharedPreferencesUtil.getInstance().setBoolean(REPORTED_KEY, true);
    }
}
