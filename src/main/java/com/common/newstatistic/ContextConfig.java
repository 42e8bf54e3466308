/*
 * Reads the app's manifest metadata once per Context into fixed settings: main process name,
 * retention days, quit-safely flag and timeout, and minimum database size. getInstance hands out
 * one cached instance per Context. Each instance also keeps a timestamp for each caller-supplied
 * identifier in private SharedPreferences, opened lazily on first use. isRetentionExpired and
 * recordSwipeTime share that store to decide whether the retention window has passed since the
 * last recorded time.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.common.newstatistic.utils.Logger;

import java.util.HashMap;
import java.util.Map;

class ContextConfig {

    private static final String QUIT_SAFELY_KEY = "com.common.NDStatistics.EnableQuitSafely";
    private static final String QUIT_TIMEOUT_KEY = "com.common.NDStatistics.QuitSafelyTimeout";
    private static final String TRACK_LOGGING_KEY = "com.common.NDStatistics.EnableTrackLogging";
    private static final String MAIN_PROCESS_KEY = "com.common.NDStatistics.MainProcessName";
    private static final String RETENTION_DAYS_KEY = "com.common.NDStatistics.RetentionDays";
    private static final String MIN_DB_LIMIT_KEY = "com.common.NDStatistics.MinimumDatabaseLimit";

    private static final int DEFAULT_RETENTION_DAYS = 15;
    private static final int DEFAULT_DB_LIMIT_MB = 32;
    private static final int DEFAULT_QUIT_TIMEOUT_MS = 2000;

    /**
     * SharedPreferences file that holds the per-identifier timestamps; each entry's key is
     * SWIPE_TIME_KEY_PREFIX followed by the identifier.
     */
    private static final String PREFS_NAME = "NSStatistics_NDContextConfig";

    private SharedPreferences prefs;

    /**
     * Holds one instance per Context object; getInstance guards every lookup and insert with this
     * map's own monitor.
     */
    private static final Map<Context, ContextConfig> instances = new HashMap<>();
    private static final String SWIPE_TIME_KEY_PREFIX = "Swipe_Time_Limit_KEY";


    private final boolean quitSafely;
    private final int quitTimeoutMs;
    private final int retentionDays;
    private final int minDbLimitMb;

    private final String mainProcessName;

    private ContextConfig(Context appContext) {
        Bundle configBundle;
        String packageName = appContext.getApplicationContext().getPackageName();
        // If the package lookup fails, or the app declares no metadata, an empty Bundle is used so
        // every setting below takes its default.
        try {
            configBundle = appContext.getApplicationContext().getPackageManager().getApplicationInfo(packageName, 128).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            configBundle = null;
        }

        if (configBundle == null) {
            configBundle = new Bundle();
        }

        mainProcessName = configBundle.getString(MAIN_PROCESS_KEY);

        // Non-positive values fall back to the default, so a metadata value of 0 or -3 still
        // yields 15 days; the quit timeout and database limit below follow the same rule.
        int timeoutMS = configBundle.getInt(RETENTION_DAYS_KEY, DEFAULT_RETENTION_DAYS);
        retentionDays = timeoutMS > 0 ? timeoutMS : DEFAULT_RETENTION_DAYS;

        quitSafely = configBundle.getBoolean(QUIT_SAFELY_KEY, false);

        int quitTimeout = configBundle.getInt(QUIT_TIMEOUT_KEY, DEFAULT_QUIT_TIMEOUT_MS);
        quitTimeoutMs = quitTimeout > 0 ? quitTimeout : DEFAULT_QUIT_TIMEOUT_MS;

        int dbLimit = configBundle.getInt(MIN_DB_LIMIT_KEY, DEFAULT_DB_LIMIT_MB);
        minDbLimitMb = dbLimit > 0 ? dbLimit : DEFAULT_DB_LIMIT_MB;

        // Logger is changed only when the key is present, so apps that omit it keep Logger's
        // current setting.
        if (configBundle.containsKey(TRACK_LOGGING_KEY)) {
            Logger.setEnabled(configBundle.getBoolean(TRACK_LOGGING_KEY, false));
        }
    }

    private void saveSwipeTime(String key, long timeInSeconds, Context appContext){
        if (this.prefs == null) {
            this.prefs = appContext.getSharedPreferences(PREFS_NAME, 0);
        }
        this.prefs.edit().putLong(SWIPE_TIME_KEY_PREFIX + key, timeInSeconds).apply();
    }

    static ContextConfig getInstance(Context appContext) {
        synchronized (instances) {
            ContextConfig ret = instances.get(appContext);
            if (null == ret) {
                ret = new ContextConfig(appContext);
                instances.put(appContext, ret);
            }
            return ret;
        }
    }

    private long getSwipeTime(Context appContext, String identifier){
        if (this.prefs == null) {
            this.prefs = appContext.getSharedPreferences(PREFS_NAME, 0);
        }
        return this.prefs.getLong(SWIPE_TIME_KEY_PREFIX + identifier, 0);
    }

    boolean isQuitSafely() {
        return quitSafely;
    }

    long getRetentionMillis() {
        // The cast widens the day count before multiplying; 15 days gives 1,296,000,000 ms, while
        // 25 days (2,160,000,000) would already exceed the int range.
        return (long) retentionDays * 24 * 60 * 60 * 1000;
    }

    int getQuitTimeout() {
        return quitTimeoutMs;
    }

    int getMinDbBytes() {
        return minDbLimitMb * 1024 * 1024;
    }

    public boolean isRetentionExpired(Context appContext, String identifier) {
        long swipeTime = getSwipeTime(appContext, identifier);
        long currentTime = System.currentTimeMillis();
        // A stored 0 means nothing is recorded yet, and a stored time later than now means the
        // clock moved back; both restart the window from now and report not expired.
        if (swipeTime == 0 || swipeTime > currentTime) {
            saveSwipeTime(identifier, currentTime, appContext);
            return false;
        } else {
            // Expired once now exceeds the stored time plus the retention span: stored at T with
            // 15 days, this turns true after T + 1,296,000,000 ms.
            return(currentTime - getRetentionMillis()) > swipeTime;
        }
    }

    /**
     * Overwrites the stored time unconditionally, restarting the retention window for this
     * identifier.
     */
    public void recordSwipeTime(Context appContext, String identifier){
        long currentTime = System.currentTimeMillis();
        saveSwipeTime(identifier, currentTime, appContext);
    }

    String getMainProcessName() {
        return this.mainProcessName;
    }
}
