/*
 * Implements NetEngine on Volley's shared RequestQueue. Each GET or POST becomes a VolleyRequest
 * carrying the callback and timing data. Results come back through SuccessTask or ErrorTask posted
 * to a main-thread Handler. The constructor reads the context from the NetClient singleton, so
 * NetClient.init has to run first. Logging of responses stays off until onConfigurationSet sees
 * CONFIG_DEBUG set to true.
 */
package com.common.net.okhttp;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.common.net.GetRequest;
import com.common.net.NetClient;
import com.common.net.NetResponse;
import com.common.net.PostRequest;
import com.common.net.util.NetLog;
import com.google.gson.Gson;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Map;


public class VolleyEngine implements NetEngine {
    private static final String TAG = "NetlibVolleyIml";
    private final RequestQueue requestQueue;
    /**
     * Package-visible so VolleyRequest and VolleyErrorListener can post their tasks here. Both
     * result paths post to it, so callbacks run on the main thread.
     */
    final Handler mainHandler;
    /**
     * Set only by onConfigurationSet and never reset; it gates logResponse.
     */
    private boolean debug;

    public VolleyEngine() {
        Context context = NetClient.getInstance().getContext();
        this.mainHandler = new Handler(context.getMainLooper());
        this.requestQueue = com.android.volley.VolleySingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Built lazily on the first debug log, so runs without debug never create it.
     */
    private Gson gson = null;

    /**
     * The params map is sent as HTTP headers: VolleyRequest.getHeaders returns it, and logResponse
     * prints it under header.
     */
    private void performRequest(int method, String url, final Map<String, String> params, int timeout, final byte[] body, final NetResponse.ResponseCallback callback) {
        // Taken before queueing, so the time measured later by the tasks includes waiting in the
        // queue.
        long startTime = System.currentTimeMillis();
        VolleyErrorListener volleyErrorListener = new VolleyErrorListener(this, startTime, callback, method, url, params, body);
        Request request = new VolleyRequest(this, method, url, volleyErrorListener, startTime, method, url, params, body, callback);
        // With 0, the request keeps the retry policy Volley gives it by default. Any other value,
        // for example 5000, sets a 5000 ms timeout with no retries.
        if (timeout != 0) {
            // no retries, constant timeout
            request.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1.0F));
        }
        requestQueue.add(request);
    }

    /**
     * Returns at once unless debug is on. Otherwise it builds one log entry: engine, method and
     * URL, time spent, headers as JSON, then status and URL, request body and response data, both
     * decoded as UTF-8.
     */
    final void logResponse(int method, String url, Map<String, String> params, int nTimeMs, byte[] body, int statusCode, byte[] responseData) {
        if (!debug) return;
        if (gson == null) {
            gson = new Gson();
        }

        StringBuilder resultResult = new StringBuilder();
        resultResult.append("requestEngine：").append("Volley").append("\n");
        resultResult.append("-->");
        // Any method other than POST is labelled GET.
        if (method == Request.Method.POST) {
            resultResult.append("POST ");
        } else {
            resultResult.append("GET ");
        }
        resultResult.append(url);
        resultResult.append("\n").append("spendTime：").append(nTimeMs);
        if (params != null) {
            String headersStr = gson.toJson(params);
            resultResult.append("\n").append("header：").append(headersStr);
        }
        String bodyStr;
        String dataStr;
        try {
            resultResult.append("\n").append("<-- ").append(statusCode).append(" ").append(url);
            if (body != null) {
                bodyStr = new String(body, "UTF-8");
                resultResult.append("\n").append("body：").append(bodyStr);
            }
            if (responseData != null) {
                dataStr = new String(responseData, "UTF-8");
                resultResult.append("\n").append("data：").append(dataStr);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Logger.d(resultResult.toString());
    }

    @Override
    public void performGet(GetRequest request, NetResponse.ResponseCallback callback) {
        NetLog.log(TAG, "handleGetRequest..>");
        // The long timeout is narrowed to int. A GET sends a null body, so VolleyRequest falls
        // back to Volley's default body.
        performRequest(Request.Method.GET, request.getUrl(), request.getParams(), (int) request.getTimeoutMs(), null, callback);
    }

    @Override
    public void onConfigurationSet(Map<String, Object> configuration) {
        NetLog.log(TAG, "onDefaultConfigurationSet..>");
        // Unboxing throws NullPointerException if CONFIG_DEBUG is absent. A false value leaves
        // debug as it was rather than turning it off.
        if(((Boolean) configuration.get("CONFIG_DEBUG"))){
            debug=true;
            Logger.init("Com-NetLib").hideThreadInfo().logLevel(LogLevel.FULL).methodCount(2);
        }
    }

    @Override
    public void performPost(PostRequest request, NetResponse.ResponseCallback callback) {
        NetLog.log(TAG, "handlePostRequest..>");
        performRequest(Request.Method.POST, request.getUrl(), request.getParams(), (int) request.getTimeoutMs(), request.getBody(), callback);
    }

    @Override
    public void cancelAll() {
        // Cancels this engine's pending requests; the shared Volley queue keeps running.
        NetLog.log(TAG, "cancelAllRequest..>");
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Matches by identity, so requests from other VolleyEngine instances or other
                // Volley requests on the shared queue are left running.
                return request instanceof VolleyRequest && ((VolleyRequest) request).engine == VolleyEngine.this;
            }
        });
    }
}
