/*
 * Runs on the main thread after Volley hands a response to VolleyRequest. It copies Volley's
 * headers into HttpHeader objects and measures the time since the request's startTime. It then
 * logs through the engine before delivering a NetResponse to the request's callback.
 */
package com.common.net.okhttp;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.common.net.HttpHeader;
import com.common.net.NetResponse;

import java.util.ArrayList;
import java.util.List;

class SuccessTask implements Runnable {
    final VolleyRequest request;
    final NetworkResponse response;

    SuccessTask(VolleyRequest request, NetworkResponse response) {
        this.request = request;
        this.response = response;
    }

    @Override
    public void run() {
        List<HttpHeader> headers = new ArrayList<>();
        for (Header header : response.allHeaders) {
            headers.add(new HttpHeader(header.getName(), header.getValue()));
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Elapsed time includes queue wait as well as the network call. A start of 1000 and a
        // clock of 1350 give 350 ms, which the log call narrows to int.
        long nTimeMs = currentTimeMillis - request.startTime;
        request.engine.logResponse(request.method, request.url, request.headers, (int) nTimeMs, request.body, response.statusCode, response.data);
        request.callback.deliver(new NetResponse(response.statusCode, response.data, true, nTimeMs, headers));
    }
}
