/*
 * Asks a remote config service whether an app update is available and hands the answer to the
 * UpdateManager. onCheckResult builds a GET URL whose single query parameter is the device and app
 * info as JSON passed through CryptoUtil.encode, then queues it on a lazily created, process-wide
 * Volley queue. A non-empty response body is AES-decrypted by parseResponse into an UpdateAppBean,
 * which is stored on the host before needsUpdate decides the boolean given to the caller's
 * CheckCallback. Empty bodies and network errors report a failure statistic and answer false.
 */
package app.update.colleague;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.appupdate.data.UpdateAppBean;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.net.AssetConfigReader;
import com.common.common.utils.AesUtil;
import com.common.common.utils.AppVersionProvider;
import com.common.common.utils.ChannelFlagHelper;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.CryptoUtil;
import com.common.common.utils.DeviceUtil;
import com.common.common.utils.LaunchCounter;
import com.common.common.utils.LogUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import update.callback.CheckCallback;
import app.update.listener.UpdateCheckCallback;
import update.mediator.UpdateManager;
import update.util.UpdateStatistics;

public class UpdateConfigColleague extends BaseColleague implements UpdateCheckCallback {

    private final String logTag = "Update-ConfigColleague";
    /**
     * Initial timeout of each attempt of the strategy request, in milliseconds.
     */
    public static final int TIMEOUT_MS = 10000;
    /**
     * Retries after the first attempt, so one request is tried at most four times.
     */
    public static final int MAX_RETRIES = 3;
    /**
     * Sent under apiVersionKey in every request payload.
     */
    private static final double API_VERSION = 2.0;

    public UpdateConfigColleague(UpdateManager host) {
        super(host);
    }

    /**
     * Field names of the request JSON; encodeDataKey alone is used as the URL query parameter name
     * instead.
     */
    private String pkgKey = "pkg";
    private String dbtIdKey = "dbtId";
    private String channelKey = "chnl";
    private String platformKey = "platform";
    private String apiVersionKey = "apiVersion";
    private String testModeKey = "isTestMode";
    private String firstPlayTimeKey = "firstPlayTime";
    private String currentVersionKey = "currentVersion";
    private String deviceIdKey = "deviceId";
    private String encodeDataKey = "ENCODE_DATA";

    /**
     * Key passed to AesUtil.decrypt when reading the response body in parseResponse.
     */
    private final String encryptKey = "ENCRYPT_KEY_HERE";
    /**
     * Value sent under platformKey in every request.
     */
    private String platform = "1";

    /**
     * Static so every instance and every repeated check reuses one queue.
     */
    private static RequestQueue sQueue;

    /**
     * Synchronized so two threads making the first call cannot create two queues; the queue is
     * built from UserApp.curApp().
     */
    private static synchronized RequestQueue getQueue() {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(UserApp.curApp());
        }
        return sQueue;
    }

    /**
     * Builds the strategy request URL with the encoded device and app info as query parameter.
     */
    private String buildUrl() {
        // The host part comes from the remotecfg entry of the asset config and the endpoint path
        // is appended as is.
        String url = AssetConfigReader.getInstance().getUrl("remotecfg") + "/AppRemoteConfig/appUpgrade/getStrategyInfo";
        StringBuffer buffer = new StringBuffer(url);
        try {
            // If any put throws JSONException, the catch skips the whole query part and the bare
            // endpoint URL is returned.
            JSONObject json = new JSONObject();
            json.put(platformKey, platform);
            json.put(apiVersionKey, API_VERSION);
            // Test mode is sent as 1 or 0 rather than as a boolean.
            json.put(testModeKey, LogUtil.isTestMode() ? 1 : 0);
            json.put(dbtIdKey, ChannelHelper.getInstance().getId());
            json.put(pkgKey, CommonUtil.getAppPkgName(UserAppHelper.curApp()));
            json.put(channelKey, ChannelFlagHelper.getInstance().getChannel());
            json.put(currentVersionKey, AppVersionProvider.getInstance().getVersionName(UserAppHelper.curApp()));
            json.put(firstPlayTimeKey, LaunchCounter.getFirstPlayTime(UserAppHelper.curApp()));
            json.put(deviceIdKey, DeviceUtil.getDeviceId());
            String requestJson = json.toString();
            LogUtil.d(logTag, "request json before encode : " + requestJson);
            // The encoded form, not the plain JSON, becomes the value of the ENCODE_DATA
            // parameter.
            String encodedJson = CryptoUtil.encode(requestJson);
            LogUtil.d(logTag, "request json after encode : " + encodedJson);
            buffer.append("?");
            buffer.append(encodeDataKey);
            buffer.append("=");
            buffer.append(encodedJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * True only when the server flags an update and the offered version name differs from the
     * installed one. Example: installed 1.4.0 and a bean flagged for update with newVersion 1.4.0
     * gives false with no statistic, while a bean not flagged reports the no-new-version
     * statistic. A null newVersion never equals the installed name, so it counts as an update.
     */
    private boolean needsUpdate(UpdateAppBean bean) {
        if (!bean.isUpdate()) {
            LogUtil.d(logTag, "当前没有升级任务 不执行后续操作");
            UpdateStatistics.reportNotHaveNewVersion();
            return false;
        }
        if (AppVersionProvider.getInstance().getVersionName(UserApp.curApp()).equals(bean.getNewVersion())) {
            LogUtil.d(logTag, "已经升级完成，不需要下载!");
            return false;
        }
        UpdateStatistics.reportHaveNewVersion();
        return true;
    }

    /**
     * Decrypts with encryptKey and maps the data object to an UpdateAppBean only when the
     * top-level code is 0. Any other code, a missing data object, or a decrypt or parse exception
     * leaves the freshly constructed bean, so callers always receive a non-null bean.
     */
    private UpdateAppBean parseResponse(String response) {
        String result = AesUtil.decrypt(response, encryptKey, null);
        LogUtil.d(logTag, "onResponse result after decrypt : " + result);
        UpdateAppBean bean = new UpdateAppBean();
        try {
            JSONObject object = new JSONObject(result);
            // optInt gives 0 when code is missing or not numeric, so a body without a code field
            // is treated as success.
            if (object.optInt("code") == 0) {
                JSONObject jsonObject = object.getJSONObject("data");
                if (jsonObject != null) {
                    bean = new Gson().fromJson(jsonObject.toString(), UpdateAppBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(logTag, "parseJson error" + e.getMessage());
        }
        return bean;
    }

    /**
     * Sends the request asynchronously and returns at once; the answer reaches callback later
     * through Volley's listeners, which Volley by default runs on the main thread.
     */
    @Override
    public void onCheckResult(CheckCallback callback) {
        RequestQueue queue = getQueue();
        Request<String> request = new StringRequest(
                buildUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.d(logTag, "onResponse result before encode : " + response);
                        UpdateStatistics.reportRequestConfigSuccess();
                        // A successful request with an empty body is counted as both a config
                        // success and a config failure.
                        if (!TextUtils.isEmpty(response)) {
                            UpdateAppBean bean = parseResponse(response);
                            // Stored before the callback runs so later steps such as the dialog
                            // can read the bean from the host, even when no callback was given.
                            host.setUpdateBean(bean);
                            if (callback != null) {
                                // needsUpdate also reports statistics, so those are only sent when
                                // a callback is present.
                                boolean updated = needsUpdate(bean);
                                callback.onCheckResult(updated);
                            }
                        } else {
                            LogUtil.d(logTag, "response result is empty");
                            UpdateStatistics.reportRequestConfigFail();
                            if (callback != null) {
                                callback.onCheckResult(false);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        LogUtil.d(logTag, "VolleyError error : " + e);
                        UpdateStatistics.reportRequestConfigFail();
                        if (callback != null) {
                            callback.onCheckResult(false);
                        }
                    }
                }
        ) {
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // Each attempt starts with a 10 s timeout and up to three retries follow, with the timeout
        // scaled by Volley's default backoff multiplier.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(
                TIMEOUT_MS,
                MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(retryPolicy);
        // Adding to the queue starts the request; nothing here waits for it.
        queue.add(request);
    }
}
