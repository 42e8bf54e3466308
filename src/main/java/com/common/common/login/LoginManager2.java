package com.common.common.login;

/**
 * Login through a channel's own sign-in SDK (Huawei builds). No channel SDK is part of this build,
 * so a login request is answered with failure code 2.
 */
public class LoginManager2 {
    private static volatile LoginManager2 mInstance;
    private boolean inited;

    public static LoginManager2 getInstance() {
        if (mInstance == null) {
            synchronized (LoginManager2.class) {
                if (mInstance == null) {
                    mInstance = new LoginManager2();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        inited = true;
    }

    public void release() {
        inited = false;
    }

    public void login(boolean supportOnlineConfig, LoginCallback callback) {
        if (callback != null) {
            callback.onResult(2, inited ? "no channel login in this build" : "not initialized");
        }
    }
}
