package com.common.common.utils;

import android.util.Log;

/**
 * Short log forms used by the account code and the constant readers.
 */
public class Logger {
    private static final String TAG = "COM-Logger";

    public static void LogD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Written in every build (release logs too). */
    public static void noRemoveLogD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
