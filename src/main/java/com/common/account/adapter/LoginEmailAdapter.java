/*
 * Runs the phone code login, bind and change flow unchanged, but with the EMAIL format and the
 * email code and change screens.
 */
package com.common.account.adapter;

import com.common.account.utils.LoginFormat;

/**
 * 邮箱验证码登录、绑定与更换: the phone flow on the email screens.
 */
public class LoginEmailAdapter extends LoginPhoneAdapter {

    @Override
    protected LoginFormat getFormat() {
        return LoginFormat.EMAIL;
    }

    @Override
    protected String getCodeViewTag() {
        return "email_login_tag";
    }

    @Override
    protected String getChangeViewTag() {
        return "login_change_email_tag";
    }
}
