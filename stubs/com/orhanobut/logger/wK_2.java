package com.orhanobut.logger;

/**
 * Stand-in: the second name under which the code calls com.orhanobut:logger's Logger.
 */
public class wK_2 extends Logger {
}
