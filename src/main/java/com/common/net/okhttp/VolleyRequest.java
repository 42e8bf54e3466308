/*
 * Volley request that carries its engine, callback and timing but bypasses Volley's normal
 * delivery. parseNetworkResponse posts a SuccessTask to the main thread, and deliverResponse does
 * nothing. It still returns a success Response with cache headers parsed from the raw response, so
 * Volley's pipeline completes as usual.
 */
package com.common.net.okhttp;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.common.net.NetResponse;

import java.util.Map;

class VolleyRequest extends Request {
    final VolleyEngine engine;
    final long startTime;
    final int method;
    final String url;
    final Map headers;
    final byte[] body;
    final NetResponse.ResponseCallback callback;

    /**
     * Takes method and url twice. The first pair goes to the Volley superclass and the second is
     * kept for logging; VolleyEngine passes the same values to both.
     */
    VolleyRequest(VolleyEngine engine, int method, String url, Response.ErrorListener listener, long startTime, int method1, String url1, Map headers, byte[] body, NetResponse.ResponseCallback callback) {
        super(method, url, listener);
        this.engine = engine;
        this.startTime = startTime;
        this.method = method1;
        this.url = url1;
        this.headers = headers;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A null body falls back to Volley's Request.getBody.
        if (body != null) {
            return body;
        }
        return super.getBody();
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the params map given to VolleyEngine as the request headers.
        return headers;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        // Called on a Volley worker thread, so the callback is posted to the main Handler rather
        // than run here.
        engine.mainHandler.post(new SuccessTask(this, response));
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Left empty because delivery already happened in parseNetworkResponse; delivering here as
     * well would report each success twice.
     */
    @Override
    protected void deliverResponse(Object response) {

    }
}
