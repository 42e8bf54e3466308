/*
 * Implements the account login provider by forwarding each call to the LoginManager singleton. A
 * few methods first set LoginManager's login1_0 or login1_5 flag, so the shared call that follows
 * runs with that flag state. loginComStatic maps a type string and a numeric code to one of
 * several login entry points. The upload and fetch pairs make identical LoginManager calls and
 * differ only in the 1_5 flag they set beforehand.
 */
package app.login.provider;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.account.manager.LoginManager;
import com.common.account.utils.LoginUtils;
import com.common.common.UserApp;
import com.common.route.account.AccountLoginProvider;

import java.util.Arrays;

public class AccountLoginProviderImpl implements AccountLoginProvider {

    //登录初始化
    @Override
    public void init(Application application) {
        LoginUtils.getInstance().init(application);
    }

    //普通登录
    @Override
    public void loginComStatic(int loginTyle, String type) {
        // The 1_0 flag is raised before any branch runs, and only the unsupported-code branch
        // lowers it again.
        LoginManager.getInstance().setLogin1_0(true);
        // TextUtils.equals accepts null, so a null type falls through to the numeric checks. Type
        // "0" wins over any code: loginTyle 1 with type "0" still calls
        // serverLoginAppOtherType(0).
        if (TextUtils.equals("0", type)) {
            LoginManager.getInstance().serverLoginAppOtherType(0);
        } else {
            // Code 1 goes to the 1_0 login and code 0 to account switching. Codes 107, 108 and 111
            // are passed through unchanged, so 108 calls serverLoginAppOtherType(108).
            if (loginTyle == 1) {
                LoginManager.getInstance().serverLoginApp1_0();
            } else if (loginTyle == 0) {
                LoginManager.getInstance().serverChangeLoginAccount();
            } else if (Arrays.asList(107,  108, 111).contains(loginTyle)) {
                LoginManager.getInstance().serverLoginAppOtherType(loginTyle);
            } else {
                LoginManager.getInstance().setLogin1_0(false);
                LoginManager.getInstance().loginFailCompatible1_0("\u4e0d\u652f\u6301\u7684\u767b\u5f55\u5f62\u5f0f");
            }
        }
    }

    //游戏启动
    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        LoginManager.getInstance().initInGameFirstSceneLoadEnd(context);
    }

    @Override
    public void serverLoginApp() {
        LoginManager.getInstance().serverLoginApp();
    }

    @Override
    public void serverLoginAppOtherType(int loginType) {
        LoginManager.getInstance().serverLoginAppOtherType(loginType);
    }

    //获取登录状态
    @Override
    public int serverLoginState() {
        return LoginManager.getInstance().serverLoginState();
    }

    //获取华为的用户信息
    @Override
    public String serverLoginGetHwUserInfo() {
        return LoginManager.getInstance().serverLoginGetHuaWeiUserInfo();
    }

    //初始非界面登录
    @Override
    public void serverNoUiLoginApp(String qqGameCode, String channelId, String token) {
        LoginManager.getInstance().serverNoUiLoginApp(qqGameCode, channelId, token);
    }

    //获取用户信息
    @Override
    public String serverLoginGetUserInfo(boolean isNeedFull) {
        // A full request returns LoginManager's user info string as it is. Otherwise the converted
        // user info object is turned into a string, with the current app passed as context.
        if (isNeedFull) {
            return LoginManager.getInstance().serverLoginGetUserInfo();
        } else {
            return LoginManager.getInstance().serverLoginConvertUserInfo().toString(UserApp.curApp());
        }
    }

    @Override
    public void serverNoUiUnBindAccount(String qQGameCode, String qQAppChannelId, String qQOpenId, String thirdLoginType) {
        LoginManager.getInstance().serverNoUiUnBindAccount(qQGameCode, qQAppChannelId, qQOpenId, thirdLoginType);
    }

    @Override
    public void serverNoUiBindAccount(String qQGameCode, String qQAppChannelId, String qQAccessToken, String thirdLoginType) {
        // Binding calls LoginManager's serverNoUiBindAccountStatic. Unbinding and account updating
        // call methods with matching names.
        LoginManager.getInstance().serverNoUiBindAccountStatic(qQGameCode, qQAppChannelId, qQAccessToken, thirdLoginType);
    }

    @Override
    public void serverNoUiLoginUpDateAccount(String qQGameCode, String qQAppChannelId, String qQOpenId) {
        LoginManager.getInstance().serverNoUiLoginUpDateAccount(qQGameCode, qQAppChannelId, qQOpenId);
    }

    //显示用户中心
    @Override
    public void serverLoginShowUserCenter(boolean showExit) {
        LoginManager.getInstance().serverLoginShowUserCenter(showExit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void doAccountLoginOff() {
        // Account logoff maps to the no-UI logout, which is a separate LoginManager call from the
        // no-UI exit below.
        LoginManager.getInstance().serverNoUiLoginOut();
    }

    @Override
    public void serverLoginExit() {
        LoginManager.getInstance().serverNoUiLoginExit();
    }

    @Override
    public void serverChangeLoginAccount() {
        // The 1_5 flag is raised before switching. The code-0 path of loginComStatic reaches the
        // same switch with only the 1_0 flag raised.
        LoginManager.getInstance().setLogin1_5(true);
        LoginManager.getInstance().serverChangeLoginAccount();
    }

    @Override
    public void serverLoginGetUnionCode(String gameCode, String channelId) {
        LoginManager.getInstance().serverNoUiGetUnionCode(gameCode, channelId);
    }

    @Override
    public void serverClearUserData() {
        LoginManager.getInstance().serverNoUiClearUserDate();
    }

    @Override
    public void serverLoginUploadData(String filePath, String roleID) {
        // The plain upload and fetch lower the 1_5 flag, and the 1_5 variants below raise it. Both
        // pairs then make the same LoginManager call, so the flag is the only input that differs
        // between them.
        LoginManager.getInstance().setLogin1_5(false);
        LoginManager.getInstance().serverLoginUploadData(filePath, roleID);
    }

    @Override
    public void serverLoginGetData(String roleID) {
        LoginManager.getInstance().setLogin1_5(false);
        LoginManager.getInstance().serverLoginGetData(roleID);
    }

    @Override
    public void serverLoginUploadData1_5(String filePath, String roleID) {
        LoginManager.getInstance().setLogin1_5(true);
        LoginManager.getInstance().serverLoginUploadData(filePath, roleID);
    }

    @Override
    public void serverLoginGetData1_5(String roleID) {
        LoginManager.getInstance().setLogin1_5(true);
        LoginManager.getInstance().serverLoginGetData(roleID);
    }

    @Override
    public String serverLoginSupportItemInfo() {
        return LoginManager.getInstance().serverLoginNoUiSupportItemInfo();
    }

    @Override
    public void serverLoginThirdSDK() {
        LoginManager.getInstance().serverLoginThirdSDK();
    }

    /**
     * 游客账号去绑定三方登录
     */
    @Override
    public void serverTouristBindThridLogin() {
        LoginManager.getInstance().serverTouristBindThridLogin();
    }
}
