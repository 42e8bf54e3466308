/*
 * Every debug-level variant ends in d(tag, msg), so setDebug gates them all in one place; the
 * variants without a tag use "Com-NetLib".
 */
package com.common.net.util;

import android.util.Log;

/**
 * The network library's log. Debug lines (d, debug, log) are written only when debug is on; info and
 * errors always.
 */
public class NetLog {
    private static final String TAG = "Com-NetLib";
    /**
     * volatile, so a setDebug on one thread is seen by logging calls on others.
     */
    private static volatile boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into "null", since android.util.Log throws on a
            // null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
