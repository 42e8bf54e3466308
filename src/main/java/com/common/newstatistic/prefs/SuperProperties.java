/*
 * Keeps a JSONObject of properties as its JSON text under "superProperties". A missing key is
 * replaced by an empty object that is written back at once. A null value is stored as a null
 * string.
 */
package com.common.newstatistic.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperProperties extends PreferenceValue<JSONObject> {
    public SuperProperties(Future<SharedPreferences> future) {
        super(future, "superProperties");
    }

    @Override
    void writeValue(SharedPreferences.Editor editor, JSONObject value) {
        String sValue = value == null ? null : value.toString();
        editor.putString(key, sValue);
        editor.apply();
    }

    @Override
    JSONObject defaultValue() {
        return new JSONObject();
    }

    @Override
    void readValue(SharedPreferences sharedPreferences) {
        String stored = sharedPreferences.getString(key, null);
        if (stored == null) {
            setValue(defaultValue());
        } else {
            // Unparseable stored text leaves the cached value null, so the next getValue reads and
            // parses the text again.
            try {
                value = new JSONObject(stored);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
