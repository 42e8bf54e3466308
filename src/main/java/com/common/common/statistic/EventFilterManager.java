/*
 * Singleton that remembers the last event passed to shouldReport, together with a copy of its
 * properties. It also keeps a per-device sample value from 1 to 100, drawn once and persisted in
 * the event_filter preferences. shouldReport never filters: it ignores platforms and always
 * returns true.
 */
package com.common.common.statistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserAppHelper;

import java.util.HashMap;
import java.util.Random;

/**
 * 记录最近一次上报的事件, 并给用户一个固定的抽样值(1-100), 供按比例上报的统计使用
 */
public class EventFilterManager {
    private static final String PREFS = "event_filter";
    private static final String KEY_USER_RATIO = "user_ratio";
    private static final EventFilterManager INSTANCE = new EventFilterManager();

    /**
     * Volatile so that other threads calling the getters see the latest event without taking a
     * lock.
     */
    private volatile String lastEvent;
    private volatile HashMap<String, Object> lastEventParams;
    private int userRatio;

    public static EventFilterManager getInstance() {
        return INSTANCE;
    }

    /**
     * 记录为最近一次事件
     */
    public boolean shouldReport(String eventId, HashMap<String, Object> properties, int[] platforms) {
        lastEvent = eventId;
        // The copy keeps later changes by the caller out of the stored params; a null map stays
        // null.
        lastEventParams = properties == null ? null : new HashMap<>(properties);
        return true;
    }

    public String getLastEvent() {
        return lastEvent;
    }

    public HashMap<String, Object> getLastEventParams() {
        return lastEventParams;
    }

    /**
     * @return 本设备的抽样值 1-100, 首次生成后保存
     */
    public synchronized int getUserRatio() {
        // Zero means not yet loaded, and it also means absent in preferences, since a stored value
        // is always between 1 and 100.
        if (userRatio == 0) {
            SharedPreferences sp = UserAppHelper.curApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            userRatio = sp.getInt(KEY_USER_RATIO, 0);
            if (userRatio == 0) {
                // nextInt(100) yields 0 to 99, so the ratio is 1 to 100; a draw of 0 gives 1 and a
                // draw of 99 gives 100. The method is synchronized, so concurrent first calls draw
                // and store only one value.
                userRatio = new Random().nextInt(100) + 1;
                sp.edit().putInt(KEY_USER_RATIO, userRatio).apply();
            }
        }
        return userRatio;
    }
}
