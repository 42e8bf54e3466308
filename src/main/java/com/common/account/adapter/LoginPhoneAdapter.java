package com.common.account.adapter;

import android.text.TextUtils;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginResultBean;
import com.common.account.core.AbstractLoginAdapter;
import com.common.account.core.AccountLoginAdapterProvider;
import com.common.account.core.ILoginView;
import com.common.account.core.IVerificationCode;
import com.common.account.core.IView;
import com.common.account.listener.LoginConAndCanListener;
import com.common.account.listener.LoginServerResult;
import com.common.account.manager.DAULoginManager;
import com.common.account.manager.LoginManager;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginUtils;

/**
 * 手机号验证码登录、绑定与更换。The code screen (phone_login_tag) is opened by the main screen for
 * login, by bind() for binding and by unBind() (after the re-type check) for a change; the entered
 * account and code come back through IVerificationCode.
 */
public class LoginPhoneAdapter extends AbstractLoginAdapter implements AccountLoginAdapterProvider, IVerificationCode {
    /**
     * 0 login, 1 bind, 2 change: the type that loginFromService sends to the server. Back to 0 when
     * a bind or change ends.
     */
    private int mode = 0;
    /**
     * The bound account that a change replaces.
     */
    private String oldAccount = "";

    protected LoginFormat getFormat() {
        return LoginFormat.PHONE;
    }

    protected String getCodeViewTag() {
        return "phone_login_tag";
    }

    protected String getChangeViewTag() {
        return "login_change_phone_tag";
    }

    @Override
    public String loginType() {
        return getFormat().getLoginType();
    }

    @Override
    public int getType() {
        return getFormat().getType();
    }

    @Override
    public int getSubType() {
        return getFormat().getSubType();
    }

    /**
     * An empty account opens the code screen; the no-UI login passes the account and its code.
     */
    @Override
    public void login(String account, String code) {
        super.login(account, code);
        mode = 0;
        if (TextUtils.isEmpty(account)) {
            showCodeView("0");
        } else {
            verifyCode(account, code);
        }
    }

    /**
     * The security centre passes an empty account (and the token); the no-UI bind passes the
     * account and its code.
     */
    @Override
    public void bind(String account, String code) {
        mode = 1;
        if (TextUtils.isEmpty(account)) {
            showCodeView("1");
        } else {
            verifyCode(account, code);
        }
    }

    /**
     * Phone and email are changed, not unbound. The security centre passes the bound account, its
     * union id and the shown name: the user re-types the account, then gets a code for the new one.
     * The no-UI change passes the new account, its code and an empty name.
     */
    @Override
    public void unBind(final String account, String code, String name) {
        mode = 2;
        if (TextUtils.isEmpty(name)) {
            oldAccount = getBoundAccount();
            verifyCode(account, code);
            return;
        }
        oldAccount = account;
        showView(getChangeViewTag(), account, new LoginConAndCanListener() {
            @Override
            public void onConfirm() {
                showCodeView("2");
            }

            @Override
            public void onDisMiss() {
                close();
            }

            @Override
            public void onNoUiMiss() {
            }
        });
    }

    private String getBoundAccount() {
        for (LoginAccountInfo info : DAULoginManager.getInstance().getAccountList()) {
            if (info != null && info.getType() == getType() && info.getSubType() == getSubType()) {
                return info.getOpenId();
            }
        }
        return "";
    }

    private void showCodeView(String state) {
        IView view = showView(getCodeViewTag(), state);
        if (view instanceof ILoginView) {
            ((ILoginView) view).setLoginAdapter(this);
        }
    }

    @Override
    public void getCode(String account) {
        log("getCode " + loginType());
        getYzmFromService(account, new LoginServerResult() {
            @Override
            public void onSuccess(LoginResultBean loginResultBean) {
                finishView("loading_login_tag");
                LoginManager.getInstance().serverNoUiLoginGetUnionCode("1");
            }

            @Override
            public void onFail(String msg, String code) {
                log("getCode fail code " + code + " msg " + msg);
                finishView("loading_login_tag");
                showToast(LoginUtils.getInstance().getText("jh_dl_fail"));
                LoginManager.getInstance().serverNoUiLoginGetUnionCode(code);
            }

            @Override
            public void onCancel() {
                finishView("loading_login_tag");
            }

            @Override
            public void offLine() {
                finishView("loading_login_tag");
            }
        });
    }

    @Override
    public void verifyCode(String account, String code) {
        final int requestMode = mode;
        log("verifyCode mode " + requestMode);
        loginFromService(requestMode, account, code, new LoginServerResult() {
            @Override
            public void onSuccess(final LoginResultBean bean) {
                finishView("loading_login_tag", getCodeViewTag());
                mode = 0;
                if (requestMode == 0) {
                    showSuccessStatusView(bean);
                } else if (requestMode == 1) {
                    showToast(LoginUtils.getInstance().getText("jh_bind_suc"));
                    notifyBindSuccess(bean);
                } else {
                    finishView("login_status_tag");
                    notifyChangeSuccess(bean, oldAccount, getFormat() == LoginFormat.PHONE);
                }
            }

            @Override
            public void onFail(String msg, String code) {
                log("verifyCode fail code " + code + " msg " + msg);
                finishView("loading_login_tag");
                if (requestMode == 0) {
                    showFailStatusView(msg, code);
                } else {
                    showToast(LoginUtils.getInstance().getText("-4".equals(code) ? "jh_change_notice" : "jh_dl_fail"));
                    if (requestMode == 1) {
                        notifyBindFailed(code);
                    } else {
                        notifyChangeFailed(msg, getFormat() == LoginFormat.PHONE, code);
                    }
                }
            }

            @Override
            public void onCancel() {
                finishView("loading_login_tag");
            }

            @Override
            public void offLine() {
                finishView("loading_login_tag", getCodeViewTag());
            }
        });
    }

    /**
     * The code screen was closed: a login returns to the main screen, a bind or change to the
     * security centre.
     */
    @Override
    public void close() {
        int closedMode = mode;
        mode = 0;
        notifyClose(closedMode == 0 ? 0 : 1, "0");
    }
}
