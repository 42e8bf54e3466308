/*
 * Callbacks for code requests, close, phone-and-code login, and onSelectQh.
 */
package com.common.account.listener;

/**
 * 输入手机号码输入验证码再次点击验证码回调
 */
public interface LoginPhoneListener extends LoginViewListener {
    public void onClickGetYzm(String phone);

    public void onClose();

    public void onLoginClick(String phone, String yzm);

    public void onSelectQh();

}
