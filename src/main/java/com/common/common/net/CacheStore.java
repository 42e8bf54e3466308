/*
 * Keeps an in-memory cache where each named group maps a key to an Object[] of {value, expiry time
 * in epoch milliseconds}. Writes go into one group. Reads can be limited to one group, or can
 * search all groups and take the first live match in HashMap iteration order. Expired entries are
 * never swept; they are removed only when a read finds them. Every map access goes through the
 * synchronized put and find.
 */
package com.common.common.net;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * In-memory cache behind CacheFacade: entries sit in named groups under the key
 * "rootFunc?paramString" (a tag alone when there is no root function) and expire after their TTL in
 * milliseconds (0 = never).
 */
public class CacheStore {
    private final Map<String, Map<String, Object[]>> groups = new HashMap<>();

    private static String key(String rootFunc, String paramString) {
        return (rootFunc == null ? "" : rootFunc) + "?" + paramString;
    }

    /**
     * The group map is created on the first put to a group name; a later put with the same key
     * replaces the entry and its expiry.
     */
    public synchronized void put(String group, String rootFunc, String paramString, Object obj, long ttl) {
        Map<String, Object[]> entries = groups.get(group);
        if (entries == null) {
            entries = new HashMap<>();
            groups.put(group, entries);
        }
        // For example, ttl 5000 at time T stores T+5000, while a ttl of 0 or below stores
        // Long.MAX_VALUE, so the entry never expires.
        long expires = ttl > 0 ? System.currentTimeMillis() + ttl : Long.MAX_VALUE;
        entries.put(key(rootFunc, paramString), new Object[]{obj, expires});
    }

    /** The entry of a function called with these parameters (in key order, "k=v&..."). */
    public Object query(String rootFunc, Map<String, Object> params) {
        // The params are sorted by key, so {b=2, a=1} for function "f" gives the key "f?a=1&b=2"
        // whatever the map's order; null params give "f?".
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return find(null, key(rootFunc, sb.toString()));
    }

    /**
     * key must be the full form, such as "f?a=1", and expired entries count as absent.
     */
    public boolean contains(String key) {
        return find(null, key) != null;
    }

    public Object getFromGroup(String group, String tag) {
        return find(group, key(null, tag));
    }

    public Object getValue(String tag) {
        return find(null, key(null, tag));
    }

    public void putToGroup(String group, String tag, String value) {
        // Group tags are stored with ttl 0, so they never expire.
        put(group, null, tag, value, 0L);
    }

    private synchronized Object find(String group, String key) {
        for (Map.Entry<String, Map<String, Object[]>> g : groups.entrySet()) {
            if (group != null && !group.equals(g.getKey())) {
                continue;
            }
            Object[] entry = g.getValue().get(key);
            if (entry != null) {
                // The entry stays valid through its expiry millisecond and is removed on the first
                // read after it.
                if ((Long) entry[1] < System.currentTimeMillis()) {
                    g.getValue().remove(key);
                } else {
                    return entry[0];
                }
            }
        }
        return null;
    }
}
