/*
 * Coordinates account login, binding, unbinding, logout, account cancellation and game-data sync
 * as one shared singleton. Each action finds a handler for a login type string through
 * LoginFactory. It shows or closes screens by tag through LoginViewFactory and makes server calls
 * through LoginNetUtils. Results are reported to LoginManager and logged as analytics events.
 * State shared across all paths is the in-memory dateConfig, the token stored under
 * "dbt_login_token", the JSON user data stored under "dbt_login_userInfo", and the isLogining
 * guard. The success and failure entry points (loginSuccess, loginFail, bindSuccess and the
 * others) are public, so they must be called to reset isLogining after a login starts.
 */
package com.common.account.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginKey;
import com.common.account.bean.LoginResultBean;
import com.common.account.core.AbstractLoginAdapter;
import com.common.account.core.IBindView;
import com.common.account.core.IVerificationCode;
import com.common.account.core.IView;
import com.common.account.factory.LoginFactory;
import com.common.account.factory.LoginViewFactory;
import com.common.account.listener.LoginActSecurityListener;
import com.common.account.listener.LoginClickListener;
import com.common.account.listener.LoginConAndCanListener;
import com.common.account.listener.LoginOffLineListener;
import com.common.account.listener.LoginServerResult;
import com.common.account.listener.LoginTencentListener;
import com.common.account.listener.LoginUpDataResultListener;
import com.common.account.utils.LoginCompatibleUtil;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginNetUtils;
import com.common.account.utils.LoginUtils;
import com.common.account.utils.LoginXmlUtil;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.policy.PrivacyHelper;
import com.common.common.login.UserInfo;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.NumberParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DAULoginManager {
    /**
     * Read and written by the double-checked locking in getInstance; volatile makes a fully built
     * instance visible to other threads once it is assigned.
     */
    private static volatile DAULoginManager mInstance;
    /**
     * Created in the constructor. Its hasUi flag picks between the screen-based paths and the
     * no-UI paths in realLogin, doLoginOff and notifyCancelLogin. noUiLogin turns the flag off,
     * and reSetHasUi is called after every login success or failure.
     */
    private LoginViewFactory mLoginViewFactory = null;//UI工厂
    /**
     * Every adapter lookup here goes through createAdapter with a login type string; a null result
     * means the type has no handler, and each caller then returns or resets isLogining.
     */
    private LoginFactory mLoginFactory = new LoginFactory();
    /**
     * Holds the loading view shown while a logout or cancellation request runs; the result
     * callbacks close it by its tag "loading_login_tag", not through this reference.
     */
    private IView mBidStatusView;//用于取消状态框。
    /**
     * Set by showUserInfo; the success handlers refresh it with show("update") only while it is
     * non-null and not finished.
     */
    private IBindView mActSecurityView;//安全中心
    private IBindView mCancellationView;//注销页面
    private IBindView cNotifyView;//跟用户中心消息回调
    /**
     * Null means no user data is loaded in memory. The success handlers set it and clearLoginInfo
     * sets it back to null. getUserStats returns 1, getGameInfo runs and upDateGameInfo runs only
     * while it is non-null.
     */
    public LoginDateBean dateConfig;
    /**
     * Loaded lazily by getToken only when no token is stored; it supplies fallback "token" and
     * "userId" values. It is emptied rather than set to null on clear and success, so getToken
     * does not load it again afterwards.
     */
    private Map<String, Object> userInfo1_5;//登录参数读取
    /**
     * Filled by initAppKey under the WT and QQ login type strings; getIdByFile reads it and
     * returns null for a type that was never loaded.
     */
    private HashMap<String, LoginKey> logKey = new HashMap<>();
    private String jumpType = "4";
    private int infoSize = 0;//安全中心更新
    /**
     * Last type passed to doLogin or noUiLogin; "-1" until then. The success (3) and failure (5)
     * events use it to choose their "name" parameter.
     */
    private String loginType = "-1";
    private boolean isPhone = false;//解绑是否手机类型。
    private boolean isSameUser = false;//是否同一个用户
    private LoginCompatibleUtil loginCompatibleUtil = new LoginCompatibleUtil();
    private AbstractLoginAdapter jumpAdapter;
    public static final String PASSWORD = "YOUR_PASSWORD";
    private static final String TAG = "DAULoginManager ---";
    /**
     * Set true when a login starts and back to false on success, failure, cancel, token loss, bind
     * results or a missing adapter. While true, login() returns at once and getUserStats reports
     * 0.
     */
    private boolean isLogining = false; //是否登录中，防重
    //安全中心回调。
    LoginActSecurityListener mActListener = new LoginActSecurityListener() {
        // Listener handed to the security-center view in showUserInfo; its callbacks send the user
        // to cancellation, logout, bind, unbind or a new login.
        @Override
        public void onCancellation() {
            log(" 点击注销页面");
            cancellationLogin();
        }

        @Override
        public void onDisMiss() {
            log(" 关闭");
            LoginManager.getInstance().closeUserInfo();
        }

        @Override
        public void onLogin() {
            // Logging in from the security center passes true, so realLogin drops the
            // LoginFormat.TU type from the offered list.
            LoginNetUtils.getInstance().setNeedUserId(true);
            realLogin(true);
        }

        @Override
        public void onNoUiMiss() {
        }

        @Override
        public void onItemUnbind(String type, String openId, String unionId, String extra) {
            AbstractLoginAdapter loginAdapter = getLoginAdapter(type);
            log(" 点击解绑/更换");
            // The phone flag is decided by comparing the clicked type with the PHONE login type
            // string.
            if (type.equals(LoginFormat.PHONE.getLoginType())) {
                isPhone = true;
            } else {
                isPhone = false;
            }
            String id = openId + "," + unionId;
            log("type:" + type + " id:" + id + " login adapter:" + loginAdapter);
            Activity currentAct = getActivity();
            // Unbinding needs both a handler for the type and a main activity that is not
            // finishing; otherwise the click is ignored.
            if (loginAdapter == null || currentAct == null) {
                return;
            }
            loginAdapter.unBind(openId, unionId, extra);
        }

        @Override
        public void onItemBind(String type) {
            log(" 点击绑定");
            AbstractLoginAdapter loginAdapter = getLoginAdapter(type);
            log("type:" + type + " login adapter:" + loginAdapter);
            if (loginAdapter == null || !isAlive()) {
                return;
            }
            // Binding from the security center starts with an empty auth code and the current
            // token, and leaves the rest of the flow to the adapter.
            loginAdapter.bind("", getToken());
        }

        @Override
        public void onLogOut() {
            log(" 点击退出登录");
            if (getActivity() == null) {
                return;
            }
            //弹出用户退出页面。
            mLoginViewFactory.showView("login_out_tag", "", new LoginConAndCanListener() {
                @Override
                public void onConfirm() {
                    log("onConfirm");
                    if (!isAlive()) {
                        return;
                    }
                    log(" 开始退出登录");
                    mBidStatusView = mLoginViewFactory.showView("loading_login_tag", "", null);
                    doLoginOut();
                }

                @Override
                public void onDisMiss() {
                    log("onCancel");
                    finishViewWithTag("login_out_tag");
                    showViewWithTag("user_security_tag");
                }

                @Override
                public void onNoUiMiss() {
                    if (isAlive()) {
                        log(" 开始退出登录");
                        doLoginOut();
                    }
                }
            });

        }
    };


    //点击登录回调。
    LoginClickListener mLoginListener = new LoginClickListener() {


        // Listener handed to the login view in realLogin. Dismissing the view cancels the whole
        // login through notifyCancelLogin.
        @Override
        public void onDisMiss() {
            log(" 取消登录");
            notifyCancelLogin();
        }


        @Override
        public void onLogin(Context context, String loginType) {
            log("点击登录" + loginType);
            // A null token makes the adapter perform a fresh login of the chosen type rather than
            // a token login.
            doLogin(null, loginType);
        }

        @Override
        public void onNoUiMiss() {
        }

        @Override
        public void onYhXyClick() {
            PrivacyHelper.gotoTermsServiceStatic(getActivity());
        }

        @Override
        public void onYsXyClick() {
            PrivacyHelper.gotoPrivacyPolicyStatic(getActivity());
        }

    };


    /**
     * Analytics event names, indexed by position: 0 shown, 1 dialog closed, 2 start, 3 success, 4
     * cancel, 5 failed, 6 bind ok, 7 bind failed, 8 replace ok, 9 replace failed, 10 logout ok, 11
     * logout failed, 12 logged in elsewhere. All addNewEvents calls use these indexes, so the
     * order must stay fixed.
     */
    private String[] login_event =
            {"dbt_jh_login_dlg_show",//登录窗口展示时埋点
                    "dbt_jh_login_dlg_cancle",//登录窗口关闭埋点
                    "dbt_jh_login_start",//开始登录埋点
                    "dbt_jh_login_success",//登录成功埋点
                    "dbt_jh_login_cancle",//取消登录埋点
                    "dbt_jh_login_failed",//登录失败埋点
                    "dbt_jh_login_bind_success",//绑定成功埋点
                    "dbt_jh_login_bind_failed",//绑定失败埋点
                    "dbt_jh_login_replace_success",//更换成功埋点
                    "dbt_jh_login_replace_failed",//更换失败埋点
                    "dbt_jh_login_out_success",//退出登录成功
                    "dbt_jh_login_out_failed",//退出登录失败
                    "dbt_jh_login_offsite"//异地登录

            };
    /**
     * Indexed by the numeric login type in addNewEvents; for example type "1" parses to 1 and
     * reports "手机". The position of each entry must match its numeric type code.
     */
    private String[] type_event =
            {"游客",
                    "手机",
                    "邮箱",
                    "QQ",
                    "微信",
                    "Facebook",
                    "谷歌",
                    "huawei",
                    "Line",
                    "谷歌游戏",
            };

    private DAULoginManager() {
        mLoginViewFactory = new LoginViewFactory();
    }

    /**
     * The first null check skips the lock once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static DAULoginManager getInstance() {
        if (mInstance == null) {
            synchronized (DAULoginManager.class) {
                if (mInstance == null) {
                    mInstance = new DAULoginManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Alive means the main activity exists and is not finishing. The checks in this class use it
     * before showing or closing screens.
     */
    private boolean isAlive() {
        if (getActivity() == null) {
            return false;
        }
        return true;
    }

    private void finishViewWithTag(String... tag) {
        mLoginViewFactory.finishView(tag);
    }

    private void showViewWithTag(String tag) {
        mLoginViewFactory.showViewVisible(tag);
    }

    private void log(String msg) {
        LoginUtils.LogLoginDebug(TAG + msg);
    }

    /**
     * 注销流程
     */
    private void cancellationLogin() {
        // Shows the cancellation confirmation. Confirming shows a loading view and sends the
        // request through doLoginOff. Dismissing closes every cancellation-related tag and returns
        // to the security view, but only while the activity is alive. With no UI, the request is
        // sent immediately.
        log(" 弹出注销页面");
        if (getActivity() == null) {
            return;
        }
        mCancellationView = (IBindView) mLoginViewFactory.showView("Cancellation_out_tag",
                "", new LoginConAndCanListener() {
                    @Override
                    public void onConfirm() {
                        log(" 用户确认");
                        log(" 弹出状态框");
                        mBidStatusView = mLoginViewFactory.showView("loading_login_tag", "", null);
                        doLoginOff();
                    }

                    @Override
                    public void onDisMiss() {
                        log("cancellationLogin onCancel222");
                        if (isAlive()) {
                            finishViewWithTag("login_status_tag", "Cancellation_out_tag", "Cancellation_third_out_tag");
                            showViewWithTag("user_security_tag");
                        }
                    }

                    @Override
                    public void onNoUiMiss() {
                        doLoginOff();
                    }
                });

    }

    /**清除登录信息
     *
     */
    private void clearLoginInfo() {
        // Clears the in-memory data, the fallback map and the stored token. The JSON under
        // "dbt_login_userInfo" stays in place, so getUserId can still return the previous user's
        // id after this.
        log("清除登录信息");
        dateConfig = null;
        if(userInfo1_5!=null){
            userInfo1_5.clear();
        }
        SharedPreferencesUtil.getInstance().setString("dbt_login_token", "");
    }

    /**
     * 注销请求
     */
    public void doLoginOff() {
        // On success the login data is cleared and LoginManager is told through cancelNoLogin when
        // a UI exists, or serverNoUiLogout("1") otherwise. After that, all flow screens are closed
        // and the result page is shown if the activity is alive. Offline, failure and cancel
        // report "0" and close only some of the screens.
        log(" 发起注销请求");
        LoginNetUtils.getInstance().cancelConfirmDate(new LoginServerResult() {
            @Override
            public void onSuccess(LoginResultBean user) {
                log(" 注销申请成功");
                clearLoginInfo();
                if (hasLoginUi()) {
                    LoginManager.getInstance().cancelNoLogin();
                } else {
                    LoginManager.getInstance().serverNoUiLogout("1");
                }
                if (isAlive()) {
                    finishViewWithTag("Cancellation_out_tag", "Cancellation_sure_tag",
                            "Cancellation_third_out_tag", "Cancellation_third_sure_tag",
                            "login_status_tag", "user_security_tag", "loading_login_tag");
                    log(" 弹出注销结果页面");
                    mLoginViewFactory.showView("cancellation_success_tag", "", null);
                }

            }

            @Override
            public void offLine() {
                log(" cancellationLogin offLine");
                LoginManager.getInstance().serverNoUiLogout("0");
                if (isAlive()) {
                    finishViewWithTag("login_status_tag", "loading_login_tag", "Cancellation_out_tag");
                }
            }

            @Override
            public void onFail(String msg, String code) {
                log(" 注销申请失败 ： code " + code + " msg : " + msg);
                LoginManager.getInstance().serverNoUiLogout("0");
                if (isAlive()) {
                    finishViewWithTag("login_status_tag", "loading_login_tag");
                    LoginUtils.getInstance().showToastMain(LoginUtils.getInstance().getText("jh_dl_fail"));
                }
            }

            @Override
            public void onCancel() {
                log("cancellationLogin onCancel111");
                LoginManager.getInstance().serverNoUiLogout("0");
                if (isAlive()) {
                    finishViewWithTag("login_status_tag", "Cancellation_out_tag");
                }
            }
        });
    }

    /**
     * 退出登录
     */
    public void doLoginOut() {
        // On success the data is cleared, the logout screens close, loginOutLine notifies
        // LoginManager and event 10 is logged. Failure shows a toast and logs event 11. Offline
        // and cancel only close the status and loading views. Unlike doLoginOff, none of these
        // callbacks checks isAlive.
        LoginNetUtils.getInstance().logoutService(new LoginServerResult() {
            @Override
            public void onSuccess(LoginResultBean user) {
                log("登出成功");
                clearLoginInfo();
                finishViewWithTag("login_out_tag", "login_status_tag", "loading_login_tag");
                loginOutLine();
                addNewEvents(10);
            }

            @Override
            public void offLine() {
                log("用户离线");
                finishViewWithTag("login_status_tag", "loading_login_tag");
            }

            @Override
            public void onFail(String msg, String code) {
                log("登出失败");
                finishViewWithTag("login_status_tag", "loading_login_tag");
                LoginUtils.getInstance().showToastMain(LoginUtils.getInstance().getText("jh_dl_fail"));
                addNewEvents(11);
            }

            @Override
            public void onCancel() {
                finishViewWithTag("login_status_tag", "loading_login_tag");
            }
        });

    }

    /**
     * Reflects the view factory's hasUi flag, which noUiLogin turns off and reSetHasUi resets.
     */
    public boolean hasLoginUi() {
        return mLoginViewFactory.hasUi();
    }

    /**
     * 点击登录
     */
    public void login() {
        // Repeat calls are dropped while a login is running. The guard is set only after the
        // activity check, so a missing activity leaves it false.
        if(isLogining){
            return;
        }
        log(" login ：调用登录");
        Activity currentAct = getActivity();
        if (currentAct == null) {
            return;
        }
        isLogining = true;
        // Clears any adapter saved for an activity result by an earlier attempt, then loads the WT
        // and QQ keys before an adapter might need them.
        jumpAdapter = null;
        initAppKey();
        currentAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A cached token, from storage or the fallback map, leads to a token login;
                // otherwise the login choice is offered.
                if (TextUtils.isEmpty(getToken())) {
                    realLogin(false);
                } else {
                    automaticLogin();
                    log(" login ：自动登录");
                }
            }
        });
    }

    /**
     * Loads the WT and QQ keys first, as login() does, then hands the auth code and token to the
     * handler for the type; an unknown type is ignored.
     */
    public void bindAccount(String type, String authCode, String token) {
        initAppKey();
        AbstractLoginAdapter loginAdapter = mLoginFactory.createAdapter(type);
        log("type:" + type + " login adapter:" + loginAdapter);
        if (loginAdapter == null) {
            return;
        }
        loginAdapter.bind(authCode, token);
    }

    /**
     * Unbinds through the handler for the type, with an empty extra value; unlike bindAccount, no
     * keys are loaded first.
     */
    public void unBindAccount(String type, String openId, String unionId) {
        AbstractLoginAdapter loginAdapter = mLoginFactory.createAdapter(type);
        log("type:" + type + " login adapter:" + loginAdapter);
        if (loginAdapter == null) {
            return;
        }
        loginAdapter.unBind(openId, unionId, "");
    }


    /**
     * Called when the token is no longer valid. It resets the guard, clears the data and tells
     * LoginManager. With a live activity, it closes the security and login views and shows the
     * logged-in-elsewhere dialog, whose login button restarts login(). Event 12 is logged only in
     * that case.
     */
    public void offLineLogin() {
        isLogining = false;
        log(" token 失效....");
        clearLoginInfo();
        LoginManager.getInstance().loginTokenInvalid();
        if (isAlive()) {
            finishViewWithTag("user_security_tag", "loading_main_tag");
            mLoginViewFactory.showView("login_offsite_tag", "", new LoginOffLineListener() {
                @Override
                public void onDisMiss() {
                    log(" 关闭---");
                }

                @Override
                public void onLogin() {
                    log(" 重新登录---");
                    login();
                }

                @Override
                public void onNoUiMiss() {
                    onDisMiss();
                }
            });
            addNewEvents(12);
        }
    }

    /**
     * 取消登录流程。
     */
    public void notifyCancelLogin() {
        // Closes the login view, logs event 1 only when a UI was shown, and releases the guard
        // before LoginManager is told the login was cancelled.
        log(" notifyCancelLogin");
        finishViewWithTag("loading_main_tag");
        //  统计打点
        if (hasLoginUi()) {
            log(" 统计打点 ：取消登录框");
            addNewEvents(1);
        }
        isLogining = false;
        LoginManager.getInstance().cancelLogin();
    }
    /**
     * 绑定流程中取消
     */
    public void notifyCloseBind() {

        // With no result given, "0" is forwarded.
        notifyCloseBind("0");
    }
    /**
     * 绑定流程中取消
     */
    public void notifyCloseBind(String res) {
        // Makes the security view visible again and passes the result string to LoginManager as
        // the unbind result.
        log(" notifyCloseBind");
        showViewWithTag("user_security_tag");
        LoginManager.getInstance().serverNoUiLoginUnBind(res);
    }
    /**
     * 取消登录流程。
     */
    public void notifyCloseLogin() {
        // Releases the guard and makes the login view visible again instead of ending the flow,
        // then logs event 4.
        log(" notifyCloseLogin");
        isLogining = false;
        showViewWithTag("loading_main_tag");
        //统计打点
        log(" 统计打点 ：取消登录");
        addNewEvents(4);
    }

    /**
     * The configured types are copied, so removing LoginFormat.TU does not change LoginUtils' own
     * list. An empty list resets the guard and stops. With a UI, the list's string form, for
     * example "[1, 4]", is passed to the login view. Without a UI, the same string is used as the
     * type for createAdapter.
     */
    public void realLogin(boolean isCancellation) {
        isLogining = true;
        List<String> loginType = new ArrayList<>(LoginUtils.getInstance().getAppLoginType());
        log(" 配置登录类型：" + loginType);
        log("0：游客，1：手机，2：邮箱，3：QQ，4：微信，5：fb，6：line ,7: 谷歌,8: 谷歌游戏");
        if (loginType.isEmpty()) {
            isLogining = false;
            return;
        }
        if(isCancellation){
            loginType.remove(LoginFormat.TU.getLoginType());
        }
        if (hasLoginUi()) {
            mLoginViewFactory.showView("loading_main_tag", loginType.toString(), mLoginListener);
            //统计打点
            log(" 统计打点 ：展示登录页面");
            addNewEvents(0);

        } else {
            AbstractLoginAdapter loginAdapter = mLoginFactory.createAdapter(loginType.toString());
            if (loginAdapter != null) {
                loginAdapter.login("", "");
            }
        }
    }

    /**
     * 升级登录成功，更新用户信息。
     */
    public void loginCompatibleSuccess(LoginResultBean bean) {
        // Stores the token and user JSON from an upgraded login and sets the
        // "account_login3_success" flag. It does not reset isLogining, notify LoginManager or
        // refresh any view, unlike loginSuccess.
        dateConfig = bean.getData();
        log(" 升级更新用户信息 loginSuccess : " + dateConfig);
        if (dateConfig != null) {
            SharedPreferencesUtil.getInstance().setString("dbt_login_token", dateConfig.getToken());
            log(" loginSuccess token : " + dateConfig.getToken());
            try {
                Gson gson = new Gson();
                String userInfo = gson.toJson(dateConfig);
                SharedPreferencesUtil.getInstance().setString("dbt_login_userInfo", userInfo);
            } catch (Exception e) {
                log(" Exception : " + e);
            }
        }
        SharedPreferencesUtil.getInstance().setBoolean("account_login3_success", true);
    }

    /**
     * 登录成功
     */
    public void loginSuccess(LoginResultBean bean) {
        // isSameUser is computed before dateConfig is replaced, because getUserId reads dateConfig
        // first and then the stored JSON. For example, with a stored id "42" and a new bean with
        // id "42", it becomes true. The token and JSON are then saved, the guard is released,
        // LoginManager is notified and event 3 is logged with the last login type.
        finishViewWithTag("loading_main_tag", "loading_login_tag");
        LoginDateBean tmpBean = bean.getData();
        isSameUser = tmpBean != null && TextUtils.equals(getUserId(), tmpBean.getUserId());
        dateConfig = tmpBean;
        log(" 更新用户信息 loginSuccess : " + dateConfig);
        if (dateConfig != null) {
            SharedPreferencesUtil.getInstance().setString("dbt_login_token", dateConfig.getToken());

            log(" loginSuccess token : " + dateConfig.getToken());
            try {
                Gson gson = new Gson();
                String userInfo = gson.toJson(dateConfig);
                SharedPreferencesUtil.getInstance().setString("dbt_login_userInfo", userInfo);
            } catch (Exception e) {
                log(" Exception : " + e);
            }
        }
        isLogining = false;
        log(" 打点统计，登录成功");
        LoginManager.getInstance().loginSuccess();
        addNewEvents(3, loginType);
        // Refreshes an open security view so it shows the new account list.
        if (mActSecurityView != null && !mActSecurityView.isFinish()) {
            mActSecurityView.show("update");
        }
        // Restores the UI flag after a no-UI login and empties the fallback map, so getToken
        // relies on the newly stored token from here on.
        mLoginViewFactory.reSetHasUi();
        if(userInfo1_5!=null){
            userInfo1_5.clear();
        }
        SharedPreferencesUtil.getInstance().setBoolean("account_login3_success", true);
    }

    /**
     * The failure code is sent as the event's "error_msg" parameter, because the three-argument
     * addNewEvents adds that key only for index 5.
     */
    public void loginFail(String code, String msg) {
        log("loginFail 打点统计，登录失败");
        addNewEvents(5, loginType, code);
        LoginManager.getInstance().loginFail(code, msg);
        mLoginViewFactory.reSetHasUi();
        isLogining = false;
    }


    /**
     * 跟用户中心对接交互。
     */
    public void showUserInfo(boolean isFirst) {
        // Shows the security view only when an activity is alive and dateConfig holds at least one
        // account. The view receives "showFirst|1" or "showFirst|0" depending on isFirst.
        log(" showUserInfo");
        if (getActivity() == null) {
            return;
        }
        if (getAccountList().size() == 0) {
            log(" 未登录");
            return;
        }
        mActSecurityView = (IBindView) mLoginViewFactory.showView("user_security_tag", "showFirst|" + (isFirst ? 1 : 0), mActListener);
    }

    /**
     * Logs the event by index with no parameters; the index must be within login_event.
     */
    private void addNewEvents(int eventIndex) {
        String event_key = login_event[eventIndex];
        BaseActivityHelper.onNewEvent(event_key, new int[]{1, 4});
    }

    //绑定成功埋点
    public void bindSuccess(LoginResultBean bean) {
        // Passing a null old value makes this a plain bind rather than a replacement.
        bindSuccess(bean, null,false);
    }

    //绑定失败埋点
    public void bindFailed() {
        bindFailed("0");
    }
    //绑定失败埋点
    public void bindFailed(String res) {
        // Logs event 7 and forwards the result string, "0" by default, as the bind result.
        log(" 绑定失败 统计打点");
        addNewEvents(7);
        LoginManager.getInstance().serverNoUiLoginBind(res);
    }

    //绑定成功埋点
    public void bindSuccess(LoginResultBean bean, String old,boolean isPhone) {
        // The stored token is overwritten only when the returned bean carries a non-empty one, so
        // a bind response without a token keeps the current session. The user JSON is rewritten
        // whenever the bean is not null.
        log(" 更新用户信息 bindSuccess");
        LoginDateBean tmpBean = bean.getData();
        dateConfig = tmpBean;
        if (tmpBean != null) {
            if(!TextUtils.isEmpty(tmpBean.getToken())){
                SharedPreferencesUtil.getInstance().setString("dbt_login_token", dateConfig.getToken());

            }
            try {
                Gson gson = new Gson();
                String userInfo = gson.toJson(dateConfig);
                SharedPreferencesUtil.getInstance().setString("dbt_login_userInfo", userInfo);
            } catch (Exception e) {
                log(" Exception : " + e);
            }

        }
        isLogining = false;
        // An empty old value means a new binding (event 6). Otherwise it is a replacement of an
        // existing phone or mail, reported as event 8 with isPhone and the old value.
        if (TextUtils.isEmpty(old)) {
            log(" 绑定成功 统计打点");
            addNewEvents(6);
            LoginManager.getInstance().serverNoUiLoginBind("1");

        } else {
            log(" 更换成功 统计打点");
            addNewEvents(8,isPhone,old);
            LoginManager.getInstance().serverNoUiLoginUpdatePhoneMail("1");
        }
        // The security view is refreshed only when accounts remain, an activity is alive and the
        // view is still open.
        if (getAccountList().size() == 0) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (mActSecurityView != null && !mActSecurityView.isFinish()) {
            mActSecurityView.show("update");
        }

    }

    //解绑成功
    public void unBindSuccess(LoginResultBean bean) {
        // Saves the data and token in the same way as bindSuccess, releases the guard, reports "1"
        // as the unbind result, then refreshes the open security view under the same checks.
        log(" 更新用户信息 bindSuccess");
        LoginDateBean tmpBean = bean.getData();
        dateConfig = tmpBean;
        if (tmpBean != null) {
            if(!TextUtils.isEmpty(tmpBean.getToken())){
                SharedPreferencesUtil.getInstance().setString("dbt_login_token", dateConfig.getToken());
            }
            try {
                Gson gson = new Gson();
                String userInfo = gson.toJson(dateConfig);
                SharedPreferencesUtil.getInstance().setString("dbt_login_userInfo", userInfo);
            } catch (Exception e) {
                log(" Exception : " + e);
            }
        }
        isLogining = false;
        log(" 解绑成功 ");
        LoginManager.getInstance().serverNoUiLoginUnBind("1");
        if (getAccountList().size() == 0) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (mActSecurityView != null && !mActSecurityView.isFinish()) {
            mActSecurityView.show("update");
        }
    }
    //更换失败埋点

    public void changeFailed(String type,boolean isPhone,String account) {
        // Logs event 9 with the type in the "oldNum" field and forwards the account string to
        // LoginManager as the update result.
        log(" 更换失败 统计打点");
        addNewEvents(9,isPhone,type);
        LoginManager.getInstance().serverNoUiLoginUpdatePhoneMail(account);
    }
    /**
     * Uses an empty message, which is only read for event 5 anyway.
     */
    private void addNewEvents(int eventIndex, String type) {
        addNewEvents(eventIndex, type, "");
    }

    /**
     * A type that parses to -1, such as the initial "-1", is named "auto"; any other value selects
     * its type_event entry. Event 3 also records the user id, and records the open id only when
     * exactly one account is bound and its id is non-empty.
     */
    private void addNewEvents(int eventIndex, String type, String msg) {
        HashMap<String, Object> map = new HashMap<>();
        int loginType = NumberParser.parseInt(type);
        if (loginType != -1) {
            map.put("name", type_event[loginType]);
        } else {
            map.put("name", "auto");
        }
        if (eventIndex == 5) {
            map.put("error_msg", msg);
        }
        if (eventIndex == 3 && dateConfig != null) {
            map.put("_dbt_user_id", dateConfig.getUserId());
            if (dateConfig.getAccountInfo() != null && dateConfig.getAccountInfo().size() == 1) {
                String openId = dateConfig.getAccountInfo().get(0).getOpenId();
                if(!TextUtils.isEmpty(openId)){
                    map.put("_open_id", openId);
                }
            }
        }
        String event_key = login_event[eventIndex];
        BaseActivityHelper.onNewEvent(event_key, map, new int[]{1, 4});
    }

    /**
     * The "type" field is 1 for phone and 2 otherwise. It is used for replacement events 8 and 9.
     */
    private void addNewEvents(int eventIndex, boolean isPhone, String oldNum) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("type", isPhone ? 1 : 2);
        map.put("oldNum", oldNum);
        String event_key = login_event[eventIndex];
        BaseActivityHelper.onNewEvent(event_key, map, new int[]{1, 4});
    }


    /**
     * 获取用户ID
     */
    public String getUserId() {
        // The id is searched for in order: dateConfig, then the stored JSON, then "userId" in the
        // fallback map, and finally "". A stored JSON that parses to null also gives "".
        log(" getUserId");
        if (dateConfig != null) {
            return dateConfig.getUserId();
        } else {
            String info = SharedPreferencesUtil.getInstance().getString("dbt_login_userInfo", "");
            if (!TextUtils.isEmpty(info)) {
                Gson gson = new Gson();
                LoginDateBean bean = gson.fromJson(info, LoginDateBean.class);
                if (bean == null) {
                    return "";
                }
                return bean.getUserId();
            } else {
                if (userInfo1_5 != null) {
                    Object userId = userInfo1_5.get("userId");
                    if (userId != null) {
                        return (String) userId;
                    }
                }
                return "";
            }
        }
    }

    /**
     * @return 1：用户已登录，2：有token但未取得用户信息，0：未登录或登录中
     */
    public int getUserStats() {
        // Returns 0 while a login is running, even when a token exists. Returns 2 when a token
        // exists but no user data is loaded in memory, for example right after a restart before
        // automatic login finishes.
        if(isLogining){
            return 0;
        }
        if (!TextUtils.isEmpty(getToken()) && dateConfig != null) {
            return 1;
        } else if (!TextUtils.isEmpty(getToken())) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Returns "" when there is no token. Otherwise it returns dateConfig as JSON, or the stored
     * JSON when dateConfig is null.
     */
    public String getUsrInfo() {
        log("getUsrInfo : " + dateConfig);
        if (TextUtils.isEmpty(getToken())) {
            return "";
        }
        if (dateConfig != null) {
            try {
                Gson gson = new Gson();
                String tmp = gson.toJson(dateConfig);
                return gson.toJson(dateConfig);
            } catch (Exception e) {
                return "";
            }
        } else {
            return SharedPreferencesUtil.getInstance().getString("dbt_login_userInfo", "");
        }
    }

    /**
     * 获取token
     */
    public String getToken() {

        // The stored token comes first. If it is empty, the fallback map is loaded once and its
        // "token" value is used when present. Otherwise the empty stored token is returned.
        String token = SharedPreferencesUtil.getInstance().getString("dbt_login_token", "");
        if (TextUtils.isEmpty(token)) {
            if (userInfo1_5 == null) {
                userInfo1_5 = loginCompatibleUtil.getUserInfo1_5();
            }
            Object tmp = userInfo1_5.get("token");
            if (tmp != null) {
                return tmp.toString();
            }
        }
        log("获取缓存token：" + token);
        return token;
    }

    /**
     * Rebuilds the data from getUsrInfo without caching it in dateConfig, so each call parses
     * again. It returns null when there is no token.
     */
    public LoginDateBean getLoginDateConfig() {
        if (dateConfig == null) {
            String info = getUsrInfo();
            if (!TextUtils.isEmpty(info)) {
                Gson gson = new Gson();
                LoginDateBean bean = gson.fromJson(info, LoginDateBean.class);
                return bean;
            }
        }
        return dateConfig;
    }

    /**
     * Returns an empty list when nothing is loaded. Otherwise it returns the bean's own list,
     * which may itself be null if the bean holds none.
     */
    public List<LoginAccountInfo> getAccountList() {

        if (dateConfig != null) {
            return dateConfig.getAccountInfo();
        }
        return new ArrayList<>();
    }

    public AbstractLoginAdapter getLoginAdapter(String type) {
        return mLoginFactory.createAdapter(type);
    }

    //获取验证码
    public void getVerifyCode(String type, String account) {
        // Only handlers that implement IVerificationCode can send a code; for other types the
        // request is ignored.
        AbstractLoginAdapter loginAdapter = mLoginFactory.createAdapter(type);
        if (loginAdapter instanceof IVerificationCode) {
            ((IVerificationCode) loginAdapter).getCode(account);
        }
    }

    /**
     * Returns null until initAppKey has loaded keys for the type.
     */
    public LoginKey getIdByFile(String type) {
        return logKey.get(type);
    }


    //自动登录流程
    public void automaticLogin() {

        // Sends a token login through the LoginFormat.ATM type with the cached token; a missing
        // activity skips it without resetting isLogining.
        if (getActivity() == null) {
            return;
        }
        doLogin(getToken(), LoginFormat.ATM.getLoginType());
    }


    /**
     * 初始化微信、QQ的key
     */
    public void initAppKey() {
        // Keys are read only when WT or QQ is configured and neither has been loaded yet. Of the
        // entries found, only "Wechat" and "QQ" are kept, under the WT and QQ type strings; all
        // others are ignored.
        List<String> types = LoginUtils.getInstance().getAppLoginType();
        if (types.contains(LoginFormat.WT.getLoginType()) || types.contains(LoginFormat.QQ.getLoginType())) {
            if (!logKey.containsKey(LoginFormat.WT.getLoginType()) && !logKey.containsKey(LoginFormat.QQ.getLoginType())) {
                log(" initAppKey for wt  qq");
                Map<String, LoginKey> key = LoginXmlUtil.getShareSDKInfo(UserAppHelper.getInstance().getMainAct());
                Set<String> set = key.keySet();
                Iterator<String> iterator = set.iterator();
                while (iterator.hasNext()) {
                    String type = iterator.next();
                    LoginKey item = key.get(type);
                    if ("Wechat".equals(type)) {
                        logKey.put(LoginFormat.WT.getLoginType(), item);
                        log(" initAppKey wechat:" + item.toString());
                    } else if ("QQ".equals(type)) {
                        logKey.put(LoginFormat.QQ.getLoginType(), item);
                        log(" initAppKey QQ:" + item.toString());
                    }
                }
            }
        } else {
            log(" 未配置 QQ 或微信  不取key");
        }
    }

    /**
     * loginType and event 2 are recorded only when a handler exists for the type. Otherwise the
     * guard is released so the next login attempt is not blocked.
     */
    private void doLogin(String token, String type) {
        log(" login --- >");
        AbstractLoginAdapter loginAdapter = mLoginFactory.createAdapter(type);
        log("type:" + type + " login adapter:" + loginAdapter);
        if (loginAdapter != null) {
            loginAdapter.login("", token);
            //统计打点
            log(" 统计打点 ：登录");
            loginType = type;
            addNewEvents(2, type);
        }else{
            isLogining = false;
        }
    }


    public LoginViewFactory getLoginViewFactory() {
        return mLoginViewFactory;
    }

    /**
     * Returns the main activity, or null when it is missing or finishing. Callers treat null as a
     * reason to skip any screen work.
     */
    private Activity getActivity() {

        Activity currentAct = UserAppHelper.getInstance().getMainAct();
        if (currentAct == null || currentAct.isFinishing()) {
            return null;
        }
        return currentAct;
    }

    /**
     * Delegates to the compatibility helper.
     */
    public UserInfo scheduleUserInfo1_0() {

        return loginCompatibleUtil.scheduleUserInfo1_0();
    }

    public void doCompatible() {
        loginCompatibleUtil.serverLoginCompatible();
    }

    /**
     * Without a live activity, LoginManager is notified directly. Otherwise the notice and the
     * closing of the security and login views run together on the UI thread.
     */
    public void loginOutLine() {
        Activity currentAct = getActivity();
        if (currentAct == null) {
            LoginManager.getInstance().loginOutLine();
            return;
        }
        currentAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" 开始退出登录");
                LoginManager.getInstance().loginOutLine();
                finishViewWithTag("user_security_tag", "loading_main_tag");
            }
        });
    }

    /**
     * 拉取游戏信息。
     */
    public void getGameInfo(String res) {
        // With no user data loaded, the download fails at once for the requested key with an empty
        // value. Otherwise each server result is forwarded to LoginManager with its key.
        log(" 下拉游戏信息 " + res);
        if (dateConfig == null) {
            log(" 本地用户信息为空");
            LoginManager.getInstance().downDataFail(res, "");
            return;
        }
        LoginNetUtils.getInstance().getDate(res, new LoginUpDataResultListener() {
            @Override
            public void onFail(String key) {
                log(" 下拉游戏信息 key " + key);
                LoginManager.getInstance().downDataFail(key, "");
            }

            @Override
            public void onSuccess(String key, String value) {
                log(" 下拉游戏信息 key " + key+",value "+value);
                LoginManager.getInstance().downDataSuccess(key, value);
            }
        });
    }

    /**
     * 上传游戏信息。
     */
    public void upDateGameInfo(String res, String values) {
        // Fails at once for the given key when no user data is loaded. Otherwise the key and
        // values are uploaded, and the outcome is forwarded to LoginManager by key.
        log(" 上传游戏信息");
        if (dateConfig == null) {
            log(" 本地用户信息为空");
            LoginManager.getInstance().upDataFail(res);
            return;
        }
        LoginNetUtils.getInstance().reportDate(res, values, new LoginUpDataResultListener() {
            @Override
            public void onFail(String key) {
                log(" 上传游戏信息失败 key " + key);
                LoginManager.getInstance().upDataFail(key);
            }

            @Override
            public void onSuccess(String key, String value) {
                log(" 上传游戏信息成功 key: " + key + ",value: " + value);
                LoginManager.getInstance().upDataSuccess(key);
            }
        });

    }

    /**
     * 回到app页面后，监听回调处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The saved adapter is cast to LoginTencentListener, so only such adapters may be passed
        // to setJumpAdapter. It is cleared after one call, so each result is delivered once.
        if (jumpAdapter != null) {
            ((LoginTencentListener) jumpAdapter).onActivityResult(requestCode, resultCode, data);
            jumpAdapter = null;
        }
    }

    public void setJumpAdapter(AbstractLoginAdapter jumpAdapter) {
        this.jumpAdapter = jumpAdapter;
    }

    /**
     * Returns the adapter saved for an activity result, or null when none is saved.
     */
    public AbstractLoginAdapter getJumpLoginAdapter() {
        if (jumpAdapter != null) {
            return jumpAdapter;
        }
        return null;
    }


    /**
     * True when the last successful login returned the same user id that was already known.
     */
    public boolean isSameUser() {
        return isSameUser;
    }

    /**
     * sdk 特殊登录
     * @param loginType  登录类型
     * @param isInOrOut  false 且有缓存token时自动登录，否则按登录类型登录
     */
    public void noUiLogin(String loginType, boolean isInOrOut) {
       // Turns the UI flag off before the activity check, so it stays off even when the call
       // returns early.
       isLogining = true;
        mLoginViewFactory.setHasUi(false);
        Activity currentAct = getActivity();
        if (currentAct == null) {
            isLogining = false;
            return;
        }
        jumpAdapter = null;
        initAppKey();
        currentAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A cached token is used for automatic login only when isInOrOut is false.
                // Otherwise the given type's handler logs in with the cached token, and its type
                // and event 2 are recorded.
                if (!TextUtils.isEmpty(getToken()) && !isInOrOut) {
                    automaticLogin();
                } else {
                    log(" noUiLogin --- >");
                    AbstractLoginAdapter loginAdapter = getLoginAdapter(loginType);
                    log("type:" + loginType + " login adapter:" + loginAdapter);
                    if (loginAdapter != null) {
                        loginAdapter.login("", DAULoginManager.this.getToken());
                        //统计打点
                        log(" 统计打点 ：无界面登录");
                        DAULoginManager.this.loginType = loginType;
                        addNewEvents(2, loginType);
                    } else {
                        isLogining = false;
                    }

                }
            }
        });
    }

    /**
     * sdk 特殊登录
     * @param noUiLoginType  登录类型，为 "-1" 时使用缓存token
     */
    public void noUiLogin(String noUiLoginType, String pairs, String token) {
        // Runs on the calling thread without an activity check. The type "-1" uses the cached
        // token and any other type uses the given token. Unlike the other overload, it does not
        // record loginType or event 2.
        isLogining = true;
        mLoginViewFactory.setHasUi(false);
        AbstractLoginAdapter loginAdapter = getLoginAdapter(noUiLoginType);
        if (loginAdapter != null) {
            loginAdapter.login(pairs, TextUtils.equals("-1", noUiLoginType) ? getToken() : token);
        } else {
            isLogining = false;
        }
    }


}
