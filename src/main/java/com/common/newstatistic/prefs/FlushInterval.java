/*
 * An integer preference under "flushInterval". Reads fall back to the constructor's default when
 * the key is absent, and writes go through apply() without blocking the caller.
 */
package com.common.newstatistic.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class FlushInterval extends PreferenceValue<Integer>{

    private final int defaultValue;

    public FlushInterval(Future<SharedPreferences> future,int defaultValue) {
        super(future, "flushInterval");
        this.defaultValue=defaultValue;
    }

    @Override
    void writeValue(SharedPreferences.Editor editor, Integer value) {
        editor.putInt(key, value);
        editor.apply();
    }

    @Override
    void readValue(SharedPreferences sharedPreferences) {
        value = sharedPreferences.getInt(key, defaultValue);
    }
}
