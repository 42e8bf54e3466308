package app.login.api;

import android.content.Context;

import app.router.account.AccountLoginBase;

public interface LoginViewFactory extends AccountLoginBase {
    /**
     * 创建loginView
     */
    LoginView createLoginView(Context context, String type);

}
