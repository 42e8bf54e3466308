// Stand-in for the Pangle SDK's value set (com.bykv.vk.openvk.api.proto, not served by any
// registry): the members that app.value.bridge.ValueSetBuilder implements.
package com.bykv.vk.openvk.api.proto;

import java.util.Set;

public interface ValueSet {
    /** A value worked out when it is read. */
    interface ValueGetter<T> {
        T get();
    }

    Set<Integer> keys();

    <T> T objectValue(int key, Class<T> clz);

    <T> T[] arrayValue(int key, Class<T> clz);

    int size();

    boolean isEmpty();

    double doubleValue(int key);

    int intValue(int key);

    int intValue(int key, int defaultValue);

    long longValue(int key);

    long longValue(int key, long defaultValue);

    String stringValue(int key);

    String stringValue(int key, String defaultValue);

    float floatValue(int key);

    float floatValue(int key, float defaultValue);

    boolean booleanValue(int key);

    boolean booleanValue(int key, boolean defaultValue);

    boolean containsKey(int key);
}
