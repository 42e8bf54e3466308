/*
 * Carries a login over from older locally stored account data into the current server login on the
 * first start after an upgrade. serverLoginCompatible is the entry point: it stops if the
 * account_login3_success flag or a current token exists, then probes the older stores in a fixed
 * order. Of the paths it tries, only the 1.0 path sends a request. Requests go through
 * doLoginServer to LoginNetUtils, and a successful result is handed to
 * DAULoginManager.loginCompatibleSuccess. The getUserInfo methods decrypt stored strings with
 * AesUtil and PASSWORD and parse them with Gson; scheduleUserInfo1_0 and doParamsData1_0 convert
 * between the LoginDateBean shape and the older UserInfo shape.
 */
package com.common.account.utils;

import android.text.TextUtils;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;
import com.common.account.bean.LoginUserInfo;
import com.common.account.listener.LoginServerResult;
import com.common.account.manager.DAULoginManager;
import com.common.common.UserApp;
import com.common.common.login.UserInfo;
import com.common.common.utils.AesUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 适配老版本升级后的首次登录
 */
public class LoginCompatibleUtil {

    /**
     * Key used by both getUserInfo1_0 and getUserInfo1_5 with AesUtil.decrypt; changing it stops
     * values already stored from decrypting.
     */
    private final String PASSWORD = "2019we0719dobest";

    public UserInfo getUserInfo1_0() {
        UserInfo userInfo = null;
        try {
            // The current-user key is preferred; the general login_user_info key is read only when
            // the current one is empty.
            String userStr = SharedPreferencesUtil.getInstance().getString("login_user_info_current", "");
            if (TextUtils.isEmpty(userStr)) {
                userStr = SharedPreferencesUtil.getInstance().getString("login_user_info", "");
            }
            if (!userStr.equals("")) {
                String userInfo3Str = AesUtil.decrypt(userStr, PASSWORD, "0000000000000000");
                log("getUserInfo1_0: " + userInfo3Str);
                userInfo = new Gson().fromJson(userInfo3Str, UserInfo.class);
            }

            if (null != userInfo) {
                // A stored tourist is dropped and null returned when the string from
                // getAppLoginType does not contain "0"; every other user type is returned as
                // parsed.
                if (userInfo.type == UserInfo.UserType.TOURIST
                        && !LoginUtils.getInstance().getAppLoginType().contains("0")) {
                    return null;
                }
            }
        } catch (Exception e) {
            // A failure in reading, decrypting or parsing is swallowed; if it happens before
            // parsing completes, the method returns null.
            e.printStackTrace();
        }
        return userInfo;
    }

    public Map<String, Object> getUserInfo1_5() {
        // Once account_login3_success is set, the older store is ignored, and the empty map tells
        // doCompatible1_5 there is nothing to migrate.
        if (SharedPreferencesUtil.getInstance().getBoolean("account_login3_success", false)) {
            return new HashMap<>();
        }
        log("getUserInfo");
        Map<String, Object> syncInfoUserInfo;

        String userStr = UserApp.getSharePrefParamValue(UserApp.curApp(), "syncinfo_userinfo", "");
        // Unlike getUserInfo1_0, this decryption is outside any try, so an exception it throws
        // reaches the caller.
        String userInfoStr = AesUtil.decrypt(userStr, PASSWORD, "0000000000000000");
        log("userInfo:" + userInfoStr);
        if (TextUtils.isEmpty(userInfoStr)) {
            return new HashMap<>();
        }
        try {
            // Gson parses into a raw Map, so nested objects come back as maps and numbers as
            // doubles; a malformed string yields an empty map instead of an error.
            syncInfoUserInfo = new Gson().fromJson(userInfoStr, Map.class);
        } catch (Exception e) {
            syncInfoUserInfo = new HashMap<>();
        }
        log("syncInfoUserInfo:" + syncInfoUserInfo.toString());
        return syncInfoUserInfo;
    }

    private void clearUserInfo1_0() {
        // Keys are emptied rather than removed; getUserInfo1_0 treats an empty value as absent.
        SharedPreferencesUtil.getInstance().setString("login_user_info_current", "");
        SharedPreferencesUtil.getInstance().setString("login_user_info", "");
    }

    private void clearUserInfo1_5() {
        SharedPreferencesUtil.getInstance().setString("syncinfo_userinfo", "");
    }

    private boolean doCompatible2_0() {
        // Unlike the 1.0 and 1.5 stores, this value is parsed as plain JSON without decryption.
        String loginUserInfo = SharedPreferencesUtil.getInstance().getString("dbt_login_userInfo", "");
        log("loginUserInfo2: " + loginUserInfo);
        if (!TextUtils.isEmpty(loginUserInfo)) {
            try {
                Gson gson = new Gson();
                LoginDateBean jsonObject = gson.fromJson(loginUserInfo, LoginDateBean.class);
                log("jsonObject: " + jsonObject);
                if (null != jsonObject) {
                    HashMap<String, Object> params = new HashMap<>();
                    // Request type 1 logs in again with the saved token and userId. Returning true
                    // only means the request was issued; success or failure is reported through
                    // the callbacks in doLoginServer.
                    params.put("type", 1);
                    params.put("subType", 0);
                    params.put("token", jsonObject.getToken());
                    params.put("userId", jsonObject.getUserId());
                    doLoginServer(params);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }
        // Reached when the JSON parses to null or an exception was caught.
        return false;
    }


    private boolean doCompatible1_0() {
        UserInfo userInfo;
        userInfo = getUserInfo1_0();
        if (null != userInfo) {
            // Tourists log in again as request type 5 with no credentials, and their old userId is
            // passed on so onSuccess can write it into the result's openId. All other users go
            // through doParamsData1_0.
            if (userInfo.type == UserInfo.UserType.TOURIST) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("type", 5);
                params.put("subType", 0);
                doLoginServer(params, userInfo.userId);
            } else {
                doParamsData1_0(userInfo);
            }
            // True for any non-null stored user, which ends the chain in serverLoginCompatible.
            return true;
        }
        return false;
    }

    /**
     * Builds an older-style UserInfo from DAULoginManager's current login data. It returns null
     * only when no login data exists, and an empty UserInfo when that data has no user part.
     */
    public UserInfo scheduleUserInfo1_0() {
        LoginDateBean bean = DAULoginManager.getInstance().getLoginDateConfig();
        if (null == bean) {
            return null;
        }
        LoginUserInfo loginUserInfo = bean.getUserInfo();
        List<LoginAccountInfo> accountInfo = bean.getAccountInfo();
        UserInfo userInfo = new UserInfo();
        if (null != loginUserInfo) {
            userInfo.nickName = loginUserInfo.getUserName();
            userInfo.userName = loginUserInfo.getUserName();
            userInfo.icon = loginUserInfo.getIcon();
            userInfo.openId = loginUserInfo.getOpenId();
            // userId is filled with the openId, not a separate id.
            userInfo.userId = loginUserInfo.getOpenId();
            // The type is mapped only when there is at least one account entry; otherwise it keeps
            // UserInfo's default.
            if (null != accountInfo && accountInfo.size() > 0) {
                LoginAccountInfo loginAccountInfo = accountInfo.get(0);
                loginAccountInfo.getType();
                loginAccountInfo.getSubType();
                String userType = loginUserInfo.getUserType();
                if (!TextUtils.isEmpty(userType)) {
                    // Codes map to platforms, for example "7" gives GOOGLE; any unlisted code,
                    // such as "5", falls through to SDK.
                    switch (userType) {
                        case "1":
                            userInfo.type = (UserInfo.UserType.WECHAT);
                            break;
                        case "2":
                            userInfo.type = (UserInfo.UserType.QQ);
                            break;
                        case "3":
                            userInfo.type = (UserInfo.UserType.FACEBOOK);
                            break;
                        case "4":
                            userInfo.type = (UserInfo.UserType.LINE);
                            break;
                        case "7":
                            userInfo.type = (UserInfo.UserType.GOOGLE);
                            break;
                        case "8":
                            userInfo.type = (UserInfo.UserType.GOOGLE_GAME_SERVICE);
                            break;
                        default:
                            userInfo.type = (UserInfo.UserType.SDK);
                            break;
                    }
                }
            }
            // The visitor flag overrides whatever type was mapped above, and the device id fills
            // userId only when openId was empty.
            if (loginUserInfo.isVisitorFlag()) {
                if (TextUtils.isEmpty(userInfo.userId)) {
                    userInfo.userId = loginUserInfo.getDeviceId();
                }
                userInfo.type = (UserInfo.UserType.TOURIST);
            }

        }
        return userInfo;
    }

    /**
     * Turns an older UserInfo into a request of type 2, with the platform code in subType. For
     * example, a QQ user gives subType 2, while types without a branch, such as SDK or TOURIST,
     * leave subType at 0.
     */
    public void doParamsData1_0(UserInfo userInfo) {
        // 封装参数
        int type = 0;
        if (userInfo.type == UserInfo.UserType.WECHAT) {
            type = 1;
        } else if (userInfo.type == UserInfo.UserType.QQ) {
            type = 2;
        } else if (userInfo.type == UserInfo.UserType.FACEBOOK) {
            type = 3;
        } else if (userInfo.type == (UserInfo.UserType.LINE)) {
            type = 4;
        } else if (userInfo.type == UserInfo.UserType.APP) {
            type = 6;
        } else if (userInfo.type == UserInfo.UserType.GOOGLE) {
            type = 7;
        } else if (userInfo.type == UserInfo.UserType.GOOGLE_GAME_SERVICE) {
            type = 8;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("subType", type);
        params.put("openId", userInfo.openId);
        params.put("name", userInfo.userName);
        params.put("icon", userInfo.icon);
        params.put("unionId", userInfo.unionId);
        log(" name :" + userInfo.userName);
        log(" icon :" + userInfo.icon);
        log(" openId :" + userInfo.openId);
        doLoginServer(params);
    }

    private boolean doCompatible1_5() {
        Map<String, Object> syncInfo = getUserInfo1_5();
        // True when the 1.5 store holds any parsed entry; no login request is built from it here.
        if (!syncInfo.isEmpty()) {
            return true;
        }
        return false;
    }

    public void serverLoginCompatible() {
        // Each check returns early, so at most one older store is migrated, and the 1.5 store
        // takes precedence over the 1.0 store.
        if (SharedPreferencesUtil.getInstance().getBoolean("account_login3_success", false)) {
            return;
        }
        // A non-empty token from DAULoginManager ends the method without sending any request.
        if (!TextUtils.isEmpty(DAULoginManager.getInstance().getToken())) {
            log("首次升级,旧版本2.0");
            return;
        }

        if (doCompatible1_5()) {
            log("首次升级,旧版本1.5");
            return;
        }
        if (doCompatible1_0()) {
            log("首次升级,旧版本1.0");
        }
    }

    private void doLoginServer(HashMap<String, Object> params) {
        // An empty oldUserId leaves the server's openId untouched in onSuccess.
        doLoginServer(params, "");
    }

    private void doLoginServer(HashMap<String, Object> params, final String oldUserId) {
        LoginNetUtils.getInstance().getLoginService(false, params, new LoginServerResult() {
            @Override
            public void onSuccess(LoginResultBean loginResultBean) {
                log("升级首次登录成功");
                // For tourists, the openId in the server result is replaced with the old local
                // userId, so DAULoginManager receives that id.
                if (!TextUtils.isEmpty(oldUserId)) {
                    LoginDateBean dataBean;
                    LoginUserInfo userInfo;
                    dataBean = loginResultBean.getData();
                    if (null != dataBean) {
                        userInfo = dataBean.getUserInfo();
                        if (null != userInfo) {
                            userInfo.setOpenId(oldUserId);
                        }
                    }
                }
                DAULoginManager.getInstance().loginCompatibleSuccess(loginResultBean);
            }

            @Override
            public void onCancel() {
                // Cancel, failure and offline only log; nothing is retried or recorded here.
                log(" onCancel");
            }

            @Override
            public void onFail(String msg, String code) {
                log("升级首次登录失败 code" + code + " msg " + msg);
            }

            @Override
            public void offLine() {
                log("升级首次登录token失效");
            }
        });
    }

    private void log(String msg) {
        LoginUtils.LogLoginDebug("LoginLaunchAtomicUtil: " + msg);
    }
}
