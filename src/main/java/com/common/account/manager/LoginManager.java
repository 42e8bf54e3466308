/*
 * Routes the game's login calls to the DAULoginManager singleton and sends the results back to the
 * game through the LoginManagerTemplate callbacks. Most result callbacks choose one of three
 * paths: the 1.0 or 1.5 compatibility callbacks when the matching flag is set, the UI callbacks
 * when DAULoginManager reports a login UI, or the serverNoUi callbacks otherwise. serverLoginApp
 * and serverNoUiLoginApp clear the flags, and only the public setters set them. A shared loginTime
 * throttles three login entry points to one accepted call per second.
 */
package com.common.account.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.utils.LoginBindCompatibleUtil;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginNetUtils;
import com.common.account.utils.LoginUtils;
import com.common.common.UserApp;
import com.common.common.login.UserInfo;
import com.common.common.utils.NumberParser;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class LoginManager extends LoginManagerTemplate {

    /**
     * Time in ms of the last accepted login request, shared by serverLoginApp, serverLoginApp1_0
     * and serverLoginOrChangeAccount; starting at 0 lets the first call through.
     */
    private long loginTime = 0;
    /**
     * When both flags are true, every branch that tests login1_0 first takes the 1.0 path; the
     * upload and download callbacks test only login1_5.
     */
    private boolean login1_0 = false, login1_5 = false;//兼容1.0 用户中心标记
    /**
     * Holds the string last passed to ServerLoginSetHuaWeiUserInfo; it is null until that setter
     * runs.
     */
    private String mUserInfo;
    private final static String TAG = "LoginManager ---";

    /**
     * 单例的作用就是保证程序运行过程中只有一个实例
     */
    private static volatile LoginManager mInstance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads that both saw null
     * from creating two instances.
     */
    public static LoginManager getInstance() {
        if (mInstance == null){
            synchronized (LoginManager.class){
                if (mInstance == null){
                    mInstance = new LoginManager();
                }
            }
        }
        return mInstance;
    }

    private void log(String content) {
        LoginUtils.LogLoginDebug(TAG + content);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DAULoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void serverLoginInitSpecify(Context context) {
        super.serverLoginInitSpecify(context);
    }

    /**
     * 1、通知游戏登录成功
     * 2、游戏兼容1.0、1.5要到登录或者切换账号处理
     */
    @Override
    public void loginSuccess() {
        log("----- 通知游戏登录成功" );
        // The 1.0 and 1.5 modes skip the UI check; otherwise the UI path gets the template's
        // loginSuccess and the no-UI path gets serverNoUiLogin with "1".
        if (login1_0 || login1_5) {
            loginSuccessCompatible();
        } else {
            if (DAULoginManager.getInstance().hasLoginUi()) {
                super.loginSuccess();
            } else {
                super.serverNoUiLogin("1");
            }
        }
    }

    /**
     * 登录成功兼容1.0、1.5模式
     */
    public void loginSuccessCompatible() {
        // Fetched once and used by both modes; a null result becomes that mode's failure callback
        // instead of a success with empty info.
        UserInfo userInfo = serverLoginConvertUserInfo();
        if (login1_0) {
            if (userInfo != null) {
                String infoStr = userInfo.toString(UserApp.curApp());
                log("兼容1.0 登入成功:" + infoStr);
                super.loginSuccessCompatible1_0(infoStr);
            } else {
                super.loginFailCompatible1_0("userInfo is null");
            }
        } else if (login1_5) {
            if (userInfo != null) {
                String infoStr = userInfo.toString(UserApp.curApp());
                log("兼容1.5 登入成功:" + infoStr);
                // The first argument to loginSuccessCompatible1_5 is 1 when DAULoginManager
                // reports the same account as before and 2 when it reports a different one.
                if (DAULoginManager.getInstance().isSameUser()) {
                    super.loginSuccessCompatible1_5(1, infoStr);//当前是同一个账号登录
                } else {
                    super.loginSuccessCompatible1_5(2, infoStr);//当前不是同一个账号登录
                }
            } else {
                super.loginFailCompatible1_5();
            }
        }
    }

    /**
     *  1、通知游戏下线
     */
    @Override
    public void loginOutLine() {
        log("----- 通知游戏下线");
        // The compatibility flags play no part here; only the UI check chooses between
        // loginOutLine and serverNoUiLoginAccountExit.
        if (DAULoginManager.getInstance().hasLoginUi()) {
            super.loginOutLine();
        } else {
            super.serverNoUiLoginAccountExit();
        }
    }

    /**
     * 2、通知游戏注销
     */
    @Override
    public void cancelNoLogin() {
        log("----- 通知游戏注销");
        super.cancelNoLogin();
    }

    /**
     * 3、通知游戏关闭用户中心
     */
    @Override
    public void closeUserInfo() {
        log("----- 通知游戏关闭用户中心");
        super.closeUserInfo();
    }

    /**
     * 4、通知游戏上传数据 key
     */
    @Override
    public void upDataSuccess(String key) {
        log("----- 通知游戏上传数据成功 key " + key );
        // Only the 1.5 flag is tested, so in 1.0 mode upload results take the UI or no-UI path
        // like a normal login.
        if (login1_5) {
            super.upDataSuccess1_5(key);
        } else {
            if (DAULoginManager.getInstance().hasLoginUi()) {
                super.upDataSuccess(key);
            } else {
                super.serverNoUiUploadSuccess(key);
            }
        }
    }

    @Override
    public void upDataFail(String key) {
        log("----- 通知游戏上传数据失败 key " + key);
        // Same routing as upDataSuccess: the 1.5 check comes first, then UI versus no-UI.
        if (login1_5) {
            super.upDataFail1_5(key);
        } else {
            if (DAULoginManager.getInstance().hasLoginUi()) {
                super.upDataFail(key);
            } else {
                super.serverNoUiUploadFail(key);
            }
        }
    }

    /**
     * 5、通知游戏下载数据 key value
     */
    @Override
    public void downDataSuccess(String key, String value) {
        // The value is written to the debug log as it is; the failure variant below logs only the
        // key.
        log("----- 通知游戏下载数据成功 key " + key + " ,value " + value);
        if (login1_5) {
            super.downDataSuccess1_5(key, value);
        } else {
            if (DAULoginManager.getInstance().hasLoginUi()) {
                super.downDataSuccess(key, value);
            } else {
                super.serverNoUiGetDataSuccess(key, value);
            }
        }
    }

    @Override
    public void downDataFail(String key, String value) {
        log("----- 通知游戏下载数据失败 key " + key);
        // Mirrors downDataSuccess and passes the value unchanged to whichever failure callback is
        // chosen.
        if (login1_5) {
            super.downDataFail1_5(key, value);
        } else {
            if (DAULoginManager.getInstance().hasLoginUi()) {
                super.downDataFail(key, value);
            } else {
                super.serverNoUiGetDataFail(key, value);
            }
        }
    }


    /** 
    * Description: 通知游戏取消登录流程
    */ 
    @Override
    public void cancelLogin() {
        log("通知游戏取消登录");
        if (login1_0) {//兼容1.0
            super.loginFailCompatible1_0("取消登录");
        } else if (login1_5) {//兼容1.5
            // In 1.5 mode, a cancel at user state 1 is reported as a same-account success
            // (argument 1) with the current user info, which matches the inline note about an
            // already logged-in user changing account. Any other state reports a 1.5 failure.
            if (DAULoginManager.getInstance().getUserStats() == 1) {//已经登录，变更账号
                super.loginSuccessCompatible1_5(1, serverLoginConvertUserInfo().toString(UserApp.curApp()));
            } else {
                super.loginFailCompatible1_5();
            }
        } else {
            // With no compatibility flag set, a cancel becomes the template's cancelLogin on the
            // UI path, or serverNoUiLogin with "0" on the no-UI path.
            if (DAULoginManager.getInstance().hasLoginUi()) {
                super.cancelLogin();
            } else {
                super.serverNoUiLogin("0");
            }
        }
    }

    @Override
    public boolean hasServerLoginImpl() {
        // Always true, which marks this subclass as supplying the server login implementation.
        return true;
    }

    /**
     * The bind can start only for a logged-in visitor: user state 1 and non-null user info with
     * the visitor flag set. Every other case falls through to loginFail with a null code, which
     * the no-UI path reports as "2".
     */
    public void serverTouristBindThridLogin() {
        log("游戏调用： 游客账号绑定三方账号登录");
        //判断是否是游客登录
        if (DAULoginManager.getInstance().getUserStats() == 1) {
            LoginDateBean loginDateBean = DAULoginManager.getInstance().getLoginDateConfig();
            if(loginDateBean != null && loginDateBean.getUserInfo() != null && loginDateBean.getUserInfo().isVisitorFlag()){
                // Set before realLogin(true), so the need-user-id flag is already on when that
                // login starts.
                LoginNetUtils.getInstance().setNeedUserId(true);
                DAULoginManager.getInstance().realLogin(true);
                return;
            }
        }
        log("游戏调用： 游客账号绑定三方账号登录失败，登录状态或登录账号异常");
        // Goes through the routing overload loginFail(String, String) in this class.
        loginFail("登录状态或者登录账号异常", null);//登录状态或者登录账号异常
    }

    /**
     * A null code, or any code other than "-2" or "-3", makes the no-UI path report "2". For
     * example, loginFail(msg, "-3") sends "-3" and loginFail(msg, "5") sends "2". Only the 1.0
     * path uses msg.
     */
    public void loginFail(String msg, String code) {
        log("----- 通知游戏登录失败");
        if (login1_0) {
            super.loginFailCompatible1_0(msg);
        } else if (login1_5) {
            super.loginFailCompatible1_5();
        } else {
            if (DAULoginManager.getInstance().hasLoginUi()) {
                super.loginFail();
            } else {
                if ("-2".equals(code)|| "-3".equals(code)) {
                    super.serverNoUiLogin(code);
                }else {
                    super.serverNoUiLogin("2");
                }
            }
        }
    }

    /**
     * Stored without checks and returned unchanged by serverLoginGetHuaWeiUserInfo; each call
     * replaces the earlier value.
     */
    public void ServerLoginSetHuaWeiUserInfo(String userInfo) {
        mUserInfo = userInfo;
    }

    @Override
    public String serverLoginGetHuaWeiUserInfo() {
        return mUserInfo;
    }



    @Override
    public UserInfo serverLoginConvertUserInfo() {
        log("兼容1.0、1.5，获取用户信息");
        // Both compatibility paths get their user info through this single delegate to
        // DAULoginManager.
        return DAULoginManager.getInstance().scheduleUserInfo1_0();
    }

    public void loginTokenInvalid() {
        log("登陆失效掉线回调");
        // Same UI versus no-UI split as the other callbacks, but with no compatibility branch.
        if (DAULoginManager.getInstance().hasLoginUi()) {
            super.serverLoginTokenInvalid();
        } else {
            super.serverNoUiLoginTokenInvalid();
        }
    }

    /**
     * The only way to set this flag to true inside this class; serverLoginApp and
     * serverNoUiLoginApp reset it to false.
     */
    public void setLogin1_0(boolean login1_0) {
        this.login1_0 = login1_0;
    }

    /**
     * Counterpart of setLogin1_0, reset by the same two entry points.
     */
    public void setLogin1_5(boolean login1_5) {
        this.login1_5 = login1_5;
    }

    @Override
    public void serverLoginTourist() {
        // The template's tourist handling runs first. Then type 0 is requested; it is not in the
        // 107/108/111 list, so it goes straight to noUiLogin.
        super.serverLoginTourist();
        log("兼容1.0，游客登录");
        serverLoginAppOtherType(0);
    }

    @Override
    public void serverChangeLoginAccount() {
        // Always passes true, so the switch-account path realLogin(false) runs whatever the user
        // state, subject only to the one-second throttle.
        serverLoginOrChangeAccount(true);
    }

    @Override
    public void serverLoginApp() {
        log("游戏调用： doLogin");
        // Throttle: a call within 1000 ms of the last accepted one is dropped and leaves loginTime
        // unchanged. For example, calls at 5000, 5600 and 6100 ms run, are skipped (600 ms) and
        // run (1100 ms after 5000).
        long diffTime = System.currentTimeMillis() - loginTime;
        if (diffTime < 1000) {
            log("doLogin diffTime 小于1秒，不发起登录:" + diffTime);
            return;
        }
        // Only accepted calls move loginTime, so the window is measured from the last login
        // actually started.
        loginTime = System.currentTimeMillis();
        // A plain doLogin leaves compatibility mode, so its later results take the UI or no-UI
        // routes.
        setLogin1_0(false);
        setLogin1_5(false);
        DAULoginManager.getInstance().login();
    }

    /**
     * Same throttle as serverLoginApp, but the compatibility flags are left as they are, so
     * results still use any 1.0 or 1.5 callbacks a caller set beforehand.
     */
    public void serverLoginApp1_0() {
        log("游戏调用： doLogin");
        long diffTime = System.currentTimeMillis() - loginTime;
        if (diffTime < 1000) {
            log("doLogin diffTime 小于1秒，不发起登录:" + diffTime);
            return;
        }
        loginTime = System.currentTimeMillis();
        DAULoginManager.getInstance().login();
    }

    @Override
    public void serverLoginShowUserCenter(boolean logout) {
        log("游戏调用： showUserInfo extra: " + logout);
        // logout is passed on unchanged; this class does not read it.
        DAULoginManager.getInstance().showUserInfo(logout);
    }

    /**
     * 登录或切换账号
     */
    public void serverLoginOrChangeAccount(boolean change) {
        long diffTime = System.currentTimeMillis() - loginTime;
        if (diffTime < 1000) {
            log("doLogin diffTime 小于1秒，不发起登录:" + diffTime);
            return;
        }
        loginTime = System.currentTimeMillis();
        // A switch happens either because the caller asks for it or because user state is 1; the
        // ordinary login runs only when change is false and the state is anything else.
        if (change || DAULoginManager.getInstance().getUserStats() == 1) {
            log("游戏调用：切换账号");
            DAULoginManager.getInstance().realLogin(false);
        } else {
            log("游戏调用：，执行登录逻辑");
            DAULoginManager.getInstance().login();//走常规逻辑
        }
    }

    @Override
    public void serverLoginAppOtherType(int type) {
        log("游戏调用无Ui登录： serverLoginAppOtherType type = " + type);
        // Only 107, 108 and 111 go to serverLoginSpecify, which maps them to login types. Any
        // other int goes to noUiLogin as text with the switch flag false. Arrays.asList boxes the
        // values, so contains compares Integer equality.
        List<Integer> types = Arrays.asList(107, 108, 111);
        if (types.contains(type)) {
            serverLoginSpecify(type);
        } else {
            DAULoginManager.getInstance().noUiLogin(NumberParser.toText(type), false);
        }
    }

    @Override
    public void serverNoUiLoginApp(String type, String openId, String unionCode) {
        log("游戏调用无Ui登录： serverNoUiLoginApp type = " + type);
        // Unlike serverLoginOrChangeAccount, this entry point has no one-second throttle, and it
        // clears both compatibility flags before the request.
        setLogin1_0(false);
        setLogin1_5(false);
        DAULoginManager.getInstance().noUiLogin(NumberParser.toText(type), openId, unionCode);
    }

    @Override
    public void serverNoUiLoginExit() {
        // Exit here and logoff below act only at user state 1; in any other state the call does
        // nothing and sends no result callback.
        int userStats = DAULoginManager.getInstance().getUserStats();
        log("游戏调用退出登录,当前登录状态: " + userStats);
        if (userStats == 1) {
            DAULoginManager.getInstance().doLoginOut();
        }
    }

    @Override
    public void serverNoUiLoginOut() {
        int userStats = DAULoginManager.getInstance().getUserStats();
        log("游戏调用注销登录,当前登录状态: " + userStats);
        if (userStats == 1) {
            DAULoginManager.getInstance().doLoginOff();
        }
    }

    @Override
    public String serverLoginGetUserInfo() {
        // Returns an empty string whenever user state is not 1; the no-UI variant below does the
        // same.
        int userStats = DAULoginManager.getInstance().getUserStats();
        log("游戏调用 获取用户信息,当前登录状态：" + userStats);
        if (userStats == 1) {
            return DAULoginManager.getInstance().getUsrInfo();
        }
        return "";
    }

    @Override
    public String serverLoginNoUiGetUserInfo() {
        int userStats = DAULoginManager.getInstance().getUserStats();
        log("游戏调用无UI 获取用户信息,当前登录状态：" + userStats);
        if (userStats == 1) {
            return DAULoginManager.getInstance().getUsrInfo();
        }
        return "";
    }

    @Override
    public String serverLoginNoUiSupportItemInfo() {
        List<LoginSupportItemInfo> appSupportLoginType = LoginUtils.getInstance().getAppSupportLoginType();
        // Gson serializes the supported types to a JSON array, which is returned to the game as a
        // string.
        String data = new Gson().toJson(appSupportLoginType);
        log("游戏获取当前支持的登录类型："+data);
        return data;
    }

    @Override
    public void serverNoUiGetUnionCode(String number, String type) {
        // The template's handling runs first; the argument order flips, so getVerifyCode receives
        // type before number.
        super.serverNoUiGetUnionCode(number, type);
        DAULoginManager.getInstance().getVerifyCode(type, number);
    }

    @Override
    public void serverNoUiLoginUnBind(String content) {
        // These result callbacks are passed on only when there is no login UI; when a UI exists
        // they are dropped here.
        if (!DAULoginManager.getInstance().hasLoginUi()) {
            log("解绑账号结果回调："+ content);
            super.serverNoUiLoginUnBind(content);
        }
    }

    @Override
    public void serverNoUiLoginBind(String content) {
        if (!DAULoginManager.getInstance().hasLoginUi()) {
            log("绑定账号结果回调：" + content);
            super.serverNoUiLoginBind(content);
        }
    }

    @Override
    public void serverNoUiLoginGetUnionCode(String content) {
        if (!DAULoginManager.getInstance().hasLoginUi()) {
            log("获取验证码的状态回调是：" + content);
            super.serverNoUiLoginGetUnionCode(content);
        }
    }

    @Override
    public void serverNoUiLoginUpdatePhoneMail(String content) {
        if (!DAULoginManager.getInstance().hasLoginUi()) {
            log("修改手机或者邮箱的结果回调是：" + content);
            super.serverNoUiLoginUpdatePhoneMail(content);
        }
    }

    @Override
    public void serverNoUiLoginUpDateAccount(String loginType, String openId, String unionCode) {
        // The update, bind and unbind entry points hand their arguments to LoginBindCompatibleUtil
        // unchanged.
        LoginBindCompatibleUtil.getInstance().NoUiLoginUpDateAccount(loginType, openId, unionCode);
    }

    @Override
    public void serverNoUiBindAccountStatic(String type, String openId, String unionCode, String accessToken) {
        LoginBindCompatibleUtil.getInstance().NoUiBindAccountStatic(type, openId, unionCode, accessToken);
    }

    @Override
    public void serverNoUiUnBindAccount(String type, String openId, String unionCode, String accessToken) {
        LoginBindCompatibleUtil.getInstance().NoUiUnBindAccount(type, openId, unionCode, accessToken);
    }

    @Override
    public void serverNoUiClearUserDate() {
        // Clears the stored login keys through AccountLoginManager without checking user state.
        AccountLoginManager.clearUserAccountInfo();
    }

    /**
     * 通知游戏注销登录结果（仅无UI登录）
     */
    @Override
    public void serverNoUiLogout(String content) {
        // Like the other no-UI result callbacks, this one is suppressed when a login UI exists.
        if (!DAULoginManager.getInstance().hasLoginUi()) {
            log("注销调用结果状态回调是：" + content);
            super.serverNoUiLogout(content);
        }
    }

    @Override
    public void serverLoginNoUiUploadData(String key, String value) {
        log("游戏调用无UI： 上传用户数据 key:" + key + " value:" + value);
        // The UI and no-UI upload and fetch entry points share the same DAULoginManager calls;
        // only the log text differs.
        DAULoginManager.getInstance().upDateGameInfo(key, value);
    }

    @Override
    public void serverLoginNoUiGetData(String key) {
        log("游戏调用无UI： 获取数据 key:" + key);
        DAULoginManager.getInstance().getGameInfo(key);
    }

    @Override
    public void serverLoginUploadData(String key, String value) {
        log("游戏调用： 上传用户数据 key:" + key + " value:" + value);
        DAULoginManager.getInstance().upDateGameInfo(key, value);
    }

    @Override
    public void serverLoginGetData(String key) {
        log("游戏调用： 获取数据 key:" + key);
        DAULoginManager.getInstance().getGameInfo(key);
    }


    @Override
    public void serverLoginSpecify(int specify) {
        // The template runs first even for unsupported values. After that, 107, 108 and 111 map to
        // the FB, GOOGLE and GOOGLE_GAME_SERVICE login types, and any other value only logs and
        // returns.
        super.serverLoginSpecify(specify);
        log("兼容1.0 调用指定登录 specify = " + specify);
        String loginType = "";
        if(specify == 107){
            loginType = LoginFormat.FB.getLoginType();
        }else if(specify == 108){
            loginType = LoginFormat.GOOGLE.getLoginType();
        }else if(specify == 111){
            loginType = LoginFormat.GOOGLE_GAME_SERVICE.getLoginType();
        }
        // An empty loginType means specify matched none of the three. Otherwise the second
        // argument to noUiLogin is true only at user state 1, which treats the call as an account
        // switch.
        if(TextUtils.isEmpty(loginType)){
            log("specify 不是 107、108、111");
            return;
        }
        //判断当前游客登录还是三方登录，是否切换账号调用
        DAULoginManager.getInstance().noUiLogin(loginType, DAULoginManager.getInstance().getUserStats() == 1);
    }

    @Override
    public int serverLoginState() {
        int userStats = DAULoginManager.getInstance().getUserStats();
        log("游戏调用： 获取登录状态: " + userStats);
        return userStats;
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context logoActivity) {
        // The end of the first scene triggers DAULoginManager's compatibility handling; the
        // Context argument is not used.
        DAULoginManager.getInstance().doCompatible();
    }

    @Override
    public void serverNoUiLogin(String loginType) {
        // Calls made through this instance are passed on only when no login UI exists; the routing
        // methods above call the template's version with super and skip this check.
        if (!DAULoginManager.getInstance().hasLoginUi()) {
            super.serverNoUiLogin(loginType);
        }
    }


    public void serverLoginBindAccount(String loginType, String number, String code) {
        log("游戏调用无UI绑定: type: " + loginType + " number:" + number + " code:" + code);
        // Forwards the raw number and code unchanged; unlike the LoginBindCompatibleUtil entry
        // points, this bind goes through DAULoginManager.
        DAULoginManager.getInstance().bindAccount(loginType, number, code);
    }

    public void serverLoginUnBindAccount(String loginType, String openId, String unionCode) {
        log("游戏调用无UI解绑: type: " + loginType+" openId:"+ openId+" unionCode:"+unionCode);
        DAULoginManager.getInstance().unBindAccount(loginType, openId, unionCode);
    }

}
