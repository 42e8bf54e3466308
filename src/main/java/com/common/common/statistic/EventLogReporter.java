/*
 * Connects events with JSON properties to the new statistics SDK. init registers EventServer as
 * the SDK's remote service. reportEvent parses the JSON text and passes it to trackEvent. The SDK
 * then calls sendRequest to post batches, which resolves relative paths against the oldevent host,
 * builds a form body, posts it with 10-second timeouts and returns the reply text.
 */
package com.common.common.statistic;

import android.app.Application;

import com.common.common.net.NetHost;
import com.common.common.utils.EncryptUtil;
import com.common.newstatistic.StatisticsAgent;
import com.common.newstatistic.utils.RemoteService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带属性的事件(目标1)交给新统计 SDK, 由它批量上报到事件服务
 */
public class EventLogReporter {

    public static void init(Application application) {
        StatisticsAgent.getInstance().init(application, null, new EventServer());
    }

    public static void reportEvent(String eventId, String json) {
        JSONObject properties;
        try {
            // Any parse failure, malformed or missing text included, falls back to an empty
            // object, so the event is still tracked without properties.
            properties = new JSONObject(json);
        } catch (Exception e) {
            properties = new JSONObject();
        }
        StatisticsAgent.getInstance().trackEvent(eventId, properties);
    }

    /**
     * 以表单 POST 到事件服务(oldevent), 加密方式与事件统计相同
     */
    static class EventServer implements RemoteService {
        @Override
        public String sendRequest(String serverURL, String data, boolean encrypted, SSLSocketFactory factory)
                throws IOException, JSONException, ServiceUnavailableException {
            // A path such as /x is prefixed with the oldevent business host; a full URL is used
            // unchanged.
            String url = serverURL.startsWith("/") ? NetHost.getInstance().getBizHost("oldevent") + serverURL : serverURL;
            String body;
            try {
                // When encrypted, ENCODE_DATA carries the encrypted payload and sign the MD5 of
                // the plain data. Otherwise the plain data goes in the data field. Every value is
                // URL-encoded as UTF-8.
                body = encrypted
                        ? "ENCODE_DATA=" + URLEncoder.encode(EncryptUtil.DynamicEncrypt(data), "UTF-8")
                        + "&sign=" + URLEncoder.encode(EncryptUtil.getMD5String(data), "UTF-8")
                        : "data=" + URLEncoder.encode(data, "UTF-8");
            } catch (IOException e) {
                // IOException passes through unchanged, and any other failure is wrapped in one,
                // so callers only see the exception types this method declares.
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
                // Any status other than 200, including other 2xx codes, is raised as
                // ServiceUnavailableException before the body is read.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new ServiceUnavailableException("HTTP " + conn.getResponseCode());
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // Copies the reply in 1 KB chunks until read signals end of stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    result.write(buf, 0, n);
                }
                in.close();
                return result.toString("UTF-8");
            } finally {
                // Runs on success and on every exception, so the connection is always released.
                conn.disconnect();
            }
        }
    }
}
