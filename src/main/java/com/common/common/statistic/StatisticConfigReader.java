package com.common.common.statistic;

import com.common.common.utils.LogUtil;

import java.util.HashMap;

/**
 * 第三方统计(目标4)的事件与其在线参数. 工程里没有接入第三方统计 SDK 的路由, 事件只记日志, 参数为空
 */
public class StatisticConfigReader {
    private static final String TAG = "COM-StatisticConfigReader";

    public static void onEvent(String eventId, HashMap<String, Object> properties) {
        LogUtil.d(TAG, "third party event " + eventId + " " + properties);
    }

    public static void readEventConfig(String eventId) {
        LogUtil.d(TAG, "third party event config " + eventId);
    }

    public static String readValue(String key) {
        return "";
    }

    public static String getValue(String key) {
        return readValue(key);
    }
}
