package com.common.common.utils;

import android.content.Context;

import com.common.common.UserAppHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts the app's launches (one per process, from init) and keeps the first play time and the day of
 * the last launch in the settings store.
 */
public class LaunchCounter {
    static final String COUNT_KEY = "dbt_launch_count";
    static final String FIRST_PLAY_KEY = "dbt_first_play_time";
    static final String LAST_DAY_KEY = "dbt_last_launch_day";
    private static final LaunchCounter instance = new LaunchCounter();

    private boolean initialized;
    private boolean firstLaunch;
    private boolean firstDay;
    private int count;

    public static LaunchCounter getInstance() {
        return instance;
    }

    /** Counts this launch (once per process). */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        count = prefs.getInt(context, COUNT_KEY, 0) + 1;
        prefs.setInt(context, COUNT_KEY, count);
        firstLaunch = count == 1;
        getFirstPlayTime(context);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        firstDay = !today.equals(prefs.getString(context, LAST_DAY_KEY, ""));
        prefs.setString(context, LAST_DAY_KEY, today);
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    /** The first launch of the calendar day. */
    public boolean isFirstDay() {
        return firstDay;
    }

    public int getCount() {
        return count;
    }

    public int getLaunchCount(Context context) {
        return SharedPreferencesUtil.getInstance().getInt(context, COUNT_KEY, 0);
    }

    /** Whole days since the app was installed. */
    public int getInstallDays(Context context) {
        long installed = InstallInfoHelper.getInstance().getInstallTime(context);
        return installed <= 0 ? 0 : (int) ((System.currentTimeMillis() - installed) / 86400000L);
    }

    /** Time of the first launch in milliseconds, as text (set on first use). */
    public static String getFirstPlayTime(Context context) {
        Context ctx = context != null ? context : UserAppHelper.curApp();
        long time = SharedPreferencesUtil.getInstance().getLong(ctx, FIRST_PLAY_KEY, 0L);
        if (time == 0L) {
            time = System.currentTimeMillis();
            SharedPreferencesUtil.getInstance().setLong(ctx, FIRST_PLAY_KEY, time);
        }
        return String.valueOf(time);
    }
}
