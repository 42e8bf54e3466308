/*
 * Helpers for preparing JSON payloads. One turns a time zone's offset at a given instant into
 * fractional hours. The other copies an object's entries, rewriting as text any Date value and any
 * Date element of a directly held JSONArray.
 */
package com.common.newstatistic.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDateUtils {

    public static double getTimezoneOffsetHours(long timeMillis, TimeZone timeZone) {
        // Divides the millisecond offset by 3,600,000, so +8:00 yields 8.0 and +5:30 yields 5.5. A
        // null zone uses the JVM default.
        return (timeZone == null ? TimeZone.getDefault() : timeZone).getOffset(timeMillis) / 3.6E06;
    }

    public static void copyDatesAsStrings(JSONObject fromJson, JSONObject toJson) throws JSONException {
        Iterator<String> iterator = fromJson.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = fromJson.get(key);
            if (value instanceof Date) {
                // Formats in the default time zone as yyyyMMdd HH:mm:ss. Nested JSONObjects are
                // copied unchanged, not scanned.
                toJson.put(key, (new SimpleDateFormat(StatConstants.dateTimePattern, Locale.CHINA)).format((Date) value));
                continue;
            }
            if (value instanceof JSONArray) {
                JSONArray array = new JSONArray();
                JSONArray oldArray = (JSONArray) value;
                for (int i = 0; i < oldArray.length(); i++) {
                    Object obj = oldArray.get(i);
                    if (obj instanceof Date) {
                        array.put((new SimpleDateFormat(StatConstants.dateTimePattern, Locale.CHINA)).format((Date) obj));
                    } else {
                        array.put(obj);
                    }
                }
                toJson.put(key, array);
                continue;
            }
            toJson.put(key, value);
        }
    }
}
