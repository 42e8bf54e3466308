/*
 * Polls the ad server for a newer ad config on a fixed interval and stores it where other parts
 * can load it. Each ReqRotaConfig call first books its own next run on the main-thread handler and
 * then sends a Volley GET. onReply keeps only replies that parse as a JSON object holding
 * adzConfigs, writes them to ConfigLoader's preferences and then tells the listener.
 * resetSpaceTime changes the interval while the cycle runs, and onDestroy stops the cycle.
 */
package com.jh.configmanager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ads.dau.manager.DAUAdzManager;
import ads.debug.AdsDebugHelper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.common.common.net.AssetConfigReader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Fetches the online ad (rotation) config from the ad server ("adsup" in the server settings,
 * path {@value #PATH}) with the app id and the config version in hand. A reply holding
 * "adzConfigs" is a newer config: it is saved for ConfigLoader and ConfigChangeListener is told.
 * The request repeats every DAUAdzManager.getConfigRateSpaceTime() seconds.
 */
public class NetConfigManager {
    static final String PATH = "/adsconfig";

    public interface ConfigChangeListener {
        void onConfigChange();
    }

    private final Context context;
    private final RequestQueue queue;
    /**
     * Bound to the main looper, so the repeat runs on the UI thread whichever thread starts the
     * cycle.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConfigChangeListener listener;
    /**
     * Interval in milliseconds, built from the seconds DAUAdzManager reports; for example 300 s
     * becomes 300000 ms.
     */
    private long spaceMillis;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            ReqRotaConfig();
        }
    };

    public NetConfigManager(Context context, RequestQueue queue) {
        this.context = context;
        this.queue = queue;
        this.spaceMillis = DAUAdzManager.getInstance().getConfigRateSpaceTime() * 1000L;
    }

    public void setConfigChangeListener(ConfigChangeListener listener) {
        this.listener = listener;
    }

    public void ReqRotaConfig() {
        // Removing before posting keeps one pending repeat, even when this is called by hand while
        // a repeat is queued. The next poll is booked before any check below, so the cycle goes on
        // even when no server is set or the request fails.
        handler.removeCallbacks(repeat);
        handler.postDelayed(repeat, spaceMillis);
        String base = AssetConfigReader.getInstance().getServerUrl("adsup");
        if (TextUtils.isEmpty(base) || queue == null) {
            AdsDebugHelper.LogDForConfig("NetConfigManager no ad server set");
            return;
        }
        DAUAdzManager manager = DAUAdzManager.getInstance();
        // Uri.Builder percent-encodes each query value, so ids with spaces or symbols still form a
        // valid URL.
        String url = Uri.parse(base + PATH).buildUpon()
                .appendQueryParameter("appId", manager.appId)
                .appendQueryParameter("cfgVer", manager.cfgVer)
                .appendQueryParameter("pkg", context.getPackageName())
                .build().toString();
        queue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AdsDebugHelper.LogDForConfig("NetConfigManager request failed: " + error);
            }
        }));
    }

    void onReply(String response) {
        try {
            JsonObject root = JsonParser.parseString(response).getAsJsonObject();
            // A reply without adzConfigs is logged as unchanged: nothing is stored and the
            // listener is not called.
            if (!root.has("adzConfigs")) {
                AdsDebugHelper.LogDForConfig("NetConfigManager config unchanged");
                return;
            }
        } catch (RuntimeException e) {
            AdsDebugHelper.LogDForConfig("NetConfigManager bad reply: " + e);
            return;
        }
        // The whole reply text is stored, not just adzConfigs. apply updates the in-memory
        // preferences at once and writes to disk later, so a listener reading them right after
        // sees the new value.
        context.getSharedPreferences(ConfigLoader.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ConfigLoader.KEY_CONFIG, response).apply();
        if (listener != null) {
            listener.onConfigChange();
        }
    }

    /** Takes the repeat interval again from the (new) config. */
    public void resetSpaceTime() {
        // The new interval counts from now, not from the last poll.
        spaceMillis = DAUAdzManager.getInstance().getConfigRateSpaceTime() * 1000L;
        handler.removeCallbacks(repeat);
        handler.postDelayed(repeat, spaceMillis);
    }

    public void onDestroy() {
        // A request already in flight can still reach onReply and store its config; with the
        // listener cleared, no one is notified.
        handler.removeCallbacks(repeat);
        listener = null;
    }
}
