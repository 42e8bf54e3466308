/*
 * Immutable name and value pair for one HTTP header. Responses, cache entries and the engine tasks
 * keep headers as lists of these.
 */
package com.common.net;

import android.text.TextUtils;


public final class HttpHeader {

    private final String name;

    private final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Header[" +
                "name=" + name +
                ",value=" + value +
                ']';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HttpHeader header = (HttpHeader) o;

        // TextUtils.equals treats two nulls as equal, so null names or values still compare. The
        // name comparison is case-sensitive, unlike the header map in NetResponse. hashCode maps
        // null to 0 to stay consistent with this.
        return TextUtils.equals(name, header.name) && TextUtils.equals(value, header.value);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
