/*
 * Sends Request2 objects through a network engine and routes the outcome back to them. execute
 * picks a GET or POST path by method. Each path copies the URL, timeout, remaining retry count and
 * headers, plus a content type and body for POST, into an engine request, and the engine's
 * callback feeds handleResponse. handleResponse parses the response and delivers the result, or
 * calls shouldRetry, which resends at once or after a delay on a scheduled pool. One engine per
 * type and the scheduler are created lazily and then kept.
 */
package com.common.net;

import com.common.net.common.NetEngineType;
import com.common.net.okhttp.NetEngine;
import com.common.net.okhttp.OkHttpEngine;
import com.common.net.okhttp.VolleyEngine;
import com.common.net.util.NetLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RequestDispatcher {

    /**
     * Each engine is created on first use by getEngine and then reused. cancelAll reaches only the
     * engines already made.
     */
    private NetEngine volleyEngine;
    private NetEngine okHttpEngine;
    private ScheduledExecutorService scheduler;

    private void handleResponse(final Request2 request, final NetResponse response){

        // A zero status or missing headers counts as a network failure. An uncanceled request is resent if
        // retries remain, and the error reaches the listener only when none are left.
        if(response.statusCode == 0 || response.allHeaders == null){
            if(request.isCanceled()){
                return;
            }
            // Raw body bytes, if any, are decoded with the default charset for the error message.
            // With no data, the message ends with an empty string.
            String content = response.data !=null ? new String(response.data) : "";

            if (shouldRetry(request)) {
                request.deliverError(new VolleyError("Response net error "+content, null));
            }
            return ;
        }


        Request2 addedRequest = request;
        NetResult result = addedRequest.parseNetworkResponse(response);
        // This check comes after parsing, so a request canceled meanwhile gets neither a result
        // nor an error.
        if(addedRequest.isCanceled()){
            return;
        }

        // A null parse result is handled like a network failure: the request is resent if retries
        // remain, and otherwise an error is delivered.
        if (result == null) {
            if (shouldRetry(request)) {
                request.deliverError(new VolleyError("response empty error", null));
            }
            return  ;
        }

        // A success reaches deliverResponse with no check of the retry budget. Only a failed
        // result goes through shouldRetry.
        if (result.isSuccess()) {
            addedRequest.deliverResponse(result.result);
        } else {
            if (shouldRetry(request)) {
                addedRequest.deliverError(result.error);
            }
        }
        if (!result.intermediate) {
            addedRequest.addMarker("done");
        }
    }


    // Returns true when no retries are left; otherwise resends the request and returns false.
    private boolean shouldRetry(final Request2 request){
        if (request.hasRetriesLeft()) {
            final long d = request.getRetryDelayMs();
            request.decrementRetryCount();
            boolean isDebug = NetClient.getInstance().getConfig().isDebug();
            if(isDebug) {
                // The counter is based on the default retry count. With a default of 3, the first
                // resend leaves 2 and logs [1/3].
                NetLog.debug("Com-NetLib", "Going to resend request , retry counter [" + (request.getDefaultRetryCount() - request.getRetryCount()) +"/"+request.getDefaultRetryCount() + "] delaytime = " + d + "(ms)");
            }

            // A zero delay re-executes at once on the thread that delivered the response.
            // Otherwise the scheduler runs it after d ms.
            if(d == 0) {
                RequestDispatcher.this.execute(request);
            } else {
                getScheduler().schedule(new Runnable() {
                    @Override
                    public void run() {
                        RequestDispatcher.this.execute(request);
                    }
                }, d, TimeUnit.MILLISECONDS);
            }
            return false;
        }
        return true;
    }



    private void performPostRequest(final Request2<?> request) {

        PostRequest engineRequest = new PostRequest();
        engineRequest.setUrl(request.getUrl());
        engineRequest.setTimeoutMs(request.getRequestTimeout());
        // Passes the retries still left, a number that shrinks with each resend.
        engineRequest.setMaxRetries(request.getRetryCount());

        try {
            // setParams receives the request's HTTP headers. If building them fails, the error is
            // printed and delivered, and the request is not sent.
            engineRequest.setParams(request.getHeaders());
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
            request.deliverError(new VolleyError("Auth failure error " + authFailureError.getMessage(), null));
            return;
        }
        // The tag field carries the body content type, "application/x-www-form-urlencoded;
        // charset=UTF-8" by default.
        engineRequest.setTag(request.getBodyContentType());

        try {
            // A null body, which comes from having no params, is passed through. A failure here is
            // printed and delivered, and the post does not go out.
            engineRequest.setBody(request.getBody());
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
            request.deliverError(new VolleyError("Auth failure error " + authFailureError.getMessage(), null));
            return;
        }

        getEngine(request.getEngineType()).performPost(engineRequest, new NetResponse.ResponseCallback() {
            @Override
            public void deliver(NetResponse response) {
                handleResponse(request, response);
            }
        });

    }

    /**
     * Unlike the POST path, no body is built here, so the config's common header fields, which
     * POST sends as body fields, are not sent with a GET.
     */
    private void performGetRequest(final Request2<?> request) {
        GetRequest engineRequest = new GetRequest();
        engineRequest.setUrl(request.getUrl());
        engineRequest.setTimeoutMs(request.getRequestTimeout());
        engineRequest.setMaxRetries(request.getRetryCount());
        try {
            engineRequest.setParams(request.getHeaders());
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
            request.deliverError(new VolleyError("Auth failure error " + authFailureError.getMessage(), null));
            return;
        }

        getEngine(request.getEngineType()).performGet(engineRequest, new NetResponse.ResponseCallback() {
            @Override
            public void deliver(NetResponse response) {
                handleResponse(request, response);
            }
        });
    }

    private synchronized ScheduledExecutorService getScheduler(){
        if(scheduler == null){
            // Five threads serve every delayed resend. The pool is created at the first delay and
            // shared after that.
            scheduler = Executors.newScheduledThreadPool(5);
        }
        return scheduler;
    }
    NetEngine getEngine(NetEngineType netEngineType) {
        NetEngine retEngine;
        // Any type other than OKHTTP, including null, selects the Volley engine.
        if (netEngineType == NetEngineType.OKHTTP) {
            if (okHttpEngine != null) {
                return okHttpEngine;
            }
            retEngine = new OkHttpEngine();
            okHttpEngine = retEngine;
        } else {
            if (volleyEngine != null) {
                return volleyEngine;
            }
            retEngine = new VolleyEngine();
            volleyEngine = retEngine;
        }

        // This configuration is built and applied only when an engine is first created, so later
        // config changes do not reach an existing engine.
        final Map<String,Object> configMap = new HashMap<>();
        configMap.put(NetConfig.ConfigKeys.DEBUG_KEY,NetClient.getInstance().getConfig().isDebug());
        configMap.put(NetConfig.ConfigKeys.TIMEOUT_KEY,NetClient.getInstance().getConfig().getTimeoutMs());
        configMap.put(NetConfig.ConfigKeys.VERSION_KEY,"1.0.0");

        retEngine.onConfigurationSet(configMap);

        return retEngine;
    }

    public void execute(Request2<?> request) {
        int method = request.getMethod();
        // 0 and 1 are the GET and POST values of Request2.HttpMethod. Any other method is logged
        // and dropped with no error delivered.
        if (method == 0) {
            performGetRequest(request);
        } else if (method == 1) {
            performPostRequest(request);
        } else {
            NetLog.log("Com-NetLib", "Unsupported Request method.");
        }
    }

    /**
     * Stops work only in engines already created. Resends waiting in the scheduler stay queued and
     * still call execute when due.
     */
    public void  cancelAll(){

        if(volleyEngine != null){
            NetLog.log("Com-NetLib","volley stop request .");
            volleyEngine.cancelAll( );
        }

        if(okHttpEngine != null){
            NetLog.log("Com-NetLib","okhttp stop request .");
            okHttpEngine.cancelAll();
        }
    }

}
