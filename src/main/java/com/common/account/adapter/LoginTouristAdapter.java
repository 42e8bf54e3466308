/*
 * Performs tourist (TU) login: login runs the base setup, then doLoginServer asks loginFromService
 * for a result without a callback string. Each result first closes the "loading_login_tag" view.
 * Failure and success then show the "login_status_tag" view and report to listeners only once it
 * is dismissed, or when onNoUiMiss is called, which runs the same dismissal steps.
 */
package com.common.account.adapter;

import com.common.account.bean.LoginResultBean;
import com.common.account.core.AbstractLoginAdapter;
import com.common.account.core.AccountLoginAdapterProvider;
import com.common.account.listener.LoginServerResult;
import com.common.account.listener.LoginViewListener;
import com.common.account.utils.LoginFormat;

/**
 * 游客登录
 */
public class LoginTouristAdapter extends AbstractLoginAdapter implements AccountLoginAdapterProvider {

    private void doLoginServer() {
        loginFromService(new LoginServerResult() {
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
                // In this case nothing is closed, shown or notified, so no listener hears about
                // the failure.
                if (!isActive()) {//当前窗口已经被主动销毁
                    return;
                }
                finishView("loading_login_tag");
                showView("login_status_tag", "fail", new LoginViewListener() {
                    @Override
                    public void onDisMiss() {
                        // Failure is reported before notifyClose; the success path below reports
                        // success only and never calls notifyClose.
                        notifyLoginFail(msg, code);
                        notifyClose();
                    }

                    @Override
                    public void onNoUiMiss() {
                        // Delegates to onDisMiss so both endings report the result the same way.
                        onDisMiss();
                    }
                });
            }

            @Override
            public void onSuccess(final LoginResultBean resultBean) {
                // Same early return as the failure path: no view changes and no success
                // notification.
                if (!isActive()) {//当前窗口已经被主动销毁
                    return;
                }
                finishView("loading_login_tag");
                showView("login_status_tag", "success", new LoginViewListener() {
                    @Override
                    public void onDisMiss() {
                        log("成功");
                        notifyLoginSuccess(resultBean);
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
