// Stand-in for the Tencent Bugly SDK's BuglyLog (not served by Maven Central): writes to the
// Android log, which the crash reports of the CrashReport stand-in sit beside.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
