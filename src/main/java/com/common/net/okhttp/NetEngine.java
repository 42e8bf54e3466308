/*
 * Public engine contract that joins the GET and POST contracts and adds configuration and
 * cancellation; VolleyEngine implements it.
 */
package com.common.net.okhttp;

import com.common.net.GetRequest;
import com.common.net.NetResponse;
import com.common.net.PostRequest;

import java.util.Map;

public interface NetEngine extends GetEngine, PostEngine {

    /**
     * VolleyEngine reads the CONFIG_DEBUG key from this map.
     */
    void onConfigurationSet(Map<String, Object> configuration);

    @Override
    void performGet(GetRequest request, NetResponse.ResponseCallback callback);

    @Override
    void performPost(PostRequest request, NetResponse.ResponseCallback callback);

    void cancelAll();

}
