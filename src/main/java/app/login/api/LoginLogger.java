package app.login.api;

/**
 * 登录日志工具
 */
public interface LoginLogger {
    /**
     * 输出
     */
    void logMessage(String msg);

    /**
     * 输出
     */
    void logTagged(String tag, String msg);

    /**
     * 关闭登录日志
     */
    void close();
}
