/*
 * Passes getFirstPlayTime straight to LaunchCounter and returns its string unchanged.
 */
package com.common.common.utils;

import android.content.Context;

/**
 * Older name of LaunchCounter.getFirstPlayTime.
 */
public class AppLuncherDayUtil {
    public static String getFirstPlayTime(Context context) {
        return LaunchCounter.getFirstPlayTime(context);
    }
}
