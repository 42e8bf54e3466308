/*
 * LoginView variant that can be handed a DismissCallback listener.
 */
package app.login.api;

import app.login.callback.DismissCallback;

/**
 * 登录view设置监听器
 */
public interface LoginViewListenable extends LoginView {
    void setListener(DismissCallback callback);
}
