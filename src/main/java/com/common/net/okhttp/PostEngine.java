/*
 * Package-private contract for running a POST and reporting the result through a callback.
 */
package com.common.net.okhttp;

import com.common.net.NetResponse;
import com.common.net.PostRequest;

interface PostEngine {
    void performPost(PostRequest postRequest, NetResponse.ResponseCallback callback);
}
