package com.common.common.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.UserAppHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The server settings: the asset {@value #ASSET} maps each service name the code asks for (userlogin,
 * oldevent, remotecfg, adsapi, adsup, pay, sensitivewordserv, ops, devserver) to its base URL, without a trailing
 * "/". The JVM system property {@value #SERVERS_PROPERTY}, when set, is the base URL of every service and
 * wins over the asset (runs and tests point it at the local stand-in server). Also reads plain assets.
 */
public class AssetConfigReader {
    public static final String ASSET = "server_config.json";
    public static final String SERVERS_PROPERTY = "com.common.servers";
    private static volatile AssetConfigReader instance;
    private JSONObject config;

    public static AssetConfigReader getInstance() {
        if (instance == null) {
            synchronized (AssetConfigReader.class) {
                if (instance == null) {
                    instance = new AssetConfigReader();
                }
            }
        }
        return instance;
    }

    /** Reads the settings asset again on the next lookup. */
    public synchronized void refresh() {
        config = null;
    }

    /** Base URL of a service ("" when it has none). */
    public String getBaseUrl(String name) {
        String url = System.getProperty(SERVERS_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = config().optString(name, "");
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public String getServerUrl(String name) {
        return getBaseUrl(name);
    }

    public String getUrl(String name) {
        return getBaseUrl(name);
    }

    public String getValue(String name) {
        return getBaseUrl(name);
    }

    public String getConfigValue(String name) {
        return getBaseUrl(name);
    }

    public String getServerHost(String name) {
        return getBaseUrl(name);
    }

    /** "host:port" of a service's base URL (the scheme's port when the URL names none). */
    public String getServerIp(String name) {
        String url = getBaseUrl(name);
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        int port = uri.getPort() > 0 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
        return uri.getHost() + ":" + port;
    }

    /** The text of an asset, "" when it is missing. */
    public String readAsset(String fileName) {
        Context context = UserAppHelper.curApp();
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Assets are shipped plain, so their content is returned as it is (nothing hidden is decoded). */
    public String decodeContent(String content) {
        return content;
    }

    private synchronized JSONObject config() {
        if (config == null) {
            try {
                config = new JSONObject(readAsset(ASSET));
            } catch (Exception e) {
                config = new JSONObject();
            }
        }
        return config;
    }
}
