/*
 * An exception carrying an optional message and cause, plus a NetResponse that only the
 * NetResponse constructor sets and that is null otherwise. networkTimeMs starts at 0, and only
 * same-package code can set it.
 */
package com.common.net;

public class VolleyError extends Exception {
    public final NetResponse networkResponse;
    private long networkTimeMs;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetResponse response) {
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }

    void setNetworkTimeMs(long networktimeMs1) {
        this.networkTimeMs = networktimeMs1;
    }
}
