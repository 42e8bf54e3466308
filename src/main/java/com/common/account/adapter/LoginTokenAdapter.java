/*
 * Runs a token login of the ATM format by handing the caller's callback string to loginFromService
 * and reporting the result through the base adapter's notify methods.
 */
package com.common.account.adapter;

import com.common.account.bean.LoginResultBean;
import com.common.account.core.AbstractLoginAdapter;
import com.common.account.core.AccountLoginAdapterProvider;
import com.common.account.listener.LoginServerResult;
import com.common.account.utils.LoginFormat;

/**
 * 令牌登录
 */
public class LoginTokenAdapter extends AbstractLoginAdapter implements AccountLoginAdapterProvider {

    @Override
    public int getSubType() {
        return LoginFormat.ATM.getSubType();
    }

    @Override
    public int getType() {
        return LoginFormat.ATM.getType();
    }

    @Override
    public void login(String configBean, String callback) {
        super.login(configBean, callback);
        loginFromService(callback, new LoginServerResult() {
            @Override
            public void offLine() {
                // Offline and cancel results are only logged; no loading view is closed and no
                // listener is notified.
                log(" offLine");
            }

            @Override
            public void onCancel() {
                log(" onCancel");
            }

            @Override
            public void onFail(String msg, String code) {
                log(" 登录失败 loginFail code" + code + " msg " + msg);
                // Failure is reported and the loading view closed only while the adapter is still
                // active; success below is notified without that check.
                if (isActive()) {
                    notifyLoginFail(msg, code);
                    finishView("loading_login_tag");
                }
            }

            @Override
            public void onSuccess(LoginResultBean resultBean) {
                log(" 登录成功");
                notifyLoginSuccess(resultBean);
            }
        });
    }

    @Override
    public String loginType() {
        return LoginFormat.ATM.getLoginType();
    }
}
