/*
 * Runs on the main thread after a Volley failure. It turns the error into a NetResponse with
 * status 0 and the error message as body bytes, delivers it to the callback first, then logs it.
 */
package com.common.net.okhttp;

import com.android.volley.VolleyError;
import com.common.net.NetResponse;

class ErrorTask implements Runnable {
    final VolleyErrorListener listener;
    final VolleyError error;

    ErrorTask(VolleyErrorListener listener, VolleyError error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        // getBytes uses the platform default charset; a null message gives null data.
        byte[] data = error.getMessage() != null ? error.getMessage().getBytes() : null;
        long currentTimeMillis = System.currentTimeMillis();
        long nTimeMs = currentTimeMillis - listener.startTime;
        // Null headers make both header forms of the NetResponse null.
        listener.callback.deliver(new NetResponse(0, data, true, nTimeMs, null));
        listener.engine.logResponse(listener.method, listener.url, listener.headers, (int) nTimeMs, listener.body, 0, data);
    }
}
