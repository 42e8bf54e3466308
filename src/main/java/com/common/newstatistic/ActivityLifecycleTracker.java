/*
 * Turns Android activity lifecycle callbacks into app-level foreground and background signals for
 * the analytics SDK by keeping a count of started activities under one lock. onActivityStarted and
 * onActivityStopped change the count. The changingConfig flag carries a configuration-change stop
 * over to the very next start, so that start is not treated as a return to the foreground.
 * onActivityPaused seeds the count when the callbacks were registered after an activity had
 * already started.
 */
package com.common.newstatistic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.newstatistic.utils.Logger;

import java.util.List;

/**
 * Counts started activities across the app. Foreground is reported only when the count goes from 0
 * to 1, and background plus a flush only when it returns to 0. A recreation for a configuration
 * change reports neither.
 */
@TargetApi(14)
class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Receives the foreground, background and flush calls made when the count changes between 0
     * and 1.
     */
    protected final NDAnalyticsSDK sdk;
    protected static final String TAG = "NDStatistic.NDActivityLifecycleCallbacks";
    /**
     * When null or empty, every process counts as the main process.
     */
    protected final String mainProcessName;

    /**
     * Set on a foreground transition, and only when the started activity runs in the main process.
     */
    protected boolean sessionStarted = false;
    /**
     * Number of started activities not yet stopped; each callback reads and changes it under lock.
     */
    protected Integer activeCount = 0;
    protected final Object lock = new Object();

    // Set once an activity start has been counted
    protected boolean hasStarted = false;

    // Set when the count reached 0 only because an activity is recreated for a configuration change
    protected boolean changingConfig = false;

    public ActivityLifecycleTracker(NDAnalyticsSDK instance, String processName) {
        this.sdk = instance;
        this.mainProcessName = processName;
    }

    /**
     * Looks up this process's pid in the running-process list. Returns null when the service is
     * missing, no entry matches, or anything throws.
     */
    private String getProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> infos = mActivityManager.getRunningAppProcesses();
            if (null != infos) {
                for (ActivityManager.RunningAppProcessInfo appProcess : infos) {
                    if (null != appProcess && appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A process name that cannot be found also counts as main. For example, with mainProcessName
     * "app", a process named "app:remote" gives false and a null lookup gives true.
     */
    protected boolean isMainProcess(final Context context) {
        if (TextUtils.isEmpty(mainProcessName)) {
            return true;
        }
        String processName = getProcessName(context.getApplicationContext());
        return TextUtils.isEmpty(processName) || mainProcessName.equals(processName);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Nothing to do
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            synchronized (lock) {
                hasStarted = true;

                // On rotation, the stop brings the count to 0 with changingConfig set, so the next
                // start skips this block and only clears the flag.
                if (activeCount == 0 && !changingConfig) {
                    // The SDK call is guarded separately so that its failure still lets the count
                    // increment.
                    try {
                        this.sdk.appEnterForeground();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isMainProcess(activity)) {
                        sessionStarted = true;
                    }
                }
                changingConfig = false;
                activeCount++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Nothing to do
    }

    @Override
    public void onActivityPaused(Activity activity) {
        synchronized (lock) {
            // A pause with no counted start means the activity started before these callbacks were
            // registered. Seeding 1 lets its later stop bring the count to 0 and report
            // background.
            if (!hasStarted && activeCount == 0) {
                Logger.debug(TAG, "activity started before SDK is initialized");
                hasStarted = true;
                activeCount = 1;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            synchronized (lock) {
                activeCount -= 1;
                // Only a stop that empties the count records a configuration change; a stop that
                // leaves others started clears the flag.
                changingConfig = activeCount == 0 && activity.isChangingConfigurations();

                if (activeCount == 0 && !changingConfig) {
                    try {
                        this.sdk.appEnterBackground();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Flush sits in its own try so that a failing background call does not skip
                    // it.
                    try {
                        this.sdk.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Nothing to do
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Nothing to do
    }
}
