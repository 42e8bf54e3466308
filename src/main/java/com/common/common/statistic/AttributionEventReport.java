/*
 * Singleton that, once init has run, writes each reported attribution event and its properties to
 * the debug log under one tag. Before init, reportEvent does nothing.
 */
package com.common.common.statistic;

import com.common.common.utils.LogUtil;

import java.util.HashMap;

/**
 * 归因事件上报. 工程里没有归因服务(AppsFlyer 由 att 标记单独上报), 这里只记录日志
 */
public class AttributionEventReport {
    private static final AttributionEventReport INSTANCE = new AttributionEventReport();
    private boolean initialized;

    public static AttributionEventReport getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public void reportEvent(String eventId, HashMap<String, Object> properties) {
        if (initialized) {
            LogUtil.d("COM-AttributionEventReport", eventId + " " + properties);
        }
    }
}
