package com.common.account.bean;

/**
 * Reply of the account server: {"code":"0","msg":"...","data":{...}}. "0" is success, "-99" an
 * invalid token, "-4" an authorization already bound to another account.
 */
public class LoginResultBean {
    private String code;
    private String msg;
    private LoginDateBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public LoginDateBean getData() {
        return data;
    }

    public void setData(LoginDateBean data) {
        this.data = data;
    }
}
