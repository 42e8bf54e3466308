/*
 * Routes login views by type string and closes shown views by tag.
 */
package app.login.api;

public interface AccountRouter {
    /**
     * 获取登录view
     */
    LoginView getLoginView(String type);

    /**
     * 关闭展示的view
     */
    void closeViews(String...tags);
}
