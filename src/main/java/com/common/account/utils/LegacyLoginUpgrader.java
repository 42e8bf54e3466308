/*
 * Moves users whose login data was saved by older login versions onto the current account login.
 * checkFirstUpgrade tests, in order, a persisted success flag, an existing token, stored sync info
 * and stored local user info, and stops at the first match; only the local user info branch sends
 * a login request. Requests go through LoginApiClient, and a successful result is passed to
 * AccountLoginManager.onUpgradeLoginSuccess. Stored strings are AES-decrypted with secretKey
 * before Gson parses them. getLoginUserInfo goes the other way, turning the current login data
 * into the older UserInfo shape.
 */
package com.common.account.utils;

import android.text.TextUtils;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;
import com.common.account.bean.LoginUserInfo;
import com.common.account.manager.AccountLoginManager;
import com.common.common.UserApp;
import com.common.common.login.UserInfo;
import com.common.common.utils.AesUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.login.callback.LoginCallback;

public class LegacyLoginUpgrader {
    /**
     * Key for decrypting both the sync info and the stored local user info.
     */
    private final String secretKey;

    public LegacyLoginUpgrader() {
        secretKey = "DECRYPT_KEY_HERE";
    }

    //兼容升级3.0
    public void checkFirstUpgrade() {
        // Order matters: the token and sync-info branches only log and return, so a user who
        // matches them never reaches upgradeFromLocalUser. With no match at all, nothing is sent.
        if (SharedPreferencesUtil.getInstance().getBoolean("account_login3_success", false)) {
            //已经登录并且升级成功
            return;
        }
        if (!TextUtils.isEmpty(AccountLoginManager.getInstance().getToken())) {
            log("首次升级,旧版本2.0");
            //标记是2.0
            return;
        }
        if (hasSyncInfo()) {
            log("首次升级,旧版本1.5");
            //上次升级是1.5
            return;
        }
        if (upgradeFromLocalUser()) {
            log("首次升级,旧版本1.0");
            //1.0
            return;
        }
        //全新登录的不处理
    }

    /**
     * 使用旧账号信息请求登录
     */
    private void upgradeLogin(HashMap<String, Object> hashMap, String visUserId) {
        // The request is asynchronous. Only onSuccess changes state; the other outcomes just log,
        // and nothing here retries.
        LoginApiClient.getInstance().requestLogin(false, hashMap, new LoginCallback() {
            @Override
            public void offLine() {
                log("升级首次登录token失效");
                //token失效,等待重登
            }

            @Override
            public void onCancel() {
                log( " onCancel");
            }

            @Override
            public void onFail(String msg, String code) {
                log("升级首次登录失败 code"+code+" msg "+msg);
            }

            @Override
            public void onSuccess(LoginResultBean userInfo) {
                log("升级首次登录成功");
                //游客升级时保留原用户id
                if(!TextUtils.isEmpty(visUserId)){
                    // visUserId is non-empty only on the tourist path. There, the server's openId
                    // is replaced with the old tourist userId, so a stored id u1 becomes the new
                    // openId u1.
                    LoginDateBean data = userInfo.getData();
                    if(data!=null){
                        LoginUserInfo userInfo1 = data.getUserInfo();
                        if(userInfo1!=null){
                            userInfo1.setOpenId(visUserId);
                        }
                    }
                }
                AccountLoginManager.getInstance().onUpgradeLoginSuccess(userInfo);
            }
        });
    }

    /**
     * 使用存储的token登录
     */
    private boolean loginWithSavedToken() {
        //使用存储的登录信息直接登录的,旧登录使用的信息,
        String loginUserInfo2 = SharedPreferencesUtil.getInstance().getString("dbt_login_userInfo", "");
        log("loginUserInfo2: " + loginUserInfo2);
        // Parses the JSON saved under dbt_login_userInfo and requests a type 1, subType 0 login
        // with its token and userId. A true result means the request was sent, not that it
        // succeeded; a parse error is printed and yields false.
        if (!TextUtils.isEmpty(loginUserInfo2)) {
            try {
                Gson gson = new Gson();
                LoginDateBean jsonObject = gson.fromJson(loginUserInfo2, LoginDateBean.class);
                log("jsonObject: " + jsonObject);
                if (jsonObject != null) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("type", 1);
                    hashMap.put("subType", 0);
                    hashMap.put("token", jsonObject.getToken());
                    hashMap.put("userId", jsonObject.getUserId());
                    upgradeWithoutOpenId(hashMap);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 清除登陆缓存
     */
    private void clearLoginCache() {
        // Empties both keys that getLocalUserInfo reads: the current one and the older fallback.
        SharedPreferencesUtil.getInstance().setString("login_user_info_current", "");
        SharedPreferencesUtil.getInstance().setString("login_user_info", "");
    }

    /**
     * log打印方法
     */
    private void log(String msg) {
      LoginUtils.logDebug("LoginLaunchAtomicUtil: " + msg);
    }

    /**
     * 清除同步用户信息
     */
    private void clearSyncInfo() {
        SharedPreferencesUtil.getInstance().setString("syncinfo_userinfo", "");
    }

    /**
     * 是否存在同步用户信息
     */
    private boolean hasSyncInfo() {
        // True only when the decrypted sync info parses to a non-empty map. getSyncUserInfo
        // returns an empty map once the success flag is set or when decryption returns null.
        return !getSyncUserInfo().isEmpty();
    }

    private void upgradeWithoutOpenId(HashMap<String, Object> hashMap) {
        upgradeLogin(hashMap, "");
    }

    /**
     * 尝试从旧用户信息升级
     */
    private boolean upgradeFromLocalUser() {
        // Tourists log in as type 5, subType 0, keeping their old userId; other users go through
        // upgradeFromUserInfo. Returns true whenever local info exists, before the async request
        // has any result.
        UserInfo userInfo = getLocalUserInfo();
        if (userInfo != null) {
            if (userInfo.type == UserInfo.UserType.TOURIST) {
                //游客登录模式
                HashMap<String, Object> hashMap2 = new HashMap<>();
                hashMap2.put("type", 5);
                hashMap2.put("subType", 0);
                upgradeLogin(hashMap2,userInfo.userId);
            } else {
                //使用userInfo升级
                upgradeFromUserInfo(userInfo);
            }
            return true;
        }
        return false;
    }

    /**
     * Maps the old account type to a subType and sends a type 2 login with the old openId, name,
     * icon and unionId. For example, a QQ user gives subType 2, while types not listed, such as
     * SDK or TOURIST, give 0.
     */
    public void upgradeFromUserInfo(UserInfo userInfo) {
        int subType;
        if (userInfo.type == UserInfo.UserType.WECHAT) {
            //1 微信
            subType = 1;
        } else if (userInfo.type == UserInfo.UserType.QQ) {
            //2 QQ
            subType = 2;
        } else if (userInfo.type == UserInfo.UserType.FACEBOOK) {
            //3Facebook
            subType = 3;
        } else if (userInfo.type == UserInfo.UserType.LINE) {
            //:4 Line
            subType = 4;
        } else if (userInfo.type == UserInfo.UserType.APP) {
            //:6 APP
            subType = 6;
        } else if (userInfo.type == UserInfo.UserType.GOOGLE) {
            //:7 google
            subType = 7;
        } else if (userInfo.type == UserInfo.UserType.GOOGLE_GAME_SERVICE) {
            //:8 google_game_service
            subType = 8;
        } else {
            //其余类型
            subType = 0;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", 2);
        hashMap.put("subType", subType);
        hashMap.put("openId", userInfo.openId);
        hashMap.put("name", userInfo.userName);
        hashMap.put("icon", userInfo.icon);
        hashMap.put("unionId", userInfo.unionId);
        log( " name :" + userInfo.userName);
        log( " icon :" + userInfo.icon);
        log( " openId :" + userInfo.openId);
        upgradeWithoutOpenId(hashMap);

    }


    /**
     * 获取本地缓存的sync用户信息
     */
    public Map<String, Object> getSyncUserInfo() {
        // Once the upgrade has succeeded, sync info is treated as absent.
        if (SharedPreferencesUtil.getInstance().getBoolean("account_login3_success", false)) {
            return new HashMap<>();
        }
        log("getUserInfo");
        String userInfo = UserApp.getSharePrefParamValue(UserApp.curApp().getMainAct(), "syncinfo_userinfo", "");
        // Uses the same key and fixed IV as getLocalUserInfo.
        userInfo = AesUtil.decrypt(userInfo, secretKey, "0000000000000000");
        log("userInfo:" + userInfo);
        if (userInfo == null) {
            return new HashMap<>();
        }
        Map<String, Object> allData;
        try {
            Gson gson = new Gson();
            // Parsed into a raw Map, so Gson turns JSON numbers into Double. Malformed JSON falls
            // back to an empty map.
            allData = gson.fromJson(userInfo, Map.class);
        } catch (Exception e) {
            allData = new HashMap<>();
        }
        log("syncInfoUserInfo:" + allData.toString());
        return allData;
    }


    /**
     * 获取本地缓存的用户信息
     */
    public UserInfo getLocalUserInfo() {
        UserInfo userInfo = null;
        try {
            //获取上次登录的用户账户信息
            String userInfoStr = SharedPreferencesUtil.getInstance().getString("login_user_info_current", "");
            // The current key wins; the older key is read only when the current one is empty.
            if (TextUtils.isEmpty(userInfoStr)) {
                userInfoStr = SharedPreferencesUtil.getInstance().getString("login_user_info", "");
            }
            if (!userInfoStr.equals("")) {
                String decrypt = AesUtil.decrypt(userInfoStr,
                       secretKey, "0000000000000000");
                log("getUserInfo1_0: " + decrypt);
                userInfo = new Gson().fromJson(decrypt, UserInfo.class);
            }
            //游客信息在非0的服务器上一律不可见
            if (userInfo != null && userInfo.type == UserInfo.UserType.TOURIST) {
                // This runs inside the try, so any exception from decryption, parsing or the base
                // URL lookup is printed, and the value held so far is returned. That value is null
                // if parsing never completed.
                if (!LoginUtils.getApiConfig().getBaseUrl().contains("0")) {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * 获取登录用户信息与之进行转换
     */
    public UserInfo getLoginUserInfo() {
        // Builds a fresh UserInfo from the current login, or returns null when there is none.
        // nickName and userName both take the server user name, and userId starts as the openId.
        LoginDateBean userInfo = AccountLoginManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return null;
        }
        LoginUserInfo userInfo1 = userInfo.getUserInfo();
        List<LoginAccountInfo> accountInfo = userInfo.getAccountInfo();
        UserInfo oldUserInfo = new UserInfo();
        if (userInfo1 != null) {
            oldUserInfo.nickName = userInfo1.getUserName();
            oldUserInfo.userName = userInfo1.getUserName();
            oldUserInfo.icon = userInfo1.getIcon();
            oldUserInfo.openId = userInfo1.getOpenId();
            oldUserInfo.userId = userInfo1.getOpenId();
            //赋值type
            if (accountInfo != null && accountInfo.size() > 0) {
                // type is set only when an account entry exists and userType is non-empty;
                // otherwise it keeps UserInfo's default.
                LoginAccountInfo firstAccountInfo = accountInfo.get(0);
                int type = firstAccountInfo.getType();
                int subType = firstAccountInfo.getSubType();
                String userType = userInfo1.getUserType();
                if (!TextUtils.isEmpty(userType)) {
                    // The codes mirror the subType numbers in upgradeFromUserInfo except 6: "6",
                    // like any unlisted code, becomes SDK rather than APP.
                    switch (userType) {
                        case "1":
                            oldUserInfo.type = UserInfo.UserType.WECHAT;
                            break;
                        case "2":
                            oldUserInfo.type = UserInfo.UserType.QQ;
                            break;
                        case "3":
                            oldUserInfo.type = UserInfo.UserType.FACEBOOK;
                            break;
                        case "4":
                            oldUserInfo.type = UserInfo.UserType.LINE;
                            break;
                        case "7":
                            oldUserInfo.type = UserInfo.UserType.GOOGLE;
                            break;
                        case "8":
                            oldUserInfo.type = UserInfo.UserType.GOOGLE_GAME_SERVICE;
                            break;
                        default:
                            oldUserInfo.type = UserInfo.UserType.SDK;
                            break;
                    }
                }
            }
            // The visitor flag overrides the switch: type becomes TOURIST, and userId falls back
            // to the device id when the openId was empty.
            if(userInfo1.isVisitorFlag()){
                if(TextUtils.isEmpty(oldUserInfo.userId))
                    oldUserInfo.userId = userInfo1.getDeviceId();
                oldUserInfo.type = UserInfo.UserType.TOURIST;
            }
        }

        return oldUserInfo;
    }
}
