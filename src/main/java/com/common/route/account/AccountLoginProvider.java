/*
 * Declares the account calls the game makes: setup with the Application and a hook after the first
 * game scene loads, sign-in with or without UI, account switching and log-off, login state and
 * user info returned as int or String, and cloud data upload and fetch. Like the other provider
 * interfaces here, it extends AccountLoginBase.
 */
package com.common.route.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.router.api.AccountLoginBase;

/**
 * Account sign-in, routed through ServiceRouter (AccountLoginHelper).
 */
public interface AccountLoginProvider extends AccountLoginBase {
    void init(Application application);

    void loginComStatic(int type, String callback);

    void initInGameFirstSceneLoadEnd(Context context);

    void serverLoginApp();

    void serverLoginAppOtherType(int subType);

    int serverLoginState();

    String serverLoginGetHwUserInfo();

    String serverLoginGetUserInfo(boolean isNeedFull);

    /**
     * The four NoUi calls take the login type and user id as plain strings; the bind and unbind
     * calls add a token and an extra data string.
     */
    void serverNoUiLoginApp(String loginType, String userId, String uToken);

    void serverNoUiBindAccount(String loginType, String userId, String uToken, String data);

    void serverNoUiUnBindAccount(String loginType, String userId, String token, String extendInfo);

    void serverNoUiLoginUpDateAccount(String forLoginType, String loginType, String userId);

    void serverLoginShowUserCenter(boolean showExit);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void doAccountLoginOff();

    void serverLoginExit();

    void serverChangeLoginAccount();

    void serverLoginGetUnionCode(String gameCode, String channelId);

    void serverClearUserData();

    void serverLoginUploadData(String dataJson, String callbackInfo);

    void serverLoginGetData(String callbackInfo);

    /**
     * The 1_5 pair takes the same parameters as the plain upload and fetch pair, and callbackInfo
     * is a string, not a listener, in both.
     */
    void serverLoginUploadData1_5(String dataJson, String callbackInfo);

    void serverLoginGetData1_5(String callbackInfo);

    String serverLoginSupportItemInfo();

    void serverLoginThirdSDK();

    void serverTouristBindThridLogin();
}
