/*
 * Outcome of a request: either a parsed result with its cache entry, or a VolleyError. Each
 * private constructor sets exactly one side and nulls the other. isSuccess checks only that error
 * is null, so success(null, null) still counts as a success.
 */
package com.common.net;

public class NetResult<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }



    public static <T> NetResult<T> success(T result, Cache.CacheEntry  cacheEntry) {
        return new NetResult<T>(result, cacheEntry);
    }

    public static <T> NetResult<T> error(VolleyError error) {
        return new NetResult<T>(error);
    }

    public final T result;

    public final Cache.CacheEntry cacheEntry;

    public final VolleyError error;

    /**
     * The only mutable field; it starts false and nothing here sets it.
     */
    public boolean intermediate = false;

    public boolean isSuccess() {
        return error == null;
    }


    private NetResult(T result, Cache.CacheEntry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private NetResult(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
