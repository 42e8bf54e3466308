package com.common.account.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user: {"token","userId","userInfo":{...},"accountInfo":[...]}. Stored as JSON under
 * dbt_login_userInfo and handed to the game as it is.
 */
public class LoginDateBean {
    private String token;
    private String userId;
    private LoginUserInfo userInfo;
    private List<LoginAccountInfo> accountInfo = new ArrayList<>();

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public LoginUserInfo getUserInfo() {
        return userInfo;
    }

    public List<LoginAccountInfo> getAccountInfo() {
        if (accountInfo == null) {
            accountInfo = new ArrayList<>();
        }
        return accountInfo;
    }
}
