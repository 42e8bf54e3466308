/*
 * A Request2 that carries an optional body string and the success listener. deliverResponse hands
 * the parsed value to the listener until clearListener drops it, and with no body, getBody and
 * getBodyContentType fall back to Request2's own.
 */
package com.common.net.request;

import com.common.net.AuthFailureError;
import com.common.net.NetResult;
import com.common.net.Request2;

import java.nio.charset.StandardCharsets;

/**
 * A request with an optional text body (JSON) that hands its parsed result to a listener.
 */
public abstract class BaseRequest<T> extends Request2<T> {
    private NetResult.Listener<T> listener;
    private final String body;

    public BaseRequest(int method, String url, String body, NetResult.Listener<T> listener,
                       NetResult.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(T t) {
        // The field is read once into a local, so a clearListener on another thread can't null it
        // between the check and the call.
        NetResult.Listener<T> l = listener;
        if (l != null) {
            l.onResponse(t);
        }
    }

    @Override
    protected void clearListener() {
        super.clearListener();
        listener = null;
    }

    @Override
    public String getBodyContentType() {
        // With a body, the type is declared as JSON in getCharset(); without one, Request2
        // decides.
        return body == null ? super.getBodyContentType() : "application/json; charset=" + getCharset();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return body == null ? super.getBody() : body.getBytes(StandardCharsets.UTF_8);
    }
}
