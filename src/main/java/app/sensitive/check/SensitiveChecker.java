/*
 * Routes third-party sensitive-content checks to the network layer. checkByType first consults the
 * online switch and, when it is closed, answers with a canned success and sends nothing. Otherwise
 * type 1 goes to the text check and type 2 to the image check. Both build a map with the dbtId,
 * the content under "text" or "img" and, when given, the scene name. They post it to their
 * SensitiveConstants path through the SensitiveWordNetwork held by the singleton. Empty content or
 * an unknown type is answered at once with "{}", so those cases still reach the callback.
 */
package app.sensitive.check;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import app.sensitive.SensitiveWordNetwork;
import app.sensitive.api.SensitiveWordApi;
import app.sensitive.constants.SensitiveConstants;

import com.common.common.AppType;
import com.common.common.UserAppHelper;
import com.common.common.net.OnlineSwitch;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.ResultCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 敏感词检测器
 */
public class SensitiveChecker {
    /**
     * Volatile so the double-checked getInstance publishes a fully constructed instance to other
     * threads.
     */
    private static volatile SensitiveChecker instance;
    private SensitiveWordApi api = new SensitiveWordNetwork();

    private SensitiveChecker() {
        api = new SensitiveWordNetwork();
    }

    /**
     * 获取实例
     */
    public static SensitiveChecker getInstance() {
        // The outer check skips locking once created; the inner one, under the lock, stops two
        // threads from each creating an instance.
        if (instance == null) {
            synchronized (SensitiveChecker.class) {
                if (instance == null) {
                    instance = new SensitiveChecker();
                }
            }
        }
        return instance;
    }

    /**
     * 检测文本
     */
    private void checkText(String checkMsg, String viewName, ResultCallback<String> callback) {
        // Null or empty text sends no request and answers "{}".
        if (TextUtils.isEmpty(checkMsg)) {
            logInfo("文本为空");
            callback.onResult("{}");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("dbtId", getDbtId());
        params.put("text", checkMsg);
        // scene is added only when a view name is given; otherwise the key is absent.
        if (!TextUtils.isEmpty(viewName)) {
            params.put("scene", viewName);
        }
        postCheck(SensitiveConstants.TEXT_CHECK_PATH, params, callback);
    }

    /**
     * 日志
     */
    private void logInfo(String msg) {
        LogUtil.printTagLog(SensitiveConstants.LOG_TAG, msg);
    }

    /**
     * 转base64，检测图片
     */
    private void checkLocalImage(String checkMsg, Map<String, String> params,
                                 ResultCallback<String> callback) {
        final String path = checkMsg;
        api.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedInputStream fis = new BufferedInputStream(new FileInputStream(path));
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                    byte[] bytes = stream.toByteArray();
                    String base64Str = Base64.encodeToString(bytes, 0);
                    logInfo("本地图片base64：" + base64Str);
                    params.put("img", base64Str);
                    postCheck(SensitiveConstants.IMAGE_CHECK_PATH, params, callback);
                    fis.close();
                } catch (IOException e) {
                    logInfo("图片转base64失败：" + e.getMessage());
                    callback.onResult("{}");
                }
            }
        });
    }

    /**
     * 请求接口检测
     */
    private void postCheck(String path, Map<String, String> params, ResultCallback<String> callback) {
        // Text and image checks both end here, leaving URL building, encoding and decoding to the
        // api.
        api.requestSensitiveWords(path, params, callback);
    }

    /**
     * 获取dbtId
     */
    private String getDbtId() {
        // SDK app types read the dbtId from the app context through readDbtId; other types use the
        // ChannelHelper singleton.
        return AppType.SDK.equals(UserAppHelper.getAppType()) ? ChannelHelper.readDbtId(UserAppHelper.curApp())
                : ChannelHelper.getInstance().getDbtId();
    }

    /**
     * 检测图片
     */
    private void checkImage(String imageBase64, String viewName, ResultCallback<String> callback) {
        if (TextUtils.isEmpty(imageBase64)) {
            logInfo("图片为空");
            callback.onResult("{}");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("dbtId", getDbtId());
        if (!TextUtils.isEmpty(viewName)) {
            params.put("scene", viewName);
        }
        // The string is posted unchanged under "img"; no encoding happens on this path.
        params.put("img", imageBase64);
        postCheck(SensitiveConstants.IMAGE_CHECK_PATH, params, callback);
    }

    /**
     * 通过三方接口，检测是否有敏感词
     */
    public void checkByType(int type, String checkMsg, String viewName, ResultCallback<String> callback) {
        // With the online switch closed no request is made, and the canned success is returned
        // synchronously on the caller's thread.
        if (!OnlineSwitch.getInstance().isOpen(UserAppHelper.curApp())) {
            callback.onResult(successResponse());
            return;
        }
        logInfo("三方敏感词检测: type = " + type + " ,checkInfo = " + checkMsg + " ,scene = " + viewName);
        // Types 1 and 2 match TYPE_TEXT and TYPE_IMAGE; checkMsg carries the text or the image
        // string.
        if (type == SensitiveConstants.TYPE_TEXT) {
            checkText(checkMsg, viewName, callback);
        } else if (type == SensitiveConstants.TYPE_IMAGE) {
            checkImage(checkMsg, viewName, callback);
        } else {
            // Any other type is logged and answered with "{}".
            logInfo("type 错误");
            callback.onResult("{}");
        }
    }

    /**
     * 返回成功的response
     */
    private String successResponse() {
        // Fixed body with code "200", msg "success", levelFlag false and an empty requestId, used
        // when the online switch is closed.
        return "{\"code\":\"200\",\"msg\":\"success\",\"data\":{\"levelFlag\":false,\"requestId\":\"\"}}\n";
    }
}
