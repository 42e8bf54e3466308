package app.login.api;

/**
 * 登录view
 */
public interface LoginView {
    /**
     * 结束view
     */
    void finish();

    /**
     * 获取view
     */
    LoginView getContentView();

    /**
     * 设置状态
     */
    void setStatus(String status);
    /**
     * 是否显示中
     */
    boolean isShowing();

}
