/*
 * Starts the process. onCreate first makes the Application reachable through curApp and
 * UserAppHelper, then registers service routes and the QueuedWork hook behind once-only flags. It
 * then initializes login, online config and, when a route exists, the ads lifecycle, and runs the
 * launch tasks inside the application timer. The nested tracker counts started activities to
 * report background and foreground moves. The remaining members forward to UserAppHelper or the
 * shared executor.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.router.ServiceRouter;
import app.service.TaskExecutors;

import com.common.common.anr.QueuedWorkAnrHook;
import com.common.common.helper.AccountLoginHelper;
import com.common.common.onlineconfig.OnlineConfig;
import com.common.common.performance.PerformanceTracker;
import com.common.common.statistic.EventStatistic;
import com.common.common.myy.IatmHookHelper;
import com.common.common.performance.PerformanceConfig;
import com.common.common.repair.AndroidPieWebViewFix;
import com.common.common.utils.TaskerLauncher;
import com.renralin.core.AdsManagerLifecycleRoute;

import java.util.concurrent.ExecutorService;

/**
 * The program's Application (the manifest names it). onCreate registers the routes once per
 * process and runs the launch task stage; the rest of the start follows in WelcomeAct.
 */
public class UserApp extends Application {
    private static final String TAG = "COM-UserApp";

    private static UserApp app;
    /** ServiceRouter.registerAll throws when run twice, so it runs once per process. */
    private static boolean routesRegistered;
    private static boolean queuedWorkHooked;

    public static UserApp curApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so later initializers that call curApp or UserAppHelper.curApp get this
        // instance instead of null.
        app = this;
        UserAppHelper.attach(this);
        PerformanceConfig.markStart(PerformanceConfig.TOTAL_START_KEY);
        PerformanceConfig.markStart(PerformanceConfig.APPLICATION_KEY);
        PerformanceTracker.getInstance().recordTime("app_open", System.currentTimeMillis());
        LogD(TAG, "onCreate " + getPackageName());
        AndroidPieWebViewFix.handleWebViewDir(this);
        // Each flag is set before its call, so even a throwing call is not repeated in this
        // process.
        synchronized (UserApp.class) {
            if (!routesRegistered) {
                routesRegistered = true;
                ServiceRouter.registerAll();
            }
            if (!queuedWorkHooked) {
                queuedWorkHooked = true;
                QueuedWorkAnrHook.hookQueuedWork();
            }
        }
        AccountLoginHelper.init(this);
        OnlineConfig.init(this);
        // Looked up only after registerAll above; null means no ads route is registered, and ads
        // setup is skipped.
        AdsManagerLifecycleRoute adsLifecycle = ServiceRouter.getInstance().getSingleRoute(AdsManagerLifecycleRoute.class);
        if (adsLifecycle != null) {
            adsLifecycle.initAdsInApplicationStart(this);
            adsLifecycle.initAdsInApplication(this);
        }
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        IatmHookHelper.installHook();
        TaskerLauncher.setContext(this);
        // The APPLICATION_KEY end mark below covers whatever runLaunchTasks does on this thread.
        TaskerLauncher.runLaunchTasks(this);
        PerformanceConfig.markEnd(PerformanceConfig.APPLICATION_KEY);
    }

    /**
     * Tells the statistics when the app goes to the background (no activity started) and back.
     */
    private static final class ForegroundTracker implements ActivityLifecycleCallbacks {
        /**
         * Counts activities that are started and not yet stopped; 0 means none is visible.
         */
        private int started;
        private boolean wentBackground;

        @Override
        public void onActivityStarted(Activity activity) {
            // Foreground is reported only on a 0→1 change after a recorded background, so the very
            // first start sends nothing.
            if (started++ == 0 && wentBackground) {
                wentBackground = false;
                EventStatistic.onAppForeground(activity.getApplicationContext());
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Background is reported on a 1→0 change only when the last activity is neither
            // finishing nor being recreated. For example, pressing Home sends it, while rotating
            // or closing the activity does not, and the next start then sends no foreground
            // either.
            if (--started == 0 && !activity.isFinishing() && !activity.isChangingConfigurations()) {
                wentBackground = true;
                EventStatistic.onAppBackground(activity.getApplicationContext());
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public Activity getMainAct() {
        return UserAppHelper.getInstance().getMainAct();
    }

    public ExecutorService getThreadPool() {
        // Returns the process-wide pool, the same instance for every caller.
        return TaskExecutors.pool;
    }

    public static void LogD(String tag, String msg) {
        UserAppHelper.LogD(tag, msg);
    }

    public static void LogD(String msg) {
        UserAppHelper.LogD(msg);
    }

    public static void LogE(String tag, String msg) {
        UserAppHelper.LogE(tag, msg);
    }

    public static boolean isDebugVersion() {
        return UserAppHelper.isDebugVersion();
    }

    public static boolean isShowLog() {
        return UserAppHelper.isShowLog();
    }

    public static String getAppPkgName(Context context) {
        return UserAppHelper.getAppPkgName(context);
    }

    /**
     * The version type from the manifest meta-data APP_VER_TYPE (e.g. holding HIDDEN_LOGIN_BTN).
     */
    public static String getAppVerType() {
        return UserAppHelper.getMetaData("APP_VER_TYPE");
    }

    public static String getSharePrefParamValue(Context context, String key, String defValue) {
        // Uses the same UserAppSetting file as UserAppHelper's preference methods.
        return UserAppHelper.prefs(context).getString(key, defValue);
    }

    public String getSharePrefParamValue(String key, String defValue) {
        return UserAppHelper.getSharePrefParamValue(key, defValue);
    }

    public int getSharePrefParamIntValue(String key, int defValue) {
        return UserAppHelper.getSharePrefParamIntValue(key, defValue);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        UserAppHelper.setSharePrefParamIntValue(key, value);
    }
}
