package com.orhanobut.logger;

/**
 * Stand-in for com.orhanobut:logger's settings, under the names the code calls: bqc = set the tag,
 * aYwYT = hide the thread line, JhDX = log level, BT = method count.
 */
public final class Settings {
    String tag = "PRETTYLOGGER";
    LogLevel level = LogLevel.FULL;
    int methodCount = 2;
    boolean showThreadInfo = true;

    public Settings aYwYT() {
        showThreadInfo = false;
        return this;
    }

    public Settings JhDX(LogLevel logLevel) {
        level = logLevel;
        return this;
    }

    public Settings BT(int count) {
        methodCount = count;
        return this;
    }
}
