package com.common.common.login;

/**
 * Result of a login request made through AccountLoginHelper or the pay provider's third-party
 * login: a code and a message.
 */
public interface LoginCallback {

    void onResult(int code, String msg);

    void onFailed(int code, String msg);
}
