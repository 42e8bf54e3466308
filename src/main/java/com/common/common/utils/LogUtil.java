/*
 * Wraps android.util.Log in many names, grouped by level. log, d, debug, logDebug, printLog,
 * showTagLog and printTagLog write debug. i and info write info, w and warn write warning, and e
 * and logError write error. No level is filtered by build type. isDebug and isTestMode report the
 * debuggable flag from UserAppHelper.
 */
package com.common.common.utils;

import android.util.Log;

import com.common.common.UserAppHelper;

/**
 * The SDK's log: every form writes to the Android log under the given tag ("COM-LogUtil" without one).
 */
public class LogUtil {
    private static final String TAG = "COM-LogUtil";

    public static void log(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        logDebug(TAG, msg);
    }

    public static void printLog(String msg) {
        log(TAG, msg);
    }

    public static void showTagLog(String tag, String msg) {
        log(tag, msg);
    }

    public static void printTagLog(String tag, String msg) {
        log(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String msg) {
        logError(TAG, msg);
    }

    /** A debuggable build. */
    public static boolean isDebug() {
        return UserAppHelper.isDebugVersion();
    }

    /**
     * Test mode of the build (the game's test switch): on for a debuggable build.
     */
    public static boolean isTestMode() {
        // This is the same answer as isDebug; there is no separate switch.
        return isDebug();
    }
}
