/*
 * Initialises launch counting and event statistics at start-up, then reports the app-open events,
 * a start-up timing event and, for some channels, a foreground event. run() has to set up
 * LaunchCounter and EventStatistic before the reporters read the first-launch and first-day flags
 * or track anything. reportAppOpenEvent sends a label-style event and a map-style "app_open" event
 * built from the same two flags, then flushes StatisticsAgent.
 */
package com.common.tasks;

import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.contract.ActivityHolder;
import com.common.common.statistic.EventStatistic;
import com.common.common.statistic.OpenEventTracker;
import com.common.common.utils.ChannelFlagHelper;
import com.common.common.utils.IntentParams;
import com.common.common.utils.LaunchCounter;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberParser;
import com.common.common.performance.PerformanceTracker;
import com.common.newstatistic.StatisticsAgent;
import com.common.tasker.BaseTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化统计相关参数
 */
public class StatisticInitTask extends BaseTask {

    /**
     * Divisor that turns the millisecond span from PerformanceTracker into whole seconds for the
     * ten-second cut-off in reportStartActPerformance.
     */
    private final long MILLI_SECOND = 1000L;

    private String TAG = "Launch-StatisticInitTask";

    private String APP_OPEN_OLD_EVENT_KEY = "app";
    private String APP_FOREGROUND_EVENT_KEY = "app_foreground";
    private String START_ACT_PERFORMANCE_EVENT_KEY = "start_act";

    @Override
    public void run() {
        // These set-up calls come first because every report below reads LaunchCounter or tracks
        // through EventStatistic.
        LaunchCounter.getInstance().init(UserApp.curApp());

        EventStatistic.init(UserApp.curApp(), UserApp.curApp().getThreadPool());
        EventStatistic.onNextDayStart(UserApp.curApp());

        reportAppOpenEvent();
        reportStartActPerformance();
        reportEnterForeground();
    }

    private void reportAppOpenEvent() {
        // Both flags are read once and passed to the old and new reports, so the two app-open
        // events always agree.
        boolean isLifeFirst = LaunchCounter.getInstance().isFirstLaunch();
        boolean isDayFirst = LaunchCounter.getInstance().isFirstDay();
        reportOldAppOpenEvent(isLifeFirst, isDayFirst);

        OpenEventTracker.getInstance().recordAppInfo(UserApp.curApp());
        reportNewAppOpenEvent(isLifeFirst, isDayFirst);
        // The flush covers only the two app-open events; the start_act and app_foreground events
        // are tracked after it.
        StatisticsAgent.getInstance().flush();
    }
    private void reportEnterForeground() {
        String channel = ChannelFlagHelper.getInstance().getChannel();
        // The isEmpty check keeps a null channel away from contains(); only channel names
        // containing "google" get the app_foreground event.
        if (!TextUtils.isEmpty(channel) && channel.contains("google")) {
            LogUtil.d(TAG, "google channel add app_foreground event");
            EventStatistic.trackEventFlags(APP_FOREGROUND_EVENT_KEY, EventStatistic.TARGET_DEFAULT);
        }
    }
    private void reportNewAppOpenEvent(boolean isLifeFirst, boolean isDayFirst) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("count", LaunchCounter.getInstance().getCount());
        hashMap.put("life_first", isLifeFirst);
        hashMap.put("day_first", isDayFirst);
        boolean report_appopen_to_af;
        // The online param is parsed with 0 as the fallback, so an unset param leaves "att" out
        // and any non-zero value, e.g. "1", adds att=true.
        report_appopen_to_af = NumberParser.parseInt(BaseActivityHelper.getOnlineConfigParams("report_appopen_to_af"), 0) != 0;
        if (report_appopen_to_af){
            hashMap.put("att", true);
        }

        // Launch parameters come from the current host activity's intent; with no host or activity
        // the event is still sent, just without open_source or open_uri.
        ActivityHolder activityHolder = ActManager.getInstance().getHost();
        if (activityHolder != null && activityHolder.getAct() != null) {
            Map<String, String> paramsMap = IntentParams.parse(activityHolder.getAct().getIntent());
            if (paramsMap != null) {
                String open_source = paramsMap.get("open_source");
                String open_uri = paramsMap.get("open_uri");

                // Empty or missing entries are left out of the map rather than sent as blank
                // values.
                if (!TextUtils.isEmpty(open_source)) {
                    hashMap.put("open_source", open_source);
                }

                if (!TextUtils.isEmpty(open_uri)) {
                    hashMap.put("open_uri", open_uri);
                }
            }
        }

        EventStatistic.trackEventMap("app_open", hashMap, new int[]{EventStatistic.TARGET_DEFAULT});
    }

    private void reportOldAppOpenEvent(boolean isLifeFirst, boolean isDayFirst) {
        // Example labels: first launch on its first day gives "app_open_life_first_day_first", a
        // later launch on a new day gives "app_open_day_first", and a repeat launch on the same
        // day gives plain "app_open".
        StringBuffer val = new StringBuffer("app_open");
        if (isLifeFirst) {
            val.append("_life_first");
        }
        if (isDayFirst) {
            val.append("_day_first");
        }

        EventStatistic.trackEventLabel(UserApp.curApp(), APP_OPEN_OLD_EVENT_KEY, val.toString());
    }

    private void reportStartActPerformance() {
        Long startTime = PerformanceTracker.getInstance().getTimeSpan("app_open", "start_act");
        // Integer division sets the cut-off: 9999 ms gives 9 and is reported, while 10000 ms gives
        // 10 and is dropped; a null span sends nothing.
        if (startTime != null && startTime / MILLI_SECOND < 10) {
            HashMap<String, Object> hashMap = new HashMap<>();
            // This count comes from BaseActivityHelper, not from the LaunchCounter count that
            // app_open uses.
            hashMap.put("count", BaseActivityHelper.getUserLauncherCount());
            hashMap.put("_duration_ms", startTime);
            EventStatistic.trackEventMap(START_ACT_PERFORMANCE_EVENT_KEY, hashMap, EventStatistic.TARGET_DEFAULT);
        }
    }
}
