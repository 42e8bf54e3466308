/*
 * A mutable abstract holder for a URL, a string parameter map, a retry limit and count, and a
 * timeout in milliseconds. Setters store values as given with no checks, unset fields stay null or
 * 0, and nothing here ties retryCount to maxRetries.
 */
package com.common.net;

import java.util.Map;

public abstract class  RequestConfig {
    private String url;

    private Map<String, String> params;

    private int maxRetries ;

    private int retryCount ;

    private long timeoutMs;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public String getUrl() {
        return url;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Map<String, String> getParams() {
        return params;
    }
    public void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }
}
