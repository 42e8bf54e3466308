// Stand-in for the Pangle SDK's call bridge (com.bykv.vk.openvk.api.proto, not served by any
// registry): the members that app.value.bridge.ValueSetBuilder implements.
package com.bykv.vk.openvk.api.proto;

public interface Bridge {
    <T> T call(int method, ValueSet valueSet, Class<T> returnType);

    ValueSet values();
}
