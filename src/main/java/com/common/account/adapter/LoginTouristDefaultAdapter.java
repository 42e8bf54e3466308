/*
 * Performs the default tourist login with the TU type, subtype and login type: login runs the base
 * setup, then doLoginServer asks the base loginFromService for a result. Offline and cancel only
 * close the loading view. Failure and success, while the adapter is active, close it and show a
 * status view whose dismissal reports the outcome.
 */
package com.common.account.adapter;

import com.common.account.bean.LoginResultBean;
import com.common.account.core.AbstractLoginAdapter;
import com.common.account.listener.LoginServerResult;
import com.common.account.listener.LoginViewListener;
import com.common.account.utils.LoginFormat;

/**
 * 默认游客登录
 */
public class LoginTouristDefaultAdapter extends AbstractLoginAdapter {

    private void doLoginServer() {
        // The overload without a callback string is used; login's callback argument only reaches
        // super.login.
        super.loginFromService(new LoginServerResult() {

            @Override
            public void offLine() {
                log(" offLine");
                finishView("loading_login_tag");
            }

            @Override
            public void onCancel() {
                log(" onCancel");
                finishView("loading_login_tag");
            }

            @Override
            public void onFail(final String msg, final String code) {
                if (!isActive()) {//当前窗口已经被主动销毁
                    return;
                }

                finishView("loading_login_tag");
                // The "fail" status view defers notifyLoginFail and then notifyClose until it is
                // dismissed.
                showView("login_status_tag", "fail", new LoginViewListener() {
                    @Override
                    public void onDisMiss() {
                        notifyLoginFail(msg, code);
                        notifyClose();
                    }

                    @Override
                    public void onNoUiMiss() {
                        onDisMiss();
                    }
                });
            }

            @Override
            public void onSuccess(final LoginResultBean resultBean) {
                if (!isActive()) {//当前窗口已经被主动销毁
                    return;
                }
                finishView("loading_login_tag");
                // On success only notifyLoginSuccess runs at dismissal; the flow is not closed
                // here.
                showView("login_status_tag", "success", new LoginViewListener() {
                    @Override
                    public void onDisMiss() {
                        log("成功");
                        notifyLoginSuccess(resultBean);
                    }

                    @Override
                    public void onNoUiMiss() {
                        // Runs the same steps as a dismissal, so the result is reported either
                        // way.
                        onDisMiss();
                    }
                });
            }
        });
    }

    @Override
    public int getSubType() {
        return LoginFormat.TU.getSubType();
    }

    @Override
    public int getType() {
        return LoginFormat.TU.getType();
    }

    @Override
    public void login(String configBean, String callback) {
        super.login(configBean, callback);
        doLoginServer();
    }

    @Override
    public String loginType() {
        return LoginFormat.TU.getLoginType();
    }


}
