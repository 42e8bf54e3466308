/*
 * Tracks whether any of the app's activities is started, so callers can tell foreground from
 * background. The first getInstance call builds the one instance. It seeds the counter with 1 when
 * UserAppHelper's top context is a live activity, then registers for lifecycle callbacks. After
 * that, each start adds one and each stop takes one away. The current and top activity are read
 * from UserAppHelper on every call, not from these callbacks.
 */
package com.common.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.common.common.UserAppHelper;

/**
 * Foreground state of the app: counts started activities from the first call on (the activity on top
 * then counts as started). The current activity is the one UserAppHelper follows.
 */
public class AppStateUtils implements Application.ActivityLifecycleCallbacks {
    private static AppStateUtils instance;
    /**
     * Count of started activities not yet stopped; after construction only onActivityStarted and
     * onActivityStopped change it.
     */
    private int started;

    private AppStateUtils(Application app) {
        Context top = UserAppHelper.getTopAct();
        // The activity already on screen started before registration, so its start is never
        // delivered; without this seed the app would read as background until another activity
        // starts.
        if (top instanceof Activity && !((Activity) top).isFinishing()) {
            started = 1;
        }
        app.registerActivityLifecycleCallbacks(this);
    }

    public static synchronized AppStateUtils getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is used; later contexts are ignored.
            instance = new AppStateUtils((Application) context.getApplicationContext());
        }
        return instance;
    }

    public boolean isBackground() {
        // Zero or below counts as background, so a count that drops under zero still reads as
        // background.
        return started <= 0;
    }

    public Activity getCurrentActivity() {
        // The cast throws ClassCastException when the top context is not an Activity; a null top
        // passes through as null.
        return (Activity) UserAppHelper.getTopAct();
    }

    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
