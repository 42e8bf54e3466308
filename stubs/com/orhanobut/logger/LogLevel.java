package com.orhanobut.logger;

/**
 * Stand-in for com.orhanobut:logger's LogLevel (the library is not served here): FULL writes,
 * NONE is silent.
 */
public enum LogLevel {
    FULL, NONE
}
