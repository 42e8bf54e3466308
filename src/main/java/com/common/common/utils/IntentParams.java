/*
 * Flattens a launch intent into one string map. String extras are copied first, then the query
 * parameters of a hierarchical data uri.
 */
package com.common.common.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The launch intent's parameters: its string extras and the query of its data uri (null without an
 * intent).
 */
public class IntentParams {
    public static Map<String, String> parse(Intent intent) {
        if (intent == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Non-string extras, such as ints, booleans and parcelables, are dropped.
                if (value instanceof String) {
                    params.put(key, (String) value);
                }
            }
        }
        Uri uri = intent.getData();
        // Opaque uris such as mailto: are skipped, because getQueryParameterNames throws
        // UnsupportedOperationException on them.
        if (uri != null && uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                // Query values overwrite extras with the same key; for a repeated key
                // getQueryParameter keeps the first decoded value, so "?a=1&a=2" gives a=1.
                params.put(key, uri.getQueryParameter(key));
            }
        }
        return params;
    }
}
