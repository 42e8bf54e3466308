/*
 * Loads the ad zone configs: the saved online JSON if there is one, else the bundled asset. parse
 * turns the JSON into AdzConfig objects keyed by adzId. It picks each zone's class from adzType
 * through configClass, and it resets DAUAdzManager's appId, cfgVer and A/B tag list and map as a
 * side effect. loadConfig returns null when neither source gives text or when parsing throws.
 */
package com.jh.configmanager;

import android.content.Context;
import android.text.TextUtils;

import ads.dau.config.AdConfig;
import ads.dau.config.AdInterstitialConfig;
import ads.dau.config.AdPlatformConfig;
import ads.dau.config.AdzConfig;
import ads.dau.config.BannerAdConfig;
import ads.dau.config.SplashAdConfig;
import ads.dau.manager.DAUAdzManager;
import ads.debug.AdsDebugHelper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gson.config.bean.local.AdzTag;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the ad config: the online one that NetConfigManager saved, else the local asset
 * {@value #LOCAL_ASSET}. Both are JSON: {"appId", "cfgVer", "adzTags":[{rotaId, rotaTest, groupTest}],
 * "adzConfigs":[zone...]}, each zone with the fields of its config class (chosen by adzType) and its
 * "adPlatDistribConfigs".
 */
public class ConfigLoader {
    /**
     * adzType values in the zone JSON; configClass maps each to the class Gson fills.
     */
    public static final int ADS_TYPE_BANNER = 0;
    public static final int ADS_TYPE_INTERS = 1;
    public static final int ADS_TYPE_SPLASH = 2;
    public static final int ADS_TYPE_NATIVE = 3;
    public static final int ADS_TYPE_VIDEO = 4;

    static final String LOCAL_ASSET = "ads_config.json";
    static final String PREFS = "ads_net_config";
    /**
     * Key under which the online config JSON is read from PREFS.
     */
    static final String KEY_CONFIG = "config";

    private static final ConfigLoader instance = new ConfigLoader();

    public static ConfigLoader getInstance() {
        return instance;
    }

    /** The zones by adzId; null when there is no config at all. */
    public Map<String, AdzConfig> loadConfig(Context context) {
        // The saved online config wins; the asset is read only when nothing, or an empty string,
        // is saved.
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CONFIG, null);
        if (TextUtils.isEmpty(json)) {
            json = readAsset(context, LOCAL_ASSET);
        }
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return parse(json);
        } catch (RuntimeException e) {
            AdsDebugHelper.LogE("ConfigLoader bad ad config: " + e);
            return null;
        }
    }

    /**
     * Null on any failure, a missing asset included, which loadConfig treats as no config.
     */
    static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unknown types get the base class, so their type-specific fields are not read. Example:
     * adzType 2 gives SplashAdConfig.
     */
    static Class<? extends AdzConfig> configClass(int adzType) {
        switch (adzType) {
            case ADS_TYPE_BANNER:
                return BannerAdConfig.class;
            case ADS_TYPE_INTERS:
                return AdInterstitialConfig.class;
            case ADS_TYPE_SPLASH:
                return SplashAdConfig.class;
            case ADS_TYPE_NATIVE:
                return AdPlatformConfig.class;
            case ADS_TYPE_VIDEO:
                return AdConfig.class;
            default:
                return AdzConfig.class;
        }
    }

    /** Parses a config and sets the app-wide values (appId, cfgVer, A/B tags) on DAUAdzManager. */
    Map<String, AdzConfig> parse(String json) {
        Gson gson = new Gson();
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        DAUAdzManager manager = DAUAdzManager.getInstance();
        // The manager's values change before the zones are read, so a parse that throws later
        // still leaves the new appId, cfgVer and tags set.
        manager.appId = string(root, "appId", manager.appId);
        manager.cfgVer = string(root, "cfgVer", manager.cfgVer);
        // Tags from an earlier parse are replaced, not merged.
        manager.adzTag = new ArrayList<>();
        manager.adzMap.clear();
        if (root.has("adzTags")) {
            for (JsonElement e : root.getAsJsonArray("adzTags")) {
                AdzTag tag = gson.fromJson(e, AdzTag.class);
                manager.adzTag.add(tag);
                // Duplicate rotaId values stay twice in the list, but the map keeps the later tag.
                manager.adzMap.put(tag.rotaId, tag);
            }
        }
        Map<String, AdzConfig> configs = new HashMap<>();
        // A config without adzConfigs gives an empty map, not null.
        JsonArray zones = root.has("adzConfigs") ? root.getAsJsonArray("adzConfigs") : new JsonArray();
        for (JsonElement e : zones) {
            int adzType = e.getAsJsonObject().get("adzType").getAsInt();
            AdzConfig config = gson.fromJson(e, configClass(adzType));
            // A later zone with the same adzId replaces the earlier one.
            configs.put(config.adzId, config);
        }
        return configs;
    }

    private static String string(JsonObject root, String key, String def) {
        // A missing or JSON-null key keeps the current value.
        return root.has(key) && !root.get(key).isJsonNull() ? root.get(key).getAsString() : def;
    }
}
