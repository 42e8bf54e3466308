/*
 * Sends usage milestones as labels of the shared "app" event through StatisticsAgent.onEvent.
 * reportRunLevel sends one label on every call. reportNextDayStart sends a retention label at most
 * once per GMT+8 calendar day, and never on the day of first play. It keeps the last reported day
 * in the app_run_reporter preferences.
 */
package com.common.common.statistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.utils.LaunchCounter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 使用时长等级与留存, 以 "app" 事件的 label 记入事件统计(与 app_open/app_background 同一事件)
 */
public class AppRunReporter {
    static final String EVENT_ID = "app";

    public static void reportRunLevel(int level) {
        // Level 3, for example, gives the label app_run_level_3; the level is not range-checked,
        // and repeated calls send repeated events.
        StatisticsAgent.onEvent(EVENT_ID, "app_run_level_" + level);
    }

    /**
     * 首次启动那天之后, 每天首次调用时记一次留存
     */
    public static void reportNextDayStart(Context context) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // A fixed GMT+8 zone puts the day boundary at the same instant on every device, whatever
        // the device's own time zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String today = format.format(new Date());
        // The first play time must be a decimal millisecond string, or Long.parseLong throws
        // NumberFormatException before anything is stored or sent.
        if (today.equals(format.format(new Date(Long.parseLong(LaunchCounter.getFirstPlayTime(context)))))) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("app_run_reporter", Context.MODE_PRIVATE);
        // The empty default never equals a formatted day, so the first eligible day always
        // reports. The day is saved before the event is sent, so later calls that day return
        // without sending.
        if (!today.equals(sp.getString("day_start", ""))) {
            sp.edit().putString("day_start", today).apply();
            StatisticsAgent.onEvent(EVENT_ID, "app_next_day_start");
        }
    }
}
