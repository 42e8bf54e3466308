/*
 * Process-wide entry point. init stores the Android context and config, sets the debug flag for
 * NetLog, initialises the file downloader and, in debug mode, logs the configuration; enqueue
 * hands requests to a RequestDispatcher. init has to run before getEngineType, and before anything
 * that reads getContext such as VolleyEngine's constructor, because config and context are null
 * until then. The constructor is public, so besides the getInstance singleton other instances with
 * their own dispatcher can exist, as RequestManager creates.
 */
package com.common.net;

import android.content.Context;

import com.common.net.common.NetEngineType;
import com.common.net.filedownload.FileDownloader;
import com.common.net.util.NetLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NetClient {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile NetClient instance;

    private final RequestDispatcher requestQueue;

    public NetClient() {
        requestQueue = new RequestDispatcher();
    }

    public static NetClient getInstance() {
        if (instance == null) {
            synchronized (NetClient.class) {
                if (instance == null) {
                    instance = new NetClient();
                }
            }
        }
        return instance;
    }

    private NetConfig config;

    private Context context;

    public Context getContext() {
        return context;
    }

    /**
     * Returns the same request object so the caller keeps a handle to it; scheduling is left to
     * the dispatcher.
     */
    public <T> Request2<T> enqueue(final Request2<T> request) {
        requestQueue.execute(request);
        return request;
    }


    public void init(Context context, NetConfig config) {
        this.context = context;
        this.config = config;
        NetLog.setDebug(config.isDebug());
        FileDownloader.init(context);
        NetLog.logInfo("Com-NetLib", "NetLib already initialized，current lib version is 1.0.0.");
        // In debug mode, dumps the config as JSON indented by 4. Common headers and params are
        // each flattened into one string like [a=1][b=2].
        if (this.config.isDebug()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("CONFIG_DEBUG", this.config.isDebug());
                if (this.config.getCommonHeaders() != null) {
                    StringBuilder commonHeaders = new StringBuilder();
                    for (NameValuePair commonHeader : this.config.getCommonHeaders()) {
                        commonHeaders.append("[").append(commonHeader.getName()).append("=").append(commonHeader.getValue()).append("]");
                    }
                    jsonObject.put("CONFIG_COMMON_HEADERS", commonHeaders.toString());
                }
                if (this.config.getCommonParams() != null) {
                    StringBuilder commonParam = new StringBuilder();
                    for (HttpHeader nameValuePair : this.config.getCommonParams()) {
                        commonParam.append("[").append(nameValuePair.getName()).append("=").append(nameValuePair.getValue()).append("]");
                    }
                    jsonObject.put("CONFIG_COMMON_PARAM", commonParam.toString());
                }
                jsonObject.put("CONFIG_TIMEOUT", this.config.getTimeoutMs());
                NetLog.logInfo("Com-NetLib", "Configuration shows as follow : \n " + jsonObject.toString(4));
            } catch (JSONException e) {
                // A JSON failure only skips this dump; the setup above has already completed.
                e.printStackTrace();
            }
        }
    }

    public void cancelAll() {
        requestQueue.cancelAll();
    }


    NetConfig getConfig() {
        return config;
    }

    /**
     * Throws NullPointerException if init has not run, since config is still null.
     */
    NetEngineType getEngineType() {
        return config.getEngineType();
    }
}
