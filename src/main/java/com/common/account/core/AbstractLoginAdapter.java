/*
 * Base class for login adapters. Subclasses supply the type and subType codes. The protected
 * request helpers put those codes and the call's own fields into a HashMap and pass it to
 * LoginNetUtils, each only after a network check that fails the callback with code "-1" when
 * offline. Results come back as LoginServerResult callbacks, which are routed to the status-view
 * and notify helpers. These show views through the manager's view factory and report the outcome
 * to DAULoginManager. The host Activity is cached lazily in mActivity by loadActivity, and
 * finishView and the runOnUi-based notifiers use it to reach the UI thread; without a usable
 * Activity, the runOnUi notifiers run on the caller's thread.
 */
package com.common.account.core;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import com.common.account.bean.LoginResultBean;
import com.common.account.listener.LoginBindExistFailListener;
import com.common.account.listener.LoginServerResult;
import com.common.account.listener.LoginTencentListener;
import com.common.account.listener.LoginViewListener;
import com.common.account.manager.DAULoginManager;
import com.common.account.utils.LoginNetUtils;
import com.common.account.utils.LoginUtils;
import com.common.common.UserAppHelper;
import com.common.common.net.NetUtil;

import java.util.HashMap;

/**
 * @Desc:登用登录Adapter
 */
public abstract class AbstractLoginAdapter extends LoginTencentListener implements AccountLoginLaunchListener {

    /**
     * Cached host Activity, filled only by loadActivity. Once set it is kept even after it
     * finishes, so isActive then reports false rather than looking up a newer one.
     */
    protected Activity mActivity;

    /**
     * Sent as the "type" value in every request map built below.
     */
    public abstract int getType();

    /**
     * Sent as "subType" in every request map below except the code request built by
     * getYzmFromService.
     */
    public abstract int getSubType();

    /**
     * Default does nothing.
     */
    @Override
    public void init(Application application) {

    }

    /**
     * The default login, bind, unBind and logout bodies do nothing, so an adapter overrides only
     * the operations it needs.
     */
    public void login(String pwd,String keyId) {

    }

    public void bind(String pwd,String keyId) {

    }

    public void unBind(String pwd,String keyId,String ticket) {

    }

    public void logout(Activity activity) {

    }

    // 网络校验，是否toast
    private boolean hasNetWork(LoginServerResult loginServerResult) {
        // An empty or null network type is treated as offline; any other value counts as
        // connected.
        String netType = NetUtil.checkNetworkType(UserAppHelper.curApp());
        boolean hasNet = !TextUtils.isEmpty(netType);
        // Offline path: the toast shows only when login UI is enabled, the loading and status
        // views are closed, and the callback gets onFail with code "-1". The false return makes
        // every caller skip its request.
        if (!hasNet) {
            showToast(LoginUtils.getInstance().getText("jh_net_error_code"));
            finishView("loading_login_tag", "login_status_tag");
            loginServerResult.onFail("网络异常", "-1");
        }
        return hasNet;
    }


    protected void getYzmFromService(String accountType, final LoginServerResult loginServerResult) {
        log("LoginServerResult " + loginServerResult.getClass().getSimpleName());
        HashMap<String, Object> params = new HashMap<>();
        // accountType goes under the "openId" key, and only type is added here, with no subType.
        params.put("openId", accountType);
        params.put("type", getType());
        if (hasNetWork(loginServerResult)) {
            LoginNetUtils.getInstance().getYzmService(params, loginServerResult);
        }
    }

    protected void loginFromService(LoginServerResult loginServerResult) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", getType());
        params.put("subType", getSubType());
        if (hasNetWork(loginServerResult)) {
            // Passes false as the first argument; the idToken overload below passes true.
            LoginNetUtils.getInstance().getLoginService(false, params, loginServerResult);
        }
    }

    /**
     * Same as the overload above, but also sends the id token under "token" and passes true.
     */
    protected void loginFromService(String idToken, LoginServerResult loginServerResult) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", idToken);
        params.put("type", getType());
        params.put("subType", getSubType());
        if (hasNetWork(loginServerResult)) {
            LoginNetUtils.getInstance().getLoginService(true, params, loginServerResult);
        }
    }

    /**
     * accountKey is sent as "unionPassword", and the int oldAccountKey selects the int overload of
     * getLoginService instead of the boolean one.
     */
    protected void loginFromService(int oldAccountKey, String openId, String accountKey, LoginServerResult loginServerResult) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", getType());
        params.put("subType", getSubType());
        params.put("openId", openId);
        params.put("unionPassword", accountKey);
        if (hasNetWork(loginServerResult)) {
            LoginNetUtils.getInstance().getLoginService(oldAccountKey, params, loginServerResult);
        }
    }

    /**
     * Adds type and subType into the caller's own map, overwriting any such keys already there, so
     * the caller sees these entries afterwards.
     */
    protected void loginSfFromService(int oldAccountKey, HashMap<String, Object> params, LoginServerResult loginServerResult) {
        params.put("type", getType());
        params.put("subType", getSubType());
        if (hasNetWork(loginServerResult)) {
            LoginNetUtils.getInstance().getLoginService(oldAccountKey, params, loginServerResult);
        }
    }

    protected void unBindFromService(String accountType, String openId, LoginServerResult loginServerResult) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", getType());
        params.put("subType", getSubType());
        // accountType is sent as "openId" and openId is sent as "unionId".
        params.put("openId", accountType);
        params.put("unionId", openId);
        if (hasNetWork(loginServerResult)) {
            LoginNetUtils.getInstance().getUnBindService(params, loginServerResult);
        }
    }

    protected boolean isActive() {
        // Loads the Activity first, so a call made before any other UI work still finds the main
        // Activity.
        loadActivity();
        return mActivity != null && !mActivity.isFinishing();
    }

    /**
     * 获取关联的Activity
     */
    public void loadActivity() {
        if (mActivity != null) {
            return;
        }
        // Only a main Activity that is not finishing is cached; otherwise mActivity stays null and
        // the next call tries again.
        Activity curMainAct = UserAppHelper.getInstance().getMainAct();
        if (curMainAct != null && !curMainAct.isFinishing()) {
            mActivity = curMainAct;
        }
    }

    /**
     * Used by the notify helpers; finishView posts to the Activity directly because it has already
     * returned when there is none.
     */
    private void runOnUi(Runnable runnable) {
        if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        } else {
            // Without an Activity the task runs at once on the calling thread.
            runnable.run();
        }
    }

    // 通用接口
    public void log(String msg) {
        LoginUtils.LogLoginDebug("ILoginAdapter " + msg);
    }

    protected void finishView(final String... tags) {
        loadActivity();
        // Nothing is closed when no Activity is found, because the views are searched in its
        // window.
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String tag : tags) {
                    // Views are looked up by tag in the decor view; a tag with no match, or a view
                    // that is not an IView, is skipped.
                    View view = mActivity.getWindow().getDecorView().findViewWithTag(tag);
                    if (view instanceof IView) {
                        ((IView) view).finish();
                    }
                }
            }
        });
    }

    public void showToast(String msg) {
        // The toast is dropped when the manager reports no login UI.
        if (DAULoginManager.getInstance().hasLoginUi()) {
            LoginUtils.getInstance().showToastMain(msg);
        }
    }

    protected IView showView(String tag) {
        // An empty state and no listener are the defaults passed on to the three-argument form.
        return showView(tag, "");
    }

    protected IView showView(String tag, String state) {
        return showView(tag, state, null);
    }

    protected void showFailStatusView(final String msg, final String code) {
        // Code "-4" leads to direct login. With login UI, the bind_fail_exist_account view offers
        // the choice first; without UI, direct login starts at once.
        if ("-4".equals(code)) {
            if (DAULoginManager.getInstance().hasLoginUi()) {
                // The phone and email login views are closed before the existing-account view
                // opens.
                finishView("phone_login_tag", "email_login_tag");
                showView("bind_fail_exist_account", "", new LoginBindExistFailListener() {
                    @Override
                    public void directLogin() {
                        showView("loading_login_tag");
                        LoginNetUtils.getInstance().directLoginService(new LoginServerResult() {
                            @Override
                            public void offLine() {
                                finishView("loading_login_tag");
                            }

                            @Override
                            public void onCancel() {
                                finishView("loading_login_tag");
                            }

                            @Override
                            public void onFail(String m, String code) {
                                finishView("loading_login_tag");
                                // A failed direct login re-enters showFailStatusView, so another
                                // "-4" code runs this branch again.
                                showFailStatusView(m, code);
                            }

                            @Override
                            public void onSuccess(final LoginResultBean loginResultBean) {
                                finishView("loading_login_tag");
                                showView("login_status_tag", "success", new LoginViewListener() {
                                    @Override
                                    public void onDisMiss() {
                                        log("成功");
                                        notifyLoginSuccess(loginResultBean);
                                    }

                                    @Override
                                    public void onNoUiMiss() {
                                        // Without UI the dismiss path still runs, so success is
                                        // reported either way.
                                        onDisMiss();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void reBindOther() {
                        // Sets the user-id flag on LoginNetUtils before restarting login with
                        // realLogin(true).
                        LoginNetUtils.getInstance().setNeedUserId(true);
                        DAULoginManager.getInstance().realLogin(true);
                    }

                    @Override
                    public void onDisMiss() {
                        // Closing the choice view also restarts login. onNoUiMiss is left empty,
                        // since this listener is only created when login UI exists.
                        DAULoginManager.getInstance().realLogin(true);
                    }

                    @Override
                    public void onNoUiMiss() {
                    }
                });
            } else {
                log("start direct login");
                showView("loading_login_tag");
                LoginNetUtils.getInstance().directLoginService(new LoginServerResult() {
                    @Override
                    public void offLine() {
                        finishView("loading_login_tag");
                    }

                    @Override
                    public void onCancel() {
                        finishView("loading_login_tag");
                    }

                    @Override
                    public void onFail(String m, String code) {
                        finishView("loading_login_tag");
                        showFailStatusView(m, code);
                    }

                    @Override
                    public void onSuccess(final LoginResultBean loginResultBean) {
                        finishView("loading_login_tag");
                        showView("login_status_tag", "success", new LoginViewListener() {
                            @Override
                            public void onDisMiss() {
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
        } else {
            log("showFailStatusView");
            // Any other code shows the fail status. On dismiss, or at once without UI, the failure
            // is reported first and the login close is sent after it.
            DAULoginManager.getInstance().getLoginViewFactory().showView("login_status_tag", "fail", new LoginViewListener() {
                @Override
                public void onDisMiss() {
                    log("失败");
                    notifyLoginFail(msg, code);
                    notifyClose();
                }

                @Override
                public void onNoUiMiss() {
                    onDisMiss();
                }
            });
        }
    }

    protected IView showView(final String tag, final String state, final LoginViewListener userListener) {
        // Every showView overload ends here, delegating to the manager's view factory.
        return DAULoginManager.getInstance().getLoginViewFactory().showView(tag, state, userListener);
    }

    protected void showSuccessStatusView(final LoginResultBean loginResultBean) {
        log("showSuccessStatusView");
        DAULoginManager.getInstance().getLoginViewFactory().showView("login_status_tag", "success", new LoginViewListener() {
            @Override
            public void onDisMiss() {
                log("登录成功");
                notifyLoginSuccess(loginResultBean);
            }

            @Override
            public void onNoUiMiss() {
                onDisMiss();
            }
        });
    }

    protected void notifyLoginSuccess(final LoginResultBean loginResultBean) {
        // The loading_main_tag view is closed after the manager is told.
        loadActivity();
        // The loadActivity call above lets runOnUi reach the UI thread whenever a main Activity
        // exists.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                DAULoginManager.getInstance().loginSuccess(loginResultBean);
                finishView("loading_main_tag");
            }
        });
    }

    /**
     * 绑定成功的回调，关闭加载与状态界面
     */
    protected void notifyBindSuccess(final LoginResultBean resultBean) {
        finishView("loading_login_tag", "login_status_tag");
        // Unlike the login notifiers, the bind and unbind notifiers call the manager on the
        // caller's thread.
        DAULoginManager.getInstance().bindSuccess(resultBean);
    }

    protected void notifyBindFailed(final String msg) {
        DAULoginManager.getInstance().bindFailed(msg);
    }

    protected void notifyChangeSuccess(final LoginResultBean resultBean, String token, boolean isByToken) {
        // A change is reported through bindSuccess, together with the new token and the isByToken
        // flag.
        DAULoginManager.getInstance().bindSuccess(resultBean, token, isByToken);
    }

    protected void notifyChangeFailed(String msg, boolean isStartBind, String code) {
        DAULoginManager.getInstance().changeFailed(msg, isStartBind, code);
    }

    /**
     * 解绑的回调，关闭加载与状态界面
     */
    protected void notifyUnBindSuccess(LoginResultBean resultBean) {
        finishView("loading_login_tag", "login_status_tag");
        DAULoginManager.getInstance().unBindSuccess(resultBean);
    }

    protected void notifyLoginFail(final String msg, final String code) {
        loadActivity();
        // The manager's loginFail runs on the UI thread when an Activity is cached, and otherwise
        // on the caller's thread.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                DAULoginManager.getInstance().loginFail(msg, code);
            }
        });
    }

    protected void notifyClose(int status) {
        // Status 0 means a login close; any other value, such as 1, closes bind instead.
        if (status == 0) {
            DAULoginManager.getInstance().notifyCloseLogin();
        } else {
            DAULoginManager.getInstance().notifyCloseBind();
        }
    }

    protected void notifyClose(int status, String errorCode) {
        if (status == 0) {
            DAULoginManager.getInstance().notifyCloseLogin();
        } else {
            // errorCode is passed on only for a bind close; the login close ignores it.
            DAULoginManager.getInstance().notifyCloseBind(errorCode);
        }
    }

    protected void notifyClose() {
        // Always sends the login close, on the UI thread when an Activity is available.
        loadActivity();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                DAULoginManager.getInstance().notifyCloseLogin();
            }
        });
    }

}
