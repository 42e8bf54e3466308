/*
 * Persists an on/off switch under the key "enableFlag" as a boolean. Writes are committed
 * asynchronously with apply(), and reads return true when nothing has been stored yet.
 */
package com.common.newstatistic.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class EnableFlag extends PreferenceValue<Boolean> {
    public EnableFlag(Future<SharedPreferences> future) {
        super(future, "enableFlag");
    }

    @Override
    protected void writeValue(SharedPreferences.Editor editor, Boolean aBoolean) {
        editor.putBoolean(key, aBoolean);
        editor.apply();
    }

    @Override
    protected void readValue(SharedPreferences preferences) {
        value = preferences.getBoolean(key, true);
    }
}
