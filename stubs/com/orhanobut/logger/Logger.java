package com.orhanobut.logger;

import android.util.Log;

/**
 * Stand-in for com.orhanobut:logger's Logger (the library is not served here): init(tag) starts the
 * settings, d(message) writes a debug line (nothing at LogLevel.NONE).
 */
public class Logger {
    static final Settings settings = new Settings();

    public static Settings init(String tag) {
        settings.tag = tag;
        return settings;
    }

    public static void d(String message) {
        if (settings.level != LogLevel.NONE) {
            Log.d(settings.tag, String.valueOf(message));
        }
    }
}
