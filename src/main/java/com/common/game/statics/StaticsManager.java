package com.common.game.statics;

import android.content.Context;

import com.common.common.utils.DevicePerformanceUtils;

/**
 * The device's performance level (1-3) as the ad test panel's memory overlay shows it: the rating
 * DevicePerformanceUtils makes.
 */
public class StaticsManager {
    public static int getDevicePerformanceLevel(Context context) {
        return DevicePerformanceUtils.getInstance().getLevel();
    }
}
