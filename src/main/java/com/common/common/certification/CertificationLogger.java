/*
 * Wraps android.util.Log so error, info, warn, debug and verbose messages reach the system log
 * only while the package-visible enabled flag is true.
 */
package com.common.common.certification;

import android.util.Log;

public class CertificationLogger {

    /**
     * All log output is off until CertificationManager.showLogConsole turns this on.
     */
    static boolean enabled = false;

    public static void logError(String tag, String msg) {
        // The flag is read on every call, so switching it affects the next message logged.
        if (enabled)
            Log.e(tag, msg);
    }


    public static void logInfo(String tag, String msg) {
        if (enabled)
            Log.i(tag, msg);
    }


    public static void logWarn(String tag, String msg) {
        if (enabled)
            Log.w(tag, msg);
    }


    public static void logDebug(String tag, String msg) {
        if (enabled)
            Log.d(tag, msg);
    }


    public static void logVerbose(String tag, String msg) {
        // While disabled, callers still build their message strings; they are discarded.
        if (enabled)
            Log.v(tag, msg);
    }
}
