package com.common.common.utils;

import com.common.common.BaseActivityHelper;

import java.util.Map;

/**
 * Event reporting entry of the utilities: the same event path as BaseActivityHelper.onNewEvent.
 */
public class StatisticUtils {
    public static void onNewEvent(String eventId, Map<String, ?> params) {
        BaseActivityHelper.onNewEvent(eventId, params);
    }
}
