package com.orhanobut.logger;

import android.util.Log;

/**
 * Stand-in for com.orhanobut:logger's Logger, under the names the code calls: bqc(tag) starts the
 * settings, oiR(message) writes a debug line (nothing at LogLevel.NONE).
 */
public class Logger {
    static final Settings settings = new Settings();

    public static Settings bqc(String tag) {
        settings.tag = tag;
        return settings;
    }

    public static void oiR(String message) {
        if (settings.level != LogLevel.NONE) {
            Log.d(settings.tag, String.valueOf(message));
        }
    }
}
