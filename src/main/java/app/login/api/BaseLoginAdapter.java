/*
 * Base for login adapters that turns login, unbind and setUnionPassword steps into LoginNetUtils
 * requests and passes the results to AccountLoginManager. Each request method builds a parameter
 * map, mostly from the subclass's getType and getSubType, then checks connectivity. When offline
 * it shows a toast, closes the loading and status views and fails the callback instead of sending.
 * Status and account dialogs are shown through the manager's dialog manager, and each dismissal
 * callback decides when success or failure is reported. Views are closed by looking up their tags
 * in the main activity's decor view. Notify methods post to that activity's UI thread when one is
 * cached in mActivity, and otherwise run inline.
 */
package app.login.api;

import app.login.callback.AbstractLoginView;
import app.login.callback.ActionCallback;
import app.login.callback.DismissCallback;
import app.login.callback.LoginCallback;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import com.common.account.bean.LoginResultBean;
import com.common.account.manager.AccountLoginManager;
import com.common.account.utils.LoginNetUtils;
import com.common.account.utils.LoginUtils;
import com.common.common.UserAppHelper;
import com.common.common.net.NetworkHelper;
import com.common.common.utils.LogUtil;

import java.util.HashMap;

/**
 * 登录adapter
 * <p>
 * 通过AccountLoginManager展示View，并调用相关业务请求
 */
public abstract class BaseLoginAdapter extends AbstractLoginView implements LoginModule {
    /**
     * Main activity cached by loadActivity, which never replaces it once set; it stays null until
     * a non-finishing main activity is found, and while null runOnUi runs work on the caller's
     * thread.
     */
    protected Activity mActivity;

    /**
     * 是否有网络
     *
     * @return true，有网络  false，无网络
     */
    private boolean hasNetWork(LoginCallback loginCallback) {
        //没有网络
        boolean isNetActive = !TextUtils.isEmpty(NetworkHelper.getNetType(UserAppHelper.curApp()));
        // Offline means NetworkHelper returned a null or empty network type for the current app.
        if (!isNetActive) {
            showToast(LoginUtils.getInstance().getStringByName("jh_net_error_code"));
            // Close the loading and status views before failing, so no spinner is left open; the
            // callback then gets message "网络异常" with flag "-1".
            finishView("loading_login_tag", "login_status_tag");
            loginCallback.onFail("网络异常", "-1");
        }
        return isNetActive;
    }

    /**
     * 结束View
     */
    protected void finishView(final String... tags) {
        // Needs the main activity: with none cached or found, the call returns without closing
        // anything.
        loadActivity();
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each tag is looked up in the activity's decor view; tags with no match, or
                // matching a view that is not a LoginView, are skipped.
                for (String tag : tags) {
                    View mView = mActivity.getWindow().getDecorView().findViewWithTag(tag);
                    if (mView instanceof LoginView) {
                        ((LoginView) mView).finish();
                    }
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    protected void getYzmFromService(String openId, LoginCallback callback) {
        LogUtil.printLog("LoginServerResult " + callback.getClass().getSimpleName());
        // This map carries openId and type but no subType, and goes through setUnionPassword
        // rather than login.
        HashMap<String, Object> params = new HashMap<>();
        params.put("openId", openId);
        params.put("type", getType());
        //网络异常处理
        if (hasNetWork(callback)) {
            LoginNetUtils.getInstance().setUnionPassword(params, callback);
        }
    }

    /**
     * 检查活动状态
     */
    protected boolean isActive() {
        // Refreshes the cache first, so false means no main activity was found or the cached one
        // is finishing.
        loadActivity();
        return mActivity != null && !mActivity.isFinishing();
    }

    /**
     * 加载activity
     */
    public void loadActivity() {
        // Keeps the first activity it caches even if that activity finishes later; isActive checks
        // finishing separately.
        if (mActivity != null) {
            return;
        }
        Activity act = (Activity) UserAppHelper.getInstance().getMainAct();
        // A null or finishing main activity is not cached, so the next call tries again.
        if (act != null && !act.isFinishing()) {
            mActivity = act;
        }
    }

    /**
     * With an activity cached the runnable is posted to its UI thread; otherwise it runs at once
     * on the calling thread.
     */
    private void runOnUi(Runnable runnable) {
        if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * 打印日志
     */
    public void log(String msg) {
        LoginUtils.log("ILoginAdapter " + msg);
    }

    /**
     * 登录
     */
    protected void loginFromService(LoginCallback loginCallback) {
        // Plain login map of type and subType, sent through login with its flag false; the
        // tokenGuest overload below sends true.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", getType());
        params.put("subType", getSubType());
        //网络异常处理
        if (hasNetWork(loginCallback)) {
            LoginNetUtils.getInstance().login(false, params, loginCallback);
        }
    }

    protected void loginSfFromService(int type, HashMap<String,Object> params, LoginCallback loginCallback) {
        // Writes type and subType into the caller's map, overwriting any values already under
        // those keys, then dispatches by the numeric request type.
        params.put("type", getType());
        params.put("subType", getSubType());
        //网络异常处理
        if (hasNetWork(loginCallback)) {
            LoginNetUtils.getInstance().requestByType(type, params, loginCallback);
        }
    }

    /**
     * 绑定失败
     */
    protected void notifyBindFailed(String msg) {
        AccountLoginManager.getInstance().onBindFailed(msg);
    }

    /**
     * 绑定成功
     */
    protected void notifyBindSuccess(LoginResultBean loginResultBean) {
        // Views are closed before the manager hears of the bind, unlike notifyChangeSuccess, which
        // hands hideLoadingView to the manager instead.
        finishView("loading_login_tag", "login_status_tag");
        AccountLoginManager.getInstance().onBindSuccessSimple(loginResultBean);
    }

    /**
     * 修改失败
     */
    protected void notifyChangeFailed(String msg, boolean hideLoadingView, String toastMsg) {
        AccountLoginManager.getInstance().onUpdatePhoneFailed(msg, hideLoadingView, toastMsg);
    }

    /**
     * 修改成功
     */
    protected void notifyChangeSuccess(LoginResultBean loginResultBean, String successMessage, boolean hideLoadingView) {
        AccountLoginManager.getInstance().onBindSuccess(loginResultBean, successMessage, hideLoadingView);
    }

    /**
     * 关闭
     */
    protected void notifyClose() {
        // Fill the activity cache first so runOnUi can post to the UI thread when possible; the
        // other notify methods follow the same pattern.
        loadActivity();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                AccountLoginManager.getInstance().notifyLoginClosed();
            }
        });
    }

    /**
     * 登录失败
     */
    protected void notifyLoginFail(final String msg, final String flag) {
        loadActivity();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                AccountLoginManager.getInstance().onLoginFailed(msg, flag);
            }
        });
    }

    /**
     * 登录成功
     */
    protected void notifyLoginSuccess(final LoginResultBean loginResultBean) {
        loadActivity();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The manager is told first, then the main loading view is closed, both inside the
                // same posted runnable.
                AccountLoginManager.getInstance().onLoginSuccess(loginResultBean);
                finishView("loading_main_tag");
            }
        });
    }

    /**
     * 解绑成功
     */
    protected void notifyUnBindSuccess(LoginResultBean loginResultBean) {
        finishView("loading_login_tag", "login_status_tag");
        AccountLoginManager.getInstance().onUnbindSuccess(loginResultBean);
    }

    /**
     * 展示失败页面
     */
    protected void showFailStatusView(final String msg, final String flag) {
        //用户id已存在，弹用户已注册窗口
        if ("-4".equals(flag) && AccountLoginManager.getInstance().isUiAvailable()) {
            // Reached only for flag "-4" while the manager reports UI available: the phone and
            // email login views close and the existing-account dialog replaces them; every other
            // case takes the generic failure branch below.
            finishView("phone_login_tag", "email_login_tag");
            // onShow retries login behind a loading view; onHide and onDisMiss both reopen the
            // login page, onHide first setting saveParams; onNoUiMiss does nothing.
            showView("bind_fail_exist_account", "", new ActionCallback() {
                @Override
                public void onShow() {
                    //展示登录中view
                    showView("loading_login_tag");
                    //重新登录
                    LoginNetUtils.getInstance().reLogin(new LoginCallback() {
                        // Offline and cancel only drop the loading view; a failure recurses into
                        // showFailStatusView, so another "-4" shows this dialog again.
                        @Override
                        public void offLine() {
                            finishView("loading_login_tag");
                        }

                        @Override
                        public void onCancel() {
                            finishView("loading_login_tag");
                        }

                        @Override
                        public void onFail(String msg, String flag) {
                            //隐藏登录中view
                            finishView("loading_login_tag");
                            //展示失败页面
                            showFailStatusView(msg, flag);
                        }

                        @Override
                        public void onSuccess(final LoginResultBean loginResultBean) {
                            finishView("loading_login_tag");
                            // Success is reported only when the status view is dismissed, or
                            // straight away through onNoUiMiss when there is no UI.
                            showView("login_status_tag", "success", new DismissCallback() {
                                @Override
                                public void onDisMiss() {
                                    //登录成功
                                    log("成功");
                                    notifyLoginSuccess(loginResultBean);
                                }

                                @Override
                                public void onNoUiMiss() {
                                    onDisMiss();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onHide() {
                    //存留最新信息
                    LoginNetUtils.getInstance().setSaveParams(true);
                    //重新登录
                    AccountLoginManager.getInstance().showLoginPage(true);
                }

                @Override
                public void onDisMiss() {
                    //重新登录
                    AccountLoginManager.getInstance().showLoginPage(true);
                }

                @Override
                public void onNoUiMiss() {

                }
            });
        } else {
            //status弹窗 展示登录失败
            log("showFailStatusView");
            // The failure and a close notice reach the manager only after the "fail" status view
            // is dismissed, or immediately through onNoUiMiss when there is no UI.
            AccountLoginManager.getInstance().getDialogManager().showView("login_status_tag", "fail", new DismissCallback() {
                @Override
                public void onDisMiss() {
                    //登录失败
                    log("失败");
                    notifyLoginFail(msg, flag);
                    notifyClose();
                }

                @Override
                public void onNoUiMiss()
                {
                    onDisMiss();
                }

            });
        }
    }

    /**
     * 展示登录成功页面
     */
    protected void showSuccessStatusView(final LoginResultBean loginResultBean) {
        //status弹窗 展示登录成功
        log("showSuccessStatusView");
        // onNoUiMiss forwards to onDisMiss, so without UI the success is reported at once instead
        // of after the view closes.
        AccountLoginManager.getInstance().getDialogManager().showView("login_status_tag", "success", new DismissCallback() {
            @Override
            public void onDisMiss() {
                //登录成功
                log("登录成功");
                notifyLoginSuccess(loginResultBean);
            }

            @Override
            public void onNoUiMiss() {
                onDisMiss();
            }
        });
    }

    /**
     * Toast提示
     */
    public void showToast(String msg) {
        // Toasts are dropped whenever the manager reports UI unavailable, the offline toast in
        // hasNetWork included.
        if (AccountLoginManager.getInstance().isUiAvailable()) {
            LoginUtils.getInstance().showToastOnUiThread(msg);
        }
    }

    /**
     * 展示view
     */
    protected LoginView showView(String tag) {
        // Shorthand for an empty status and no dismiss callback; every overload ends in the dialog
        // manager's showView.
        return showView(tag, "");
    }

    /**
     * 解绑
     */
    protected void unBindFromService(String token, String openId, LoginCallback loginCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", getType());
        params.put("subType", getSubType());
        // The token argument is sent as "openId" and the openId argument as "unionId".
        params.put("openId", token);
        params.put("unionId", openId);
        //网络异常处理
        if (hasNetWork(loginCallback)) {
            LoginNetUtils.getInstance().removeBind(params, loginCallback);
        }
    }

    /**
     * 展示view
     */
    protected LoginView showView(String tag, String status) {
        return showView(tag, status, null);
    }

    /**
     * loginType
     */
    public abstract int getType();

    /**
     * subType
     */
    public abstract int getSubType();

    /**
     * 取消
     */
    protected void notifyClose(int type) {
        // Type 0 only reports closure; any other type calls unbindDefault, then closes through the
        // two-argument overload with code "0".
        if (type == 0) {
            AccountLoginManager.getInstance().notifyLoginClosed();
        } else {
            AccountLoginManager.getInstance().unbindDefault();
            notifyClose(type, "0");
        }
    }


    /**
     * 展示view
     */
    protected LoginView showView(String tag, String status, DismissCallback dismissCallback) {
        return AccountLoginManager.getInstance().getDialogManager().showView(tag, status, dismissCallback);
    }

    /**
     * 登录
     */
    protected void loginFromService(String tokenGuest, LoginCallback loginCallback) {
        HashMap<String, Object> params = new HashMap<>();
        // tokenGuest goes under "token", and login is called with its flag true.
        params.put("token", tokenGuest);
        params.put("type", getType());
        params.put("subType", getSubType());
        //网络异常处理
        if (hasNetWork(loginCallback)) {
            LoginNetUtils.getInstance().login(true, params, loginCallback);
        }
    }

    protected void notifyClose(int type, String paramName) {
        // Type 0 reports a plain close; any other value passes paramName to notifyCloseWithCode.
        if (type == 0) {
            AccountLoginManager.getInstance().notifyLoginClosed();
        } else {
            AccountLoginManager.getInstance().notifyCloseWithCode(paramName);
        }
    }

    /**
     * 登录
     */
    protected void loginFromService(int loginType, String token, String callback, LoginCallback loginCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", getType());
        params.put("subType", getSubType());
        // The token is sent as "openId" and the callback string as "unionPassword", then
        // dispatched by loginType through requestByType.
        params.put("openId", token);
        params.put("unionPassword", callback);
        //网络异常处理
        if (hasNetWork(loginCallback)) {
            LoginNetUtils.getInstance().requestByType(loginType, params, loginCallback);
        }
    }

    /**
     * Empty defaults for init, logout, login, bind and unBind; a subclass that does not override
     * one gets a no-op.
     */
    @Override
    public void init(Application application) {

    }

    public void logout(Activity activity) {

    }

    public void login(String loginType, String type) {

    }

    public void bind(String loginType, String token) {

    }

    public void unBind(String loginType, String token, String message) {

    }
}
