/*
 * Gives network state by delegating to NetworkHelper, plus a blocking form POST.
 * getUrlDataEncryption encodes the map into a body, sends it over HttpURLConnection, checks the
 * status and reads the reply as UTF-8 text. It blocks the calling thread for up to the connect and
 * read timeouts.
 */
package com.common.common.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Network state and the synchronous form POST of the login requests.
 */
public class NetUtil {
    /**
     * 15 seconds, applied separately to the connect and to each read.
     */
    static final int TIMEOUT_MS = 15000;

    public static boolean isConnectingNet(Context context) {
        return NetworkHelper.isNetworkAvailable(context);
    }

    /** The network type ("" when offline). */
    public static String checkNetworkType(Context context) {
        return NetworkHelper.getNetType(context);
    }

    /**
     * POSTs the fields as an application/x-www-form-urlencoded body (UTF-8) and returns the reply
     * body. A reply other than 200 throws "响应代码错误:&lt;code&gt;", a timeout "超时".
     */
    public static String getUrlDataEncryption(String url, Map<String, Object> form) throws Exception {
        // Fields follow the map's iteration order, for example {a=1, b="x y"} gives "a=1&b=x+y". A
        // null value is sent as the text "null", because of String.valueOf.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> e : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body stream is closed before getResponseCode, which completes the request and
            // waits for the status line.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Only 200 is accepted, so 201 or 404 alike throw with the code in the message.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("响应代码错误:" + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (SocketTimeoutException e) {
            throw new Exception("超时", e);
        } finally {
            // Runs on success and on every throw, so the connection is released either way.
            conn.disconnect();
        }
    }
}
