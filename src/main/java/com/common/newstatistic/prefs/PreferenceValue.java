/*
 * Caches one preference in memory and backs it with SharedPreferences obtained from a Future.
 * getValue blocks on the Future only while the cache is null, and it fills the cache through
 * readValue. setValue updates the cache first and then writes through writeValue. Both paths lock
 * on the Future object, so every value built on the same Future serialises its loads and writes.
 */
package com.common.newstatistic.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * A single value stored under {@link #key} in SharedPreferences, read lazily on first access.
 */
abstract class PreferenceValue<T> {

    final String key;
    private final Future<SharedPreferences> future;
    protected T value;

    PreferenceValue(Future<SharedPreferences> future, String key){
        this.future = future;
        this.key = key;
    }

    private SharedPreferences.Editor getEditor(){
        SharedPreferences preferences = null;
        try {
            preferences = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return preferences.edit();
    }

    public T getValue() {
        // The cache is reloaded whenever it is null, so a value that reads back as null is fetched
        // again on every call.
        if (value == null){
            synchronized (future) {
                SharedPreferences preferences = null;
                try {
                    preferences = future.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                readValue(preferences);
            }
        }
        return value;
    }

    void writeValue(SharedPreferences.Editor editor, T value){
        editor.putString(key, (String) value);
        editor.apply();
    }

    public void setValue(T value) {
        this.value = value;
        synchronized (future) {
            SharedPreferences.Editor editor = getEditor();
            writeValue(editor, this.value);
        }
    }

    void readValue(SharedPreferences sharedPreferences) {
        String stored = sharedPreferences.getString(key, null);
        if (stored == null){
            // A missing key gets defaultValue(), which is cached and written back through
            // setValue. setValue locks the same Future that getValue already holds; Java monitors
            // are reentrant, so this does not deadlock.
            setValue(defaultValue());
        }else{
            value = (T) stored;
        }
    }

    T defaultValue(){
        return null;
    }
}
