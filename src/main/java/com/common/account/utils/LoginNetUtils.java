/*
 * Sends account requests to a server: login, bind, change, unbind, password, account cancellation,
 * logout, and user-data report and fetch. Each public entry fills a request map, and a private
 * service method adds the token and the base map. That method then posts the payload built by
 * getEncodeDate to base URL plus path on a worker pool, decodes the reply and hands it to a
 * parser. The parser maps code "0" to success, "-99" to offline handling and any other code to
 * failure. The singleton shares one executor, a one-shot needUserId flag and the map of the last
 * type-0 login, which directLoginService replays.
 */
package com.common.account.utils;

import android.text.TextUtils;

import com.common.account.bean.LoginResultBean;
import com.common.account.impl.ScheduleMainInvocationHandler;
import com.common.account.listener.LoginServerResult;
import com.common.account.listener.LoginUpDataResultListener;
import com.common.account.manager.DAULoginManager;
import com.common.common.ConstantLookup;
import com.common.common.UserApp;
import com.common.common.UserAppEnv;
import com.common.common.UserAppHelper;
import com.common.common.net.NetUtil;
import com.common.common.net.NetworkManager;
import com.common.common.utils.ThreadUtils;
import com.common.common.utils.NumberParser;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginNetUtils {

    private static final String TAG = "LoginNetUtils ---";
    private String abUrl = "";

    /**
     * Shared by every request method. Each method rebuilds the pool only if this is null, using a
     * cached pool everywhere except loginService, which takes the pool from ThreadUtils instead.
     */
    private ExecutorService service = Executors.newCachedThreadPool();
    /**
     * Holds the same map object passed to the last type-0 getLoginService, not a copy. The keys
     * loginService adds to it (token, base map) and the later changes made by directLoginService
     * all land in this record.
     */
    private HashMap<String, Object> requestDataRecord;
    private static volatile LoginNetUtils mInstance;
    /**
     * One-shot switch: setNeedUserId turns it on, and the next type-0 getLoginService adds userId
     * and turns it off again.
     */
    private boolean needUserId = false;

    /**
     * Double-checked locking; volatile on mInstance makes sure a thread skipping the lock sees a
     * fully built instance.
     */
    public static LoginNetUtils getInstance() {
        if (mInstance == null) {
            synchronized (LoginNetUtils.class) {
                if (mInstance == null) {
                    mInstance = new LoginNetUtils();
                }
            }
        }
        return mInstance;
    }

    /** The -99 answer: the manager goes offline on the main thread (it removes and shows views); the caller waits for it. */
    private static void offLineLogin() {
        ScheduleMainInvocationHandler.scheduleMainThread(DAULoginManager.getInstance()::offLineLogin, Runnable.class).run();
    }

    private void log(String log) {
        LoginUtils.LogLoginDebug(TAG + log);
    }

    /**
     * Unlike loginService, this always overwrites token with the manager's current one, so a
     * caller cannot supply its own token for cancellation requests.
     */
    @SuppressWarnings("unchecked")
    private void loginCancelService(HashMap<String, Object> requestData, LoginServerResult listener, String cancelPath) {
        // The listener is wrapped in the same proxy offLineLogin uses, so every callback below
        // goes through it rather than straight to the caller.
        final LoginServerResult serverResultListener = ScheduleMainInvocationHandler.scheduleMainThread(listener, LoginServerResult.class);
        requestData.put("token", DAULoginManager.getInstance().getToken());
        // The base map is added after the request keys, so any base key with the same name
        // replaces the caller's value.
        requestData.putAll(LoginConstant.getInstance().getBaseMap());
        if (service == null) {
            service = Executors.newCachedThreadPool();
        }
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String abUrl = LoginConstant.getInstance().getBaseUrl() + cancelPath;
                    // The server never sees the plain map: getEncodeDate turns it into an apiVer
                    // plus ENCODE_DATA pair, and the reply is decoded before parsing.
                    String result = NetUtil.getUrlDataEncryption(abUrl, getEncodeDate(requestData));
                    log("loginSever result: " + result);
                    String resultDecode = LoginUtils.getInstance().getDeCode(result);

                    log("loginSever resultDecode: " + resultDecode);
                    onCancelSuccess(resultDecode, serverResultListener);
                } catch (Exception e) {
                    log("result Exception " + e);
                    // "10003" marks a network or decode exception, kept apart from the parse codes
                    // "1000" and "1001" used by the result handlers.
                    serverResultListener.onFail("request error", "10003");
                    uploadFailExceptionEvent(e);
                }
            }
        });
    }

    /**
     * Mutates the caller's map in place. token is added only when absent, so a map that already
     * carries one, such as a replayed requestDataRecord, keeps its earlier token.
     */
    @SuppressWarnings({"unused", "unchecked"})
    private void loginService(HashMap<String, Object> requestData, LoginServerResult listener, String loginPath) {
        final LoginServerResult serverResultListener = ScheduleMainInvocationHandler.scheduleMainThread(listener, LoginServerResult.class);

        if (requestData.get("token") == null) {
            requestData.put("token", DAULoginManager.getInstance().getToken());
        }
        requestData.putAll(LoginConstant.getInstance().getBaseMap());
        log("requestData :" + requestData);
        if (service == null) {
            // Fallback pool differs from the other request methods, which create a new cached pool
            // here.
            service = ThreadUtils.getInstance(UserAppHelper.getAppType()).getThreadPool();
        }
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String abUrl = LoginConstant.getInstance().getBaseUrl() + loginPath;
                    String result = NetUtil.getUrlDataEncryption(abUrl, getEncodeDate(requestData));
                    log("loginSever result: " + result);
                    String resultDecode = LoginUtils.getInstance().getDeCode(result);
                    log("loginSever resultDecode: " + resultDecode);
                    onLoginSuccess(resultDecode, serverResultListener);
                } catch (Exception e) {
                    log("result Exception " + e);
                    if (serverResultListener != null) {
                        serverResultListener.onFail("request error", "10003");
                    }
                    uploadFailExceptionEvent(e);
                }
            }
        });
    }

    /**
     * Serves both report and fetch, and the path decides the payload. For example, on the report
     * path key "level" with value "3" sends kvmap as the string {"level":"3"}, while on the fetch
     * path only dataKey "level" is sent.
     */
    @SuppressWarnings("unchecked")
    private void reportService(String key, String value, String uploadDataPath, LoginUpDataResultListener listener) {
        final LoginUpDataResultListener serverResultListener = ScheduleMainInvocationHandler.scheduleMainThread(listener, LoginUpDataResultListener.class);
        HashMap<String, Object> requestData = new HashMap<>();
        if (TextUtils.equals(uploadDataPath, "/UserPropServ/userdata/reportUserData")) {
            String kvmap;
            try {
                HashMap<String, String> kvmapMap = new HashMap<>();
                kvmapMap.put(key, value);
                kvmap = new Gson().toJson(kvmapMap);
            } catch (Exception e) {
                // If Gson fails, the same one-pair JSON object is built by string concatenation so
                // kvmap is still sent.
                kvmap = "{\"" + key + "\":\"" + value + "\"}";
            }
            requestData.put("kvmap", kvmap);
        } else {
            requestData.put("dataKey", key);
        }
        requestData.put("token", DAULoginManager.getInstance().getToken());
        // Report and fetch always carry both token and userId, whatever path is used.
        requestData.put("userId", DAULoginManager.getInstance().getUserId());
        requestData.putAll(LoginConstant.getInstance().getBaseMap());

        if (service == null) {
            service = Executors.newCachedThreadPool();
        }
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String abUrl = LoginConstant.getInstance().getBaseUrl() + uploadDataPath;
                    String result = NetUtil.getUrlDataEncryption(abUrl, getEncodeDate(requestData));
                    log("loginSever result: " + result);
                    String resultDecode = LoginUtils.getInstance().getDeCode(result);
                    log("loginSever resultDecode: " + resultDecode);
                    onReprotData(key, resultDecode, serverResultListener);
                } catch (Exception e) {
                    log("result Exception " + e);
                    // Any exception in the request, decode or parse step reports failure with just
                    // the key, without a message or code.
                    serverResultListener.onFail(key);
                    uploadFailExceptionEvent(e);
                }
            }
        });
    }

    /**
     * Outcomes: unparseable JSON gives onFail code "1000"; a null bean (Gson returns null for
     * empty input) gives "1001"; code "0" gives onSuccess; "-99" runs offLineLogin and then
     * offLine. Any other code passes the server's msg and code to onFail.
     */
    @SuppressWarnings("unchecked")
    private void onCancelSuccess(String onCancelResult, LoginServerResult listener) {
        Gson gson = new Gson();
        LoginResultBean resultBean;
        try {
            resultBean = gson.fromJson(onCancelResult, LoginResultBean.class);
        } catch (Exception e) {
            log(" json Exception " + onCancelResult);
            if (listener != null) {
                listener.onFail("json Exception" , "1000");
            }
            return;
        }
        log("result:" + resultBean);
        if (resultBean == null) {
            log(" resultBean " + onCancelResult);
            if (listener != null) {
                listener.onFail("date null" , "1001");
            }
            return;
        }
        log(" code: " +resultBean.getCode());
        if ("0".equals(resultBean.getCode())) {
            log("数据请求成功");
            if (listener != null) {
                listener.onSuccess(resultBean);
            }
            return;
        }else if ("-99".equals(resultBean.getCode())) {
            // offLineLogin waits for the manager before the listener is told, so the offline state
            // is in place when offLine runs.
            offLineLogin();
            if (listener != null) {
                listener.offLine();
            }
            return;
        }
        if (listener != null) {
            listener.onFail(resultBean.getMsg() , resultBean.getCode());
        }
    }

    /**
     * Same outcome mapping as onCancelSuccess, written as one else-if chain instead of early
     * returns.
     */
    @SuppressWarnings("unchecked")
    private void onLoginSuccess(String onLoginResult, LoginServerResult listener) {
        Gson gson = new Gson();
        LoginResultBean resultBean;
        try {
            resultBean = gson.fromJson(onLoginResult, LoginResultBean.class);
        } catch (Exception e) {
            log(" json Exception " + onLoginResult);
            if (listener != null) {
                listener.onFail("json Exception" , "1000");
            }
            return;
        }
        log("result:" + resultBean);
        if (resultBean == null) {
            log(" resultBean " + onLoginResult);
            if (listener != null) {
                listener.onFail("date null" , "1001");
            }
            return;
        }
        log(" code: " +resultBean.getCode());
        if ("0".equals(resultBean.getCode())) {
            log("数据请求成功");
            if (listener != null) {
                listener.onSuccess(resultBean);
            }
        }else if ("-99".equals(resultBean.getCode())) {
            offLineLogin();
            if (listener != null) {
                listener.offLine();
            }
        }else {
            if (listener != null) {
                listener.onFail(resultBean.getMsg() , resultBean.getCode());
            }
        }
    }

    /**
     * Has no "-99" branch, so an offline answer to logout reaches onFail with the server's msg and
     * code instead of offLine.
     */
    @SuppressWarnings("unchecked")
    private void onLogoutSuccess(String onLogoutResult, LoginServerResult listener) {
        Gson gson = new Gson();
        LoginResultBean resultBean;
        try {
            resultBean = gson.fromJson(onLogoutResult, LoginResultBean.class);
        } catch (Exception e) {
            log(" json Exception " + onLogoutResult);
            if (listener != null) {
                listener.onFail("json Exception" , "1000");
            }
            return;
        }
        log("result:" + resultBean);
        if (resultBean == null) {
            log(" resultBean " + onLogoutResult);
            if (listener != null) {
                listener.onFail("date null" , "1001");
            }
            return;
        }
        log(" code: " +resultBean.getCode());
        if ("0".equals(resultBean.getCode())) {
            if (listener != null) {
                listener.onSuccess(resultBean);
            }
        }else {
            if (listener != null) {
                listener.onFail(resultBean.getMsg() , resultBean.getCode());
            }
        }
    }

    /**
     * On code "0", the value is read from the kvmap object only if the raw reply text contains
     * "kvmap" anywhere; otherwise success is reported with "". With reply
     * {"code":"0","kvmap":{"level":"3"}}, key "level" gives onSuccess("level","3").
     */
    @SuppressWarnings("unchecked")
    private void onReprotData(String key, String onReprotResult, LoginUpDataResultListener listener) {
        Gson gson = new Gson();
        LoginResultBean resultBean;
        try {
            resultBean = gson.fromJson(onReprotResult, LoginResultBean.class);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFail(key);
            }
            return;
        }
        if ("0".equals(resultBean.getCode())) {
            log("数据请求成功");
            if (onReprotResult.contains("kvmap")) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(onReprotResult).getJSONObject("kvmap");
                    String value = jsonObject.getString(key);
                    log("=== value:" + value);
                    if (listener != null) {
                        listener.onSuccess(key, value);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                       if (jsonObject != null) {
                           listener.onSuccess(key, jsonObject.toString());
                       }else {
                           listener.onSuccess(key, "");
                       }
                   }
                }
            }else {
                if (listener != null) {
                    listener.onSuccess(key, "");
                }
            }
            return;
        }else if ("-99".equals(resultBean.getCode())) {
            // "-99" runs the offline handling and then still falls through to onFail, as every
            // non-zero code does.
            offLineLogin();
        }
        listener.onFail(key);
    }

    private void uploadFailExceptionEvent(Exception e1) {  //接口失败
        // The message checks run only when the device has a validated connection and the exception
        // carries a non-empty message.
        boolean isLine = NetworkManager.getInstance().isConnectByValidated(UserApp.curApp());
        String errorMsg = e1.getMessage();
        log("网络异常，准备上报事件，e: " + errorMsg);
        if (isLine && !TextUtils.isEmpty(errorMsg)) {
            if (errorMsg.contains("响应代码错误")) {
                Pattern pattern = Pattern.compile("[^0-9]");
                pattern.matcher(errorMsg);
            }else if (errorMsg.contains("超时")){

            }
        }
    }

    //  外部接口

    /**
     * 取消接口调用
     */
    public void cancelCancelDate(LoginServerResult listener) {
        HashMap<String, Object> requestData = new HashMap<>();
        // delStatus is the only difference between this call and cancelConfirmDate: 0 here, 1
        // there, on the same cancel path.
        requestData.put("delStatus", 0);
        requestData.put("userId", DAULoginManager.getInstance().getUserId());
        loginCancelService(requestData, listener, "/UserPropServ/ctrlztn/cancel/version/v3");
    }

    /**
     * 确认注销接口调用
     */
    public void cancelConfirmDate(LoginServerResult listener) {
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("delStatus", 1);
        requestData.put("userId", DAULoginManager.getInstance().getUserId());
        loginCancelService(requestData, listener, "/UserPropServ/ctrlztn/cancel/version/v3");
    }

    /**
     * 上报用户数据接口调用
     */
    public void reportDate(String key, String value, LoginUpDataResultListener listener) {
        // A null value becomes "", so the kvmap pair always carries a string value.
        if (value == null) {
            value = "";
        }
        reportService(key, value, "/UserPropServ/userdata/reportUserData", listener);
    }

    /**
     * 获取用户数据接口调用
     */
    public void getDate(String key, LoginUpDataResultListener listener) {
        // The empty value is never sent, because on the getUserData path reportService puts only
        // dataKey.
        reportService(key, "", "/UserPropServ/userdata/getUserData", listener);
    }

    /**
     * Serializes the whole request map, including token and base keys, to one JSON string and
     * passes it to jniCall with "3". NumberParser.toText of that result is sent as ENCODE_DATA
     * next to apiVer "2.2", so the returned map has exactly these two keys.
     */
    public HashMap<String, Object> getEncodeDate(HashMap<String, Object> requestData) {
        String data = new Gson().toJson(requestData);
        log("加密前：" + data);
        HashMap<String, Object> alldata = new HashMap<>();
        alldata.put("apiVer", "2.2");
        alldata.put("ENCODE_DATA", NumberParser.toText(UserAppEnv.getAppEnv().jniCall("3", data)));
        log("加密：" + NumberParser.toText(UserAppEnv.getAppEnv().jniCall("3", data)));
        return alldata;
    }

    @SuppressWarnings("unchecked")
    public void getUnBindService(HashMap<String, Object> requestData, LoginServerResult listener) {
        // Unbind and password requests always carry the manager's current userId, overwriting any
        // the caller put.
        requestData.put("userId", DAULoginManager.getInstance().getUserId());
        loginService(requestData, listener, "/UserPropServ/aggreLogin/removeBind");
    }

    @SuppressWarnings("unchecked")
    public void getYzmService(HashMap<String, Object> requestData, LoginServerResult listener) {
        requestData.put("userId", DAULoginManager.getInstance().getUserId());
        log("requestData：" + requestData);
        loginService(requestData, listener, "/UserPropServ/aggreLogin/unionPassword");
    }

    /**
     * Posts to the same login path as a type-0 login, but it neither records the map for
     * directLoginService nor consumes needUserId. userId is added only when isService is true.
     */
    @SuppressWarnings("unchecked")
    public void getLoginService(boolean isService, HashMap<String, Object> requestData, LoginServerResult listener) {
        if (isService) {
            requestData.put("userId", DAULoginManager.getInstance().getUserId());
        }
        loginService(requestData, listener, "/UserPropServ/ctrlztn/login/version/v3");
    }

    public void setNeedUserId(boolean needUserId) {
        this.needUserId = needUserId;
    }

    /**
     * 调用自己服务端
     * @param type type:0登录、1绑定、2更换
     */
    public void getLoginService(int type, HashMap<String, Object> requestData, LoginServerResult listener) {
        String path;
        if (type == 0) {
            // Consumed on first use, so only one login after setNeedUserId(true) gets userId this
            // way.
            if (needUserId) {
                needUserId = false;
                requestData.put("userId", DAULoginManager.getInstance().getUserId());
            }
            // 直连登录时使用[当前登录时userId为空]
            requestDataRecord = requestData;
            // Config switch read with a default of false; when set, every type-0 login carries
            // userId whether or not needUserId was on.
            if (ConstantLookup.getAdsBoolean("LOGIN_ADD_USER_ID", false)) {
                requestData.put("userId", DAULoginManager.getInstance().getUserId());
            }
            path = "/UserPropServ/ctrlztn/login/version/v3";
        }else if (type == 1) {
            requestData.put("userId", DAULoginManager.getInstance().getUserId());
            path = "/UserPropServ/aggreLogin/bind";
        }else {
            requestData.put("userId", DAULoginManager.getInstance().getUserId());
            path = "/UserPropServ/aggreLogin/updateUnionInfo";
        }
        loginService(requestData, listener, path);
    }

    /**
     * Replays the map from the last type-0 login with rTFlag true and without userId. If no type-0
     * login has run, it returns without calling the listener. Because that earlier loginService
     * already put a token in the map, the replay keeps that token instead of taking the manager's
     * current one.
     */
    public void directLoginService(LoginServerResult listener) {
        if (requestDataRecord != null) {
            // 直连登录标志
            requestDataRecord.put("rTFlag", true);
            // 直连登录时使用[当前登录时userId为空]
            if (requestDataRecord.containsKey("userId")) {
                requestDataRecord.remove("userId");
            }
            loginService(requestDataRecord, listener, "/UserPropServ/ctrlztn/login/version/v3");
        }
    }

    /**
     * Builds its request and worker task inline instead of going through loginService, and always
     * overwrites token and userId with the manager's current values before adding the base map.
     */
    public void logoutService(final LoginServerResult listener) {
        final LoginServerResult serverResultListener = ScheduleMainInvocationHandler.scheduleMainThread(listener, LoginServerResult.class);
        final HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("token", DAULoginManager.getInstance().getToken());
        requestData.put("userId", DAULoginManager.getInstance().getUserId());
        requestData.putAll(LoginConstant.getInstance().getBaseMap());

        if (service == null) {
            service = Executors.newCachedThreadPool();
        }
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String abUrl = LoginConstant.getInstance().getBaseUrl() + "/UserPropServ/ctrlztn/logout/version/v3";
                    String result = NetUtil.getUrlDataEncryption(abUrl, getEncodeDate(requestData));
                    log("loginSever result: " + result);
                    String resultDecode = LoginUtils.getInstance().getDeCode(result);
                    log("loginSever resultDecode: " + resultDecode);
                    // Parsed by onLogoutSuccess, so a "-99" reply here reaches onFail rather than
                    // triggering offline handling.
                    onLogoutSuccess(resultDecode, serverResultListener);
                } catch (Exception e) {
                    log("result Exception " + e);
                    serverResultListener.onFail("request error", "10003");
                    uploadFailExceptionEvent(e);
                }
            }
        });
    }

}
