/*
 * Sends GET and POST requests through OkHttp and hands each result to the caller's callback as a
 * NetResponse on the Android main thread. onConfigurationSet must run first, because it builds the
 * client that all requests use, setting the timeouts and, in debug mode, a logging interceptor.
 * Both request paths go through enqueueRequest, which copies the request params into headers,
 * applies any timeout set on the request, and enqueues the call. Failures, non-2xx replies and
 * successes are all turned into NetResponse objects with the elapsed time.
 */
package com.common.net.okhttp;

import android.os.Handler;

import com.common.net.GetRequest;
import com.common.net.NetClient;
import com.common.net.NetResponse;
import com.common.net.PostRequest;
import com.common.net.RequestConfig;
import com.common.net.util.JsonUtils;
import com.common.net.util.NetLog;
import com.orhanobut.logger.LogLevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * OKHttp3 获取
 */
public class OkHttpEngine implements NetEngine {
    private static final String TAG = "NetlibOkhttp3Iml";
    /**
     * Shared by all requests. A request with its own timeout replaces it, so that timeout also
     * applies to the requests that follow.
     */
    private OkHttpClient client;
    /**
     * Built when the engine is constructed, so the NetClient instance must already have a context;
     * every callback is posted through it.
     */
    private final Handler mainHandler = new Handler(NetClient.getInstance().getContext().getMainLooper());


    @Override
    public void performGet(GetRequest request, NetResponse.ResponseCallback callback) {
        NetLog.d(TAG, "handleGetRequest");
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL. That is
            // caught below and reported as status 0 on the caller's thread, without sending a
            // request.
            enqueueRequest(new Request.Builder()
                    .url(request.getUrl()).get(), request, callback);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            callback.deliver(new NetResponse(0, "url 链接地址错误".getBytes(), true, 0L, null));
        }
    }

    public void enqueueRequest(Request.Builder builder, RequestConfig request,
                               final NetResponse.ResponseCallback callback) {
        Map<String, String> params = request.getParams();
        // Each param with a non-null value is sent as an HTTP header on the request, not as a
        // query or form field.
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value != null) {
                builder.addHeader(key, value);
            }
        }
        Request okHttpRequest = builder.build();
        // The start time is taken before enqueueing, so the reported duration includes time spent
        // waiting in OkHttp's dispatcher.
        final long startTime = System.currentTimeMillis();
        // A timeout of 0 means no override, so the client's configured timeouts apply.
        if (request.getTimeoutMs() != 0) {
            OkHttpClient.Builder newBuilder = client.newBuilder();
            newBuilder.readTimeout(request.getTimeoutMs(), TimeUnit.MILLISECONDS);
            newBuilder.connectTimeout(request.getTimeoutMs(), TimeUnit.MILLISECONDS);
            newBuilder.writeTimeout(request.getTimeoutMs(), TimeUnit.MILLISECONDS);
            client = newBuilder.build();
        }
        client.newCall(okHttpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String message = e.getMessage();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        callback.deliver(new NetResponse(0, message == null ? null : message.getBytes(), true,
                                System.currentTimeMillis() - startTime, null));

                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    final int errorCode = response.code();
                    final String errorMessage = "Unexpected code " + response;
                    // The body is closed before posting, because the error response delivers only
                    // the code and message text, never the body.
                    Util.closeQuietly(response.body());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.deliver(new NetResponse(errorCode, errorMessage.getBytes(), true,
                                    System.currentTimeMillis() - startTime, null));
                        }
                    });
                    return;
                }
                final List<com.common.net.HttpHeader> headerList = new ArrayList<>();
                Headers headers = response.headers();
                int headerSize = headers.size();
                for (int i = 0; i < headerSize; i++) {
                    headerList.add(new com.common.net.HttpHeader(headers.name(i), headers.value(i)));
                }
                final ResponseBody body = response.body();
                // The body is read fully on the OkHttp thread, so the main thread only receives a
                // finished byte array.
                final byte[] bytes = body == null ? null : body.bytes();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.deliver(new NetResponse(response.code(), bytes, true, System.currentTimeMillis() - startTime,
                                headerList));
                    }
                });


            }
        });

    }


    @Override
    public void onConfigurationSet(Map<String, Object> config) {
        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
        // Reads the timeout from "CONFIG_TIMEOUT" as a Long in milliseconds and the debug flag
        // from "CONFIG_DEBUG" as a Boolean; without a timeout, OkHttp's defaults stay in place.
        final Long timeout = (Long) config.get("CONFIG_TIMEOUT");
        final Boolean debug = (Boolean) config.get("CONFIG_DEBUG");
        if (timeout != null) {
            mBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS);
            mBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
            mBuilder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        }
        if (debug) {
            com.orhanobut.logger.Logger.init("Com-NetLib").hideThreadInfo().logLevel(debug ? LogLevel.FULL : LogLevel.NONE)
                    .methodCount(2);

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new LogBuffer());
            // BODY level logs the headers and bodies of both requests and responses, and LogBuffer
            // groups those lines per exchange.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            mBuilder.addNetworkInterceptor(logging);

        }
        client = mBuilder.build();
        NetLog.d(TAG, "configuration set!");
    }


    @Override
    public void performPost(PostRequest request, NetResponse.ResponseCallback callback) {
        NetLog.d(TAG, "handlePostRequest");
        // A null body is sent as an empty array, and the media type comes from the request's tag.
        byte[] postBody = request.getBody() == null ? Util.EMPTY_BYTE_ARRAY : request.getBody();
        RequestBody requestBody = RequestBody.create(MediaType.parse(request.getTag()), postBody);
        try {
            enqueueRequest(new Request.Builder().url(request.getUrl())
                    .post(requestBody), request, callback);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            callback.deliver(new NetResponse(0, "url 链接地址错误".getBytes(), true, 0L, null));
        }
    }

    @Override
    public void cancelAll() {
        NetLog.d(TAG, "cancelAllRequest");
        // Only calls that are already executing are cancelled; each of them then reaches onFailure
        // and delivers a status-0 response.
        for (Call call : client.dispatcher().runningCalls()) {
            call.cancel();
        }
    }


    /**
     * Gathers the logging interceptor's lines for one exchange and prints them as a single logger
     * entry. A line starting with "--> POST" or "--> GET" clears the buffer, and a line starting
     * with "<-- END HTTP" flushes it.
     */
    private class LogBuffer implements HttpLoggingInterceptor.Logger {
        private StringBuilder buffer = new StringBuilder();

        private synchronized void resetBuffer() {
            buffer.setLength(0);
        }

        private synchronized void flush() {
            com.orhanobut.logger.Logger.d(buffer.toString());
        }

        private synchronized void append(String msg) {
            buffer.append(msg);
        }


        @Override
        public void log(String s) {
            if (s.startsWith("--> POST") || s.startsWith("--> GET")) {
                resetBuffer();
                append("requestEngine：OkHttp3\n");
            }
            // A line that starts and ends like a JSON object or array is pretty-printed before it
            // is buffered.
            if ((s.startsWith("{") && s.endsWith("}")) || (s.startsWith("[") && s.endsWith("]"))) {
                s = JsonUtils.formatJson(s);
            }
            append(s.concat("\n"));
            if (s.startsWith("<-- END HTTP")) {
                flush();
            }

        }
    }

    public class RetryInterceptor implements Interceptor {

        public int maxRetries;

        public RetryInterceptor(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            int retries = 0;
            System.out.println("retryNum=" + retries);
            Response response = chain.proceed(request);
            // Retries with the same request until a reply succeeds or maxRetries extra attempts
            // are used: with maxRetries 2, proceed runs at most 3 times, and the last response is
            // returned whatever its status.
            while (!response.isSuccessful() && retries < maxRetries) {
                retries++;
                System.out.println("retryNum=" + retries);
                // The unsuccessful body is closed before the next attempt, so the connection can
                // be released.
                Util.closeQuietly(response.body());
                response = chain.proceed(request);
            }
            return response;
        }
    }

}
