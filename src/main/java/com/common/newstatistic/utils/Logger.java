/*
 * One volatile switch, set by NDConfig, gates debug and info output; error and printStackTrace
 * always write.
 */
package com.common.newstatistic.utils;

import android.util.Log;

/**
 * 新统计的日志, 默认只输出错误
 */
public class Logger {
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void printStackTrace(String tag, Exception e) {
        // String.valueOf covers a null getMessage, which Log.e would reject.
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
