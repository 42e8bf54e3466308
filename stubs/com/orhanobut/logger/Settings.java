package com.orhanobut.logger;

/**
 * Stand-in for com.orhanobut:logger's settings (the library is not served here): Logger.init sets
 * the tag, hideThreadInfo hides the thread line, logLevel sets the level, methodCount the count.
 */
public final class Settings {
    String tag = "PRETTYLOGGER";
    LogLevel level = LogLevel.FULL;
    int methodCount = 2;
    boolean showThreadInfo = true;

    public Settings hideThreadInfo() {
        showThreadInfo = false;
        return this;
    }

    public Settings logLevel(LogLevel logLevel) {
        level = logLevel;
        return this;
    }

    public Settings methodCount(int count) {
        methodCount = count;
        return this;
    }
}
