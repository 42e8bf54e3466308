/*
 * Sends diagnostic events named testEvent through the StatisticsAgent singleton, optionally
 * tagging the supplied properties with a testType field first.
 */
package com.common.newstatistic.utils;

import com.common.newstatistic.StatisticsAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class TestEventReporter {

    public static void reportTypedTestEvent(String type, JSONObject props) {
        try {
            // Changes the caller's object in place, replacing any existing testType value.
            props.put("testType", type);
            StatisticsAgent.getInstance().trackEvent("testEvent",props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportTestEvent(JSONObject props) {
        StatisticsAgent.getInstance().trackEvent("testEvent",props);
    }
}
