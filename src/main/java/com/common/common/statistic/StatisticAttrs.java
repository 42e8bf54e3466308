/*
 * Keeps user properties as one JSON object in SuperProperties, backed by the statistic_attrs
 * preferences and created on first use. put reads the whole object, sets one key and writes it all
 * back. getUserProperties copies the object into a map. reportEvent and flushEvents forward to
 * EventLogReporter and the new statistics SDK.
 */
package com.common.common.statistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserAppHelper;
import com.common.newstatistic.StatisticsAgent;
import com.common.newstatistic.prefs.SuperProperties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户属性(保存在本地, 随在线参数请求上报)与新统计事件的入口
 */
public class StatisticAttrs {
    private static SuperProperties properties;

    /**
     * Static and synchronized, so concurrent first calls create only one SuperProperties.
     */
    private static synchronized SuperProperties properties() {
        if (properties == null) {
            FutureTask<SharedPreferences> prefs = new FutureTask<>(new Callable<SharedPreferences>() {
                @Override
                public SharedPreferences call() {
                    return UserAppHelper.curApp().getSharedPreferences("statistic_attrs", Context.MODE_PRIVATE);
                }
            });
            // Running the task here, on the calling thread, hands SuperProperties a future that
            // has already completed.
            prefs.run();
            properties = new SuperProperties(prefs);
        }
        return properties;
    }

    /**
     * The read-modify-write is synchronized, so two concurrent puts cannot overwrite each other's
     * key.
     */
    public static synchronized void put(String key, String value) {
        JSONObject json = properties().getValue();
        try {
            // A null value removes the key. A null key raises JSONException, which is printed, and
            // the unchanged object is written back.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        properties().setValue(json);
    }

    public static synchronized Map<String, Object> getUserProperties() throws JSONException {
        JSONObject json = properties().getValue();
        Map<String, Object> map = new HashMap<>();
        // Values come back as their stored JSON types; those written by put are strings.
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, json.get(key));
        }
        return map;
    }

    /**
     * Unparseable JSON reaches the SDK as an event with no properties.
     */
    public static void reportEvent(String eventName, String json) {
        EventLogReporter.reportEvent(eventName, json);
    }

    public static void flushEvents() {
        StatisticsAgent.getInstance().flush();
    }
}
