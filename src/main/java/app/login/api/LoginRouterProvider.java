package app.login.api;

/**
 * 登录模块通用的provider的router组件
 */
public interface LoginRouterProvider extends AccountRouter {
    /**
     * 创建adapter
     */
    BaseLoginAdapter createAdapter(String type);
}
