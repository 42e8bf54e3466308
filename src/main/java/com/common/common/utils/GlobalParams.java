/*
 * Keeps one process-wide map of key/value parameters and a separate message string, reached
 * through the lazily created singleton from getInstance. The map can be written to a private
 * SharedPreferences file and read back: saveToPrefs stores text-like values as strings, and
 * loadFromPrefs reads every stored entry back as a string and merges it into the map. handleScheme
 * sets the message from the msg query parameter of an incoming comopen link, using
 * parseSchemeParams to split the query.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.common.common.UserAppHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 统一存放一些临时的全局参数数据
 */
public class GlobalParams {
    private static GlobalParams instance;
    /**
     * Name of the private SharedPreferences file used by loadFromPrefs, saveToPrefs and
     * clearPrefs.
     */
    private static String PREF_NAME = "GPARAM_DATA";
    public static final String TAG = "COM-GlobalInfoUtils";

    private GlobalParams() {

    }

    public static GlobalParams getInstance() {
        if (instance == null) {
            instance = new GlobalParams();
        }
        return instance;
    }

    private Map<String, Object> params = new HashMap<>();

    /**
     * Saved keys overwrite keys of the same name already in the map, and keys that are not in the
     * file are kept. Every value is read with getString, which matches saveToPrefs writing only
     * strings.
     */
    public void loadFromPrefs(Context activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Set<String> keys = sharedPreferences.getAll().keySet();
        Map<String, Object> saved = new HashMap<>();
        for (String key : keys) {
            saved.put(key, sharedPreferences.getString(key, ""));
        }
        params.putAll(saved);
    }

    public void clear2() {
        params.clear();
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public void saveToPrefs(Context activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            Object to = params.get(key);
            // Only String, Character, StringBuffer and Number values are written, each as text,
            // and other values are skipped. Keys already in the file but no longer in the map stay
            // there until clearPrefs is called.
            if (to instanceof String || to instanceof Character || to instanceof StringBuffer || to instanceof Number) {
                String v = NumberParser.toText(to);
                if (v == null) {
                    v = "";
                }
                editor.putString(key, v);
            }
        }
        editor.apply();
    }

    public void handleScheme(Intent intent) {
        if (intent != null) {
            if ("comopen".equals(intent.getScheme())) {
                try {
                    // A null data string makes parseSchemeParams throw. The catch below swallows
                    // that and any other failure, and the message stays unchanged.
                    String scheme = intent.getDataString();
                    Map<String, Object> tmp = parseSchemeParams(scheme);
                    if (tmp.containsKey("msg")) {
                        setMessage(NumberParser.toText(tmp.get("msg")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Object get(String key) {
        return params.get(key);
    }


    private String message = "";

    public String getMessage() {
        return message;
    }


    public Map<String, Object> parseSchemeParams(String scheme) {
        String qs = scheme.substring((scheme.indexOf("?") + 1), scheme.length());
        UserAppHelper.LogD("scheme param:" + qs);
        String[] ams = qs.split("&");
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < ams.length; i++) {
            String[] vs = ams[i].split("=");
            if (vs.length == 2) {
                params.put(vs[0], vs[1]);
            }
        }
        if (ams.length == 0) {
            String[] vs = qs.split("=");
            if (vs.length == 2) {
                params.put(vs[0], vs[1]);
            }
        }
        return params;
    }

    public void setMessage(String msg) {
        message = msg;
    }

    public void clearPrefs(Context mActivity) {
        mActivity.getSharedPreferences(GlobalParams.PREF_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public void remove(String key) {
        params.remove(key);
    }

    public String getString(String data) {
        return NumberParser.toText(params.get(data));
    }
}
