/*
 * Holds string settings in a process-wide static map that the two static methods read and write,
 * under the key names declared here.
 */
package com.common.common.certification;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CertificationStore {

    public static String limitTimeAreaKey = "CERTIFICATION_LIMIT_TIME_AREA";
    public static String limitDurationKey = "CERTIFICATION_LIMIT_TIME_DURATION";

    public static String limitStartKey = "CERTIFICATION_LIMIT_START";
    public static String limitResultKey = "CERTIFICATION_LIMIT_RESULT";


    private static Map<String, String> cache = new HashMap<>();

    public static String getValue(String key) {
        return cache.get(key);
    }

    public static void putValue(String key, String value) {
        // A null or empty key or value is ignored, and any earlier value stored under that key
        // stays in place.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            cache.put(key, value);
        }
    }
}
