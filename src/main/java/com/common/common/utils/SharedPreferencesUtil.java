/*
 * Stores simple settings in the private preferences file "UserAppSetting" through one eager
 * singleton. Each getter and setter without a Context passes null, and prefs then falls back to
 * the running app. Writes use apply, so they reach memory at once and disk later.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserAppHelper;

/**
 * The app's settings store (the same preferences file as UserAppHelper's). Forms without a Context use
 * the running app. A null string value removes the key.
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "UserAppSetting";
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        // A null context is allowed because UserAppHelper.curApp supplies the application instead,
        // which is what every overload without a Context relies on.
        Context ctx = context != null ? context : UserAppHelper.curApp();
        // MODE_PRIVATE keeps the file readable by this app only, and the same name always yields
        // the same preferences object.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return getInt(null, key, defValue);
    }

    public int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        setInt(null, key, value);
    }

    public void setInt(Context context, String key, int value) {
        // apply returns before the write reaches disk, but a read right after it on any thread
        // already sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return getString(null, key, defValue);
    }

    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public void setString(String key, String value) {
        setString(null, key, value);
    }

    public void setString(Context context, String key, String value) {
        // Removing the key instead of storing null means a later getString returns the caller's
        // default. For example, setString("k", null) then getString("k", "x") gives "x".
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getBoolean(null, key, defValue);
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        setBoolean(null, key, value);
    }

    public void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
