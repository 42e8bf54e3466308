/*
 * Abstract base for an HTTP request run by RequestDispatcher. Subclasses supply
 * parseNetworkResponse and deliverResponse, and may override isSigned, the charset and the default
 * retry count. The constructor signs the URL when isSigned is true and stores a host hash.
 * getHeaders builds headers from the configured common params, and getBody builds a form-encoded
 * body from the configured common headers, with the signing secret added when signed. The retry
 * budget is read once, cached, and counted down by the dispatcher, while the delivery target,
 * listener and cancel flag are shared across threads under one lock.
 */
package com.common.net;

import android.net.Uri;
import android.text.TextUtils;

import com.common.net.common.NetEngineType;
import com.common.net.util.NetLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Request2<T> {
    /**
     * These values match execute in RequestDispatcher, which sends 0 as GET and 1 as POST and logs
     * and drops any other value.
     */
    public interface HttpMethod {
        int GET = 0;
        int POST = 1;
    }

    private ResponseDelivery delivery;
    private  String requestTag;

    private NetResult.ErrorListener listener;

    private final Object lock = new Object();

    private boolean canceled = false;

    private boolean shouldCache = false;

    private boolean silent = false;

    private boolean cached = false;

    private boolean retryable = true;

    private String cacheKey = null;

    /**
     * Null until getRetryCount first runs. After that it holds the remaining retries, and later
     * changes to the retry policy are not seen.
     */
    private Integer cachedRetryCount;

    private RetryPolicy retryPolicy;

    private final int hostHash;

    private final int method;

    private final String originUrl;

    private String overrideUrl;

    private Object tag;


    /**
     * isSigned is called from this constructor before subclass fields are set, so an override must
     * not read them. When it returns true, a fresh secret signs the URL, but the host hash still
     * comes from the unsigned url.
     */
    public Request2(int method, String url, NetResult.ErrorListener errorListener){
        this.method =  method;
        if(isSigned()){
            secret =  RequestSigner.generateSecret();
            originUrl =  RequestSigner.signUrl(url, secret);
        }else {
            originUrl =  url;
        }
        this.listener = errorListener;
        hostHash = computeHostHash(url);
    }

    private static final String DEFAULT_CHARSET = "UTF-8";
    private String secret ;

    protected String getCharset() {
        return "UTF-8";
    }

    /**
     * Writes each entry as URL-encoded key=value followed by '&', so a trailing '&' remains. For
     * example, {a=1, b=x y} gives "a=1&b=x+y&", in HashMap order. A null key or value throws
     * IllegalArgumentException, and an unknown charset throws RuntimeException.
     */
    private byte[] encodeParams(Map<String, String> params, String str) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {

                if (entry.getKey() == null || entry.getValue() == null) {
                    throw new IllegalArgumentException(
                            String.format("Request#getParams() or Request#getPostParams() returned a map " +
                                            "containing a null key or value: (%s, %s). All keys " +
                                            "and values must be non-null.",
                                    entry.getKey(), entry.getValue()));
                }

                stringBuilder.append(URLEncoder.encode(entry.getKey(), str));
                stringBuilder.append('=');
                stringBuilder.append(URLEncoder.encode(entry.getValue(), str));
                stringBuilder.append('&');
            }
            return stringBuilder.toString().getBytes(str);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + str, e);
        }
    }
    /**
     * Reads the config's common headers list as body fields. Returns null when the list is null,
     * and a repeated name keeps its last value.
     */
    protected Map<String, String> getParams2() throws AuthFailureError {
        List<NameValuePair> list = NetClient.getInstance().getConfig().getCommonHeaders();
        if (list != null) {
            Map<String, String> params = new HashMap<>();
            for (NameValuePair p : list) {
                params.put(p.getName() ,p.getValue());
            }
            return params;
        }
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getCharset();
    }
    @Deprecated
    protected Map<String, String> getLegacyParams() throws AuthFailureError {
        return getParams2();
    }
    @Deprecated
    public String getLegacyContentType() {
        return getBodyContentType();
    }





    /**
     * An override set through setOverrideUrl replaces the URL, signed or not, for every later
     * call.
     */
    public String getUrl() {
        return (overrideUrl == null) ? originUrl : overrideUrl;
    }

    @Deprecated
    protected String getLegacyEncoding() {
        return getCharset();
    }

    @Deprecated
    public byte[] getLegacyBody() throws AuthFailureError {
        Map<String, String> sb = getLegacyParams();
        if (sb != null && sb.size() > 0) {
            return this.encodeParams(sb, this.getLegacyEncoding());
        }
        return null;
    }
    abstract protected void deliverResponse(T t);

    /**
     * Null or empty params give a null body. When signed, the encoded body is turned into a String
     * and back using the platform default charset rather than getCharset(), around the call to
     * RequestSigner.signBody.
     */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> sb = getParams2();
        if (sb != null && sb.size() > 0) {
            if(isSigned()) {
                byte[] bodyBytes = this.encodeParams(sb, this.getCharset());
                String body = new String(bodyBytes);
                String newBody = RequestSigner.signBody(body,getSecret());
                return newBody.getBytes();
            } else {
                return this.encodeParams(sb, this.getCharset());
            }
        }
        return null;
    }


    /**
     * The delivery is copied under the lock and called outside it, so its callback never runs
     * while the lock is held.
     */
    void notifyResponse(NetResult<?> response) {
        ResponseDelivery mResponseDelivery;
        synchronized (lock) {
            mResponseDelivery = delivery;
        }
        if (mResponseDelivery != null) {
            mResponseDelivery.onResponse(this, response);
        }
    }


    /**
     * Dropping the listener means a later deliverError reaches no one, even for a response already
     * in flight.
     */
    public void cancel() {
        synchronized (lock) {
            canceled = true;
            listener = null;
        }
    }




    public String getOriginUrl() {
        return originUrl;
    }

    public boolean isCached() {
        return cached;
    }

    /**
     * A retry policy's current count takes priority over getDefaultRetryCount. A fresh
     * DefaultRetryPolicy2 reports 0, which leaves no retries.
     */
    final int getRetryCount() {
        if (cachedRetryCount == null) {
            if(retryPolicy != null) {
                cachedRetryCount = retryPolicy.getCurrentRetryCount();
            } else {
                cachedRetryCount = getDefaultRetryCount();
            }
        }
        return cachedRetryCount;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public NetResult.ErrorListener getListener() {
        synchronized (lock) {
            return listener;
        }
    }

    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    /**
     * Counts the cached value down and stops at 0: 2 becomes 1, then 0, then stays 0.
     */
    final void decrementRetryCount() {
        if (getRetryCount() > 0) {
            cachedRetryCount--;
            return;
        }
        cachedRetryCount = 0;
    }

    /**
     * Without a retry policy the timeout is 0, which the dispatcher passes unchanged to the engine
     * request.
     */
    protected long getRequestTimeout(){
        if(retryPolicy != null) {
            return retryPolicy.getCurrentTimeout();
        }
        return 0;
    }

    protected int getDefaultRetryCount(){
        return 0;
    }

    protected long getRetryDelayMs(){
        return 0;
    }


    public String getRequestTag() {
        return requestTag;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    protected NetEngineType getEngineType() {
        return NetClient.getInstance().getEngineType();
    }

    /**
     * Common params become HTTP headers. csrf-token is added last, so when signed it replaces any
     * common param with the same name.
     */
    public Map<String, String> getHeaders() throws AuthFailureError {
        List<HttpHeader> list = NetClient.getInstance().getConfig().getCommonParams();
        Map<String, String> headers = new HashMap<>();
        if (list != null) {
            for (HttpHeader p : list) {
                headers.put(p.getName(), p.getValue());
            }
        }
        if (isSigned()) {
            headers.put("csrf-token", getSecret());
        }
        return headers;
    }

    public Request2<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public final boolean isSilent() {
        return silent;
    }

    protected void clearListener() {
        this.listener = null;
    }


    protected abstract NetResult<T> parseNetworkResponse(NetResponse networkResponse);


    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }

    interface ResponseDelivery {

        void onResponse(Request2<?> request, NetResult<?> response);


        void onRequestFinished(Request2<?> request);
    }
    protected boolean isSigned() {
        return false;
    }

    public String getSecret() {
        return secret;
    }


    public int getMethod() {
        return method;
    }
    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * True only while the cached count is above 0. The dispatcher checks this before each resend.
     */
    final boolean hasRetriesLeft() {
        return getRetryCount() > 0;
    }
    void finish() {
        ResponseDelivery mResponseDelivery;
        synchronized (lock) {
            mResponseDelivery = delivery;
        }
        if (mResponseDelivery != null) {
            mResponseDelivery.onRequestFinished(this);
        }
    }

    public final Request2<?> setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }
    public int getHostHash() {
        return hostHash;
    }

    public Request2<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }
    /**
     * Returns this request's tag.
     * @see Request2#setTag
     */
    public Object getTag() {
        return tag;
    }

    @Override
    public String toString() {
        // The hash prints in hex, so a hash of 255 shows as "0xff".
        String trafficStatsTag = "0x" + Integer.toHexString(getHostHash());
        return (isCanceled() ? "[X] " : "[ ] ") + getUrl() + " " + trafficStatsTag ;
    }


    void setDelivery(ResponseDelivery delivery) {
        synchronized (lock) {
            this.delivery = delivery;
        }
    }

    public void setOverrideUrl(String overrideUrl) {
        this.overrideUrl = overrideUrl;
    }

    void addMarker(String marker){

    }
    /**
     * The listener is read under the lock and called outside it. After cancel or clearListener,
     * the error is dropped without being logged.
     */
    public void deliverError(VolleyError volleyError) {
        NetResult.ErrorListener listener;
        synchronized (lock) {
            listener = this.listener;
        }
        if (listener != null) {
            NetLog.log("Com-NetLib",volleyError.toString());
            listener.onErrorResponse(volleyError);
        }
    }

    /**
     * Returns the hash of the URL's host, or 0 when the URL is empty or has no host.
     */
    private static int computeHostHash(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri =  Uri.parse(url);
            if(uri != null) {
                String authority = uri.getHost();
                if(authority != null) {
                    return authority.hashCode();
                }
            }
        }
        return 0;
    }
}
