package com.common.tasker;

import android.util.Log;

/**
 * Switches the tasker's per-task trace on or off.
 */
public class TasksManager {
    static final String TAG = "TaskerDispatcher";
    private static volatile boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    static void trace(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
