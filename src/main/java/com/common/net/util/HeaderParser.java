/*
 * Turns response headers into values the request cache uses. parseCharset picks the charset
 * parameter out of Content-Type, and parseCacheHeaders builds a Cache.CacheEntry whose expiry
 * comes from max-age or else from Expires relative to Date. Both accept a null header map, and a
 * date that won't parse counts as 0.
 */
package com.common.net.util;

import com.common.net.Cache;
import com.common.net.NetResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads the charset and the cache headers (Date, Cache-Control max-age, Expires, ETag,
 * Last-Modified) of a response.
 */
public class HeaderParser {

    /**
     * Splits Content-Type on ';' and each part on '='. For example, "application/json;
     * charset=utf-8" yields "utf-8"; no header or no charset part gives defaultCharset.
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }

    /** The cache entry of a response; null when the response says no-cache or no-store. */
    public static Cache.CacheEntry parseCacheHeaders(NetResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = parseDate(headers == null ? null : headers.get("Date"));
        long lastModified = parseDate(headers == null ? null : headers.get("Last-Modified"));
        long expires = parseDate(headers == null ? null : headers.get("Expires"));
        String cacheControl = headers == null ? null : headers.get("Cache-Control");
        // -1 means no max-age was seen, which keeps max-age=0 apart from an absent one.
        long maxAge = -1;
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException e) {
                        // An unparsable max-age counts as 0, so the entry expires at once instead
                        // of falling back to Expires.
                        maxAge = 0;
                    }
                }
            }
        }
        long ttl = 0;
        if (maxAge >= 0) {
            // max-age wins over Expires: max-age=60 read at time T gives a ttl of T + 60000 ms.
            ttl = now + maxAge * 1000;
        } else if (serverDate > 0 && expires >= serverDate) {
            // Without max-age, the Expires-minus-Date gap is moved onto the local clock; a
            // 300-second gap gives now + 300000 ms. With no Date, or an Expires before Date, ttl
            // stays 0.
            ttl = now + (expires - serverDate);
        }
        Cache.CacheEntry entry = new Cache.CacheEntry();
        entry.data = response.data;
        entry.etag = headers == null ? null : headers.get("ETag");
        // Soft and hard expiry are set to the same moment.
        entry.softTtl = ttl;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        // With no headers, the entry's responseHeaders is left as CacheEntry sets it.
        if (headers != null) {
            entry.responseHeaders = headers;
        }
        entry.allResponseHeaders = response.allHeaders;
        return entry;
    }

    private static long parseDate(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // A new formatter on each call keeps this free of shared SimpleDateFormat state, which
            // is not thread-safe; the pattern is the HTTP date form in GMT.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = format.parse(value);
            return date == null ? 0 : date.getTime();
        } catch (Exception e) {
            // Any parse failure yields 0, the same value as an absent header.
            return 0;
        }
    }
}
