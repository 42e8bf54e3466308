package app.login.api;

import android.app.Application;

/**
 * 登录方式基础接口
 */
public interface LoginModule {
    /**
     * 登录方式标识
     */
    String loginType();

    /**
     * 初始化
     */
    void init(Application application);
}
