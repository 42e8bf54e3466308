/*
 * Immutable result handed from a network engine to a ResponseCallback, holding status, body bytes,
 * timing and headers in two forms: a case-insensitive name-to-value map and the full list. Every
 * public constructor ends in the private one, which gets whichever header form was not supplied by
 * converting the other. A null input leaves both forms null, and an empty input gives empty
 * immutable forms.
 */
package com.common.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NetResponse {

    public interface ResponseCallback {

        void deliver(NetResponse response);

    }

    public final int statusCode;

    public final byte[] data;

    public final Map<String, String> headers;

    public final List<HttpHeader> allHeaders;

    public final boolean notModified;

    public final long networkTimeMs;

    /**
     * Later duplicates overwrite earlier ones. With two Set-Cookie headers, only the last value is
     * kept in the map while allHeaders keeps both. Lookups ignore case, so get("content-type")
     * finds Content-Type.
     */
    private static Map<String, String> toHeaderMap(List<HttpHeader> allHeaders) {
        if (allHeaders == null) {
            return null;
        }
        if (allHeaders.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (HttpHeader header : allHeaders) {
            headers.put(header.getName(), header.getValue());
        }
        return headers;
    }

    /**
     * The list follows the map's iteration order, so the original header order depends on the map
     * type the caller passed.
     */
    private static List<HttpHeader> toHeaderList(Map<String, String> headers) {
        if (headers == null) {
            return null;
        }
        if (headers.isEmpty()) {
            return Collections.emptyList();
        }
        List<HttpHeader> allHeaders = new ArrayList<HttpHeader>(headers.size());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            allHeaders.add(new HttpHeader(header.getKey(), header.getValue()));
        }
        return allHeaders;
    }

    @Deprecated
    public NetResponse(int statusCode, byte[] data, Map<String, String> headers,
            boolean notModified, long networkTimeMs) {
        this(statusCode, data, headers, toHeaderList(headers), notModified, networkTimeMs);
    }

    public NetResponse(int statusCode, byte[] data, boolean notModified, long networkTimeMs,
            List<HttpHeader> allHeaders) {
        this(statusCode, data, toHeaderMap(allHeaders), allHeaders, notModified, networkTimeMs);
    }

    @Deprecated
    public NetResponse(int statusCode, byte[] data, Map<String, String> headers,
            boolean notModified) {
        this(statusCode, data, headers, notModified, 0);
    }

    /**
     * Treats the bytes as a plain 200 response with an empty header list and zero network time.
     */
    public NetResponse(byte[] data) {
        this(200, data, false, 0, Collections.<HttpHeader>emptyList());
    }

    @Deprecated
    public NetResponse(byte[] data, Map<String, String> headers) {
        this(200, data, headers, false, 0);
    }

    private NetResponse(int statusCode, byte[] data, Map<String, String> headers,
            List<HttpHeader> allHeaders, boolean notModified, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        // Only the list is wrapped read-only. The map is stored as passed, so a mutable map given
        // to a deprecated constructor stays mutable.
        this.allHeaders = allHeaders == null
                ? null
                : Collections.unmodifiableList(allHeaders);
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
    }

}
