/*
 * Package-private contract for running a GET and reporting the result through a callback.
 */
package com.common.net.okhttp;

import com.common.net.GetRequest;
import com.common.net.NetResponse;

interface GetEngine {
    void performGet(GetRequest request, NetResponse.ResponseCallback callback);
}
