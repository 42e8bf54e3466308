/*
 * Volley error callback for one request. It holds the same timing and request details as its
 * VolleyRequest, so the failure can be logged and delivered. onErrorResponse only moves work to
 * the main thread by posting an ErrorTask, where all handling happens.
 */
package com.common.net.okhttp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.common.net.NetResponse;

import java.util.Map;

class VolleyErrorListener implements Response.ErrorListener {
    final VolleyEngine engine;
    final long startTime;
    final NetResponse.ResponseCallback callback;
    final int method;
    final String url;
    final Map headers;
    final byte[] body;

    VolleyErrorListener(VolleyEngine engine, long startTime, NetResponse.ResponseCallback callback, int method, String url, Map headers, byte[] body) {
        this.engine = engine;
        this.startTime = startTime;
        this.callback = callback;
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Posting keeps the callback and logging off Volley's delivery path and on the engine's
        // main-thread Handler.
        this.engine.mainHandler.post(new ErrorTask(this, error));
    }
}
