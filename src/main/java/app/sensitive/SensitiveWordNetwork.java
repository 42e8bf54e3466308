/*
 * Sends sensitive-word requests over Volley for SensitiveChecker. Each call POSTs to the base URL
 * configured as sensitivewordserv plus the given path. The caller's parameters are turned into
 * JSON, and that JSON is replaced by the result of a native environment call in a two-entry form
 * body. The reply is read as UTF-8, passed through AES decryption with
 * SensitiveConstants.CIPHER_KEY and handed to the callback. A reported Volley error delivers "{}"
 * instead. The class also lazily supplies the thread pool used for background work.
 */
package app.sensitive;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.sensitive.api.SensitiveWordApi;
import app.sensitive.constants.SensitiveConstants;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserAppEnv;
import com.common.common.UserAppHelper;
import com.common.common.net.AssetConfigReader;
import com.common.common.utils.AesUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberParser;
import com.common.common.utils.ResultCallback;
import com.common.common.utils.ThreadPoolManager;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 网络请求
 */
public class SensitiveWordNetwork implements SensitiveWordApi {
    /**
     * Fetched from ThreadPoolManager, keyed by app type, on the first getExecutor call and reused
     * afterwards.
     */
    private ExecutorService executor;

    /**
     * 加密数据
     */
    private HashMap<String, String> encryptParams(Map<String, String> params) {
        // All parameters collapse into one JSON string; only a version entry and ENCODE_DATA are
        // posted, so no raw parameter appears in the form body.
        String paramsStr = new Gson().toJson(params);
        logSensitive("加密前：" + paramsStr);
        HashMap<String, String> encryptedParams = new HashMap<>();
        encryptedParams.put("apiVer ", "2.2");
        // The native call's output is turned into text by NumberParser before being stored.
        encryptedParams.put("ENCODE_DATA", NumberParser.toText(UserAppEnv.getAppEnv().jniCall("3", paramsStr)));
        logSensitive("加密：" + NumberParser.toText(UserAppEnv.getAppEnv().jniCall("3", paramsStr)));
        return encryptedParams;
    }

    /**
     * 获取域名
     */
    private String getBaseUrl() {
        // Read from asset configuration each time it is called, not cached.
        String baseDomain = AssetConfigReader.getInstance().getServerUrl("sensitivewordserv");
        logSensitive(" getBaseUrl:" + baseDomain);
        return baseDomain;
    }

    /**
     * 解密数据
     */
    private String decryptResponse(String result) {
        // Null or empty text is returned unchanged; if decryption throws, the stack trace is
        // printed and the original text returned, so the callback then receives undecrypted data.
        if (!TextUtils.isEmpty(result)) {
            try {
                return AesUtil.decrypt(result, SensitiveConstants.CIPHER_KEY, "0000000000000000");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        return result;
    }

    /**
     * 日志
     */
    private void logSensitive(String string) {
        LogUtil.showTagLog(SensitiveConstants.LOG_TAG, string);
    }

    /**
     * 请求敏感词
     */
    @Override
    public void requestSensitiveWords(@NonNull String path, @NonNull Map<String, String> params, @NonNull ResultCallback<String> callback) {
        logSensitive("getSensitiveWordByUrl：" + getBaseUrl() + path);
        RequestQueue requestQueue = VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue();
        // Volley calls getParams when it builds the body, so the parameter encoding happens at
        // send time rather than here.
        Request<String> stringRequest = new StringRequest(Request.Method.POST, getBaseUrl() + path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logSensitive("通过接口获取敏感词：" + decryptResponse(response));
                        callback.onResult(decryptResponse(response));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logSensitive("获取敏感词接口失败...>" + error);
                if (error != null) {
                    error.printStackTrace();
                    // Errors are answered with an empty JSON object so callers still get a
                    // parsable string.
                    callback.onResult("{}");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return encryptParams(params);
            }

            protected boolean useFrameworkEncryption() {
                return true;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String jsonString = null;
                try {
                    // Decodes as UTF-8 whatever the Content-Type says, unlike the stock
                    // StringRequest; if that throws, null is delivered as the result.
                    jsonString = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
            }

        };
        // A shared tag lets every request from this class be cancelled together through the queue.
        stringRequest.setTag("SensitiverWordThread");
        requestQueue.add(stringRequest);
    }

    @Override
    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = ThreadPoolManager.getInstance(UserAppHelper.getAppType()).getExecutor();
        }
        return executor;
    }
}
