// Stand-in for the Pangle SDK's call result (com.bykv.vk.openvk.api.proto, not served by any
// registry): the members that app.value.bridge.ResultBuilder implements.
package com.bykv.vk.openvk.api.proto;

public interface Result {
    int code();

    boolean isSuccess();

    String message();

    ValueSet values();
}
