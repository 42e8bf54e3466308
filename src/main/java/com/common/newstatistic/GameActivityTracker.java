/*
 * Extends the lifecycle tracker with named screen events: "app_open" whenever an activity named
 * StartAct is created, and "app_home" the first time one named GameAct resumes. Its start and stop
 * overrides keep the same counting, but they mark the session started without a main-process check
 * and report background without flushing.
 */
package com.common.newstatistic;

import android.app.Activity;
import android.os.Bundle;

import com.common.newstatistic.utils.Logger;

public class GameActivityTracker extends ActivityLifecycleTracker {

    public GameActivityTracker(NDAnalyticsSDK instance, String processName) {
        super(instance, processName);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Matches the simple class name only, so a class with that name in any package counts.
        String name = activity.getClass().getSimpleName();
        if (name.equals("StartAct")) {
            sdk.trackNamedEvent("app_open");
        }
    }

    /**
     * Held per tracker instance, so app_home is sent at most once for each tracker.
     */
    private boolean homeReported = false;

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            if(!homeReported){
                String name = activity.getClass().getSimpleName();
                if (name.equals("GameAct")) {
                    sdk.trackNamedEvent("app_home");
                    homeReported = true;
                }
            }
        } catch (Exception e) {
            // Logging is wrapped again so that a failure while reporting the error cannot escape
            // the callback.
            try {
                Logger.printStackTrace(TAG, e);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            synchronized (lock) {
                hasStarted = true;

                if (activeCount == 0 && !changingConfig) {
                    try {
                        this.sdk.appEnterForeground();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Unlike the base class, this is set whichever process the activity runs in.
                    sessionStarted = true;
                }
                changingConfig = false;
            }
            activeCount++;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            synchronized (lock) {
                activeCount -= 1;
                changingConfig = activeCount == 0 && activity.isChangingConfigurations();

                // Unlike the base class, reaching zero reports background only and does not flush.
                if (activeCount == 0 && !changingConfig) {
                    try {
                        this.sdk.appEnterBackground();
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
    public void onActivityDestroyed(Activity activity) {
        // Nothing to do
    }
}
