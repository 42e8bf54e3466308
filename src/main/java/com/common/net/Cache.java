/*
 * Defines a keyed store of cached response entries. Each CacheEntry carries the body and headers
 * plus two absolute expiry times: ttl marks hard expiry and softTtl marks when a refresh is due.
 */
package com.common.net;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface Cache {

    class CacheEntry {

        public Map<String, String> responseHeaders = Collections.emptyMap();

        public List<HttpHeader> allResponseHeaders;

        public String etag;

        public long serverDate;

        public long lastModified;

        public long ttl;

        public long softTtl;


        public byte[] data;

        /**
         * ttl is a wall-clock time in milliseconds, not a duration. An entry with ttl 1000 counts
         * as expired once the clock passes 1000.
         */
        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }

    }

    void initialize();

    void invalidate(String key, boolean fullExpire);

    CacheEntry get(String key);

    void put(String key, CacheEntry entry);

    void remove(String key);

    void clear();
}
