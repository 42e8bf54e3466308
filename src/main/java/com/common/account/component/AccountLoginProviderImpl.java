/*
 * Implements the AccountLoginProvider route by forwarding most calls to the LoginManager
 * singleton, so login state lives in that manager rather than here. Several calls first set the
 * manager's 1.0 or 1.5 mode flag and then invoke a manager method. Paired entry points such as
 * serverLoginGetData and serverLoginGetData1_5 differ only in that flag. loginComStatic maps a
 * numeric type and callback to one manager entry point, and three methods instead pass this
 * provider to static methods of hvvee_2.
 */
package com.common.account.component;

import HS.hvvee_2;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.account.manager.LoginManager;
import com.common.account.utils.LoginUtils;
import com.common.common.UserApp;
import com.common.common.login.UserInfo;
import com.common.route.account.AccountLoginProvider;

import java.util.Arrays;

/**
 * @describe 账号登录路由
 */
public class AccountLoginProviderImpl implements AccountLoginProvider {


    @Override
    public void doAccountLoginOff() {
        LoginManager.getInstance().serverNoUiLoginOut();
    }

    @Override
    public void init(Application application) {
        LoginUtils.getInstance().init(application);
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        LoginManager.getInstance().initInGameFirstSceneLoadEnd(context);
    }

    @Override
    public void loginComStatic(int type, String callback) {
        // The 1.0 flag is set before branching and cleared only on the unsupported-type path, so
        // every supported branch runs with it on.
        LoginManager.getInstance().setLogin1_0(true);
        // A callback of "0" wins over type: type 108 with callback "0" calls
        // serverLoginAppOtherType(0), while type 108 with callback "x" reaches
        // serverLoginAppOtherType(108).
        if (TextUtils.equals("0", callback)) {
            LoginManager.getInstance().serverLoginAppOtherType(0);
        } else if (type == 1) {
            LoginManager.getInstance().serverLoginApp1_0();
        } else if (type == 0) {

            LoginManager.getInstance().serverChangeLoginAccount();

        } else if (Arrays.asList(107, 108, 111).contains(type)) {
            LoginManager.getInstance().serverLoginAppOtherType(type);

        } else {//其它
            // The flag is reset before failure is reported, so it does not stay set after an
            // unsupported request.
            LoginManager.getInstance().setLogin1_0(false);
            LoginManager.getInstance().loginFailCompatible1_0("不支持的登录形式");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void serverChangeLoginAccount() {
        // The 1.5 flag is set before the call, so the manager already has it when
        // serverLoginOrChangeAccount runs.
        LoginManager.getInstance().setLogin1_5(true);
        LoginManager.getInstance().serverLoginOrChangeAccount(false);
    }

    @Override
    public void serverClearUserData() {
        LoginManager.getInstance().serverNoUiClearUserDate();
    }

    @Override
    public void serverLoginApp() {
        LoginManager.getInstance().serverLoginApp();
    }

    @Override
    public void serverLoginAppOtherType(int subType) {
        LoginManager.getInstance().serverLoginAppOtherType(subType);
    }

    @Override
    public void serverLoginExit() {
        LoginManager.getInstance().serverNoUiLoginExit();
    }

    @Override
    public void serverLoginGetData(String callbackInfo) {
        // serverLoginGetData and serverLoginGetData1_5 call the same manager method and differ
        // only in the 1.5 flag set just before it; the upload pair below follows the same rule.
        LoginManager.getInstance().setLogin1_5(false);
        LoginManager.getInstance().serverLoginGetData(callbackInfo);
    }

    @Override
    public void serverLoginGetData1_5(String callbackInfo) {
        LoginManager.getInstance().setLogin1_5(true);
        LoginManager.getInstance().serverLoginGetData(callbackInfo);
    }

    @Override
    public String serverLoginGetHwUserInfo() {
        return LoginManager.getInstance().serverLoginGetHuaWeiUserInfo();
    }

    @Override
    public void serverLoginGetUnionCode(String msisdn, String sdkToken) {
        LoginManager.getInstance().serverNoUiGetUnionCode(msisdn, sdkToken);
    }

    @Override
    public String serverLoginGetUserInfo(boolean isTableStyle) {
        // True returns the manager's string as is; false converts to a UserInfo and formats it
        // with the current UserApp application.
        if (isTableStyle) {
            return LoginManager.getInstance().serverLoginGetUserInfo();
        } else {
            UserInfo userInfo = LoginManager.getInstance().serverLoginConvertUserInfo();
            return userInfo.toString(UserApp.curApp());
        }
    }

    @Override
    public void serverLoginShowUserCenter(boolean isCenter) {
        LoginManager.getInstance().serverLoginShowUserCenter(isCenter);
    }

    @Override
    public int serverLoginState() {
        return LoginManager.getInstance().serverLoginState();
    }

    @Override
    public String serverLoginSupportItemInfo() {
        return LoginManager.getInstance().serverLoginNoUiSupportItemInfo();
    }

    @Override
    public void serverLoginUploadData(String dataJson, String callbackInfo) {
        LoginManager.getInstance().setLogin1_5(false);
        LoginManager.getInstance().serverLoginUploadData(dataJson, callbackInfo);
    }

    @Override
    public void serverLoginUploadData1_5(String dataJson, String callbackInfo) {
        LoginManager.getInstance().setLogin1_5(true);
        LoginManager.getInstance().serverLoginUploadData(dataJson, callbackInfo);
    }

    @Override
    public void forceLogin() {

        // Handled by hvvee_2 with this provider as argument rather than by LoginManager.
        hvvee_2.hvvee(this);
    }

    @Override
    public void removeInterruptView() {
        // Also passes this provider to hvvee_2 instead of LoginManager.
        hvvee_2.GN(this);
    }

    @Override
    public void serverNoUiBindAccount(String loginType, String userId, String uToken, String data) {
        LoginManager.getInstance().serverNoUiBindAccountStatic(loginType, userId, uToken, data);
    }

    @Override
    public void serverNoUiLoginApp(String loginType, String userId, String uToken) {
        LoginManager.getInstance().serverNoUiLoginApp(loginType, userId, uToken);
    }

    @Override
    public void serverNoUiLoginUpDateAccount(String forLoginType, String loginType, String userId) {
        LoginManager.getInstance().serverNoUiLoginUpDateAccount(forLoginType, loginType, userId);
    }

    @Override
    public void serverNoUiUnBindAccount(String loginType, String userId, String token, String extendInfo) {
        LoginManager.getInstance().serverNoUiUnBindAccount(loginType, userId, token, extendInfo);
    }

    @Override
    public void serverLoginThirdSDK() {

        // Passes this provider to hvvee_2, like forceLogin and removeInterruptView.
        hvvee_2.zMU(this);
    }

    /**
     * 游客账号去绑定三方登录
     */
    @Override
    public void serverTouristBindThridLogin() {
        LoginManager.getInstance().serverTouristBindThridLogin();
    }
}
