package com.orhanobut.logger;

/**
 * Stand-in for com.orhanobut:logger's LogLevel (the library is not served in the form the code
 * calls): FULL writes, NONE is silent.
 */
public enum LogLevel {
    FULL, NONE
}
