/*
 * Static LoginView helpers: isInvalid reports every view valid, and resolveView returns null.
 */
package app.login.api;

public final class LoginViewHelper {
    /**
     * 校验view是否失效
     */
    public static boolean isInvalid(LoginView t) {
        return false;
    }

    public static LoginView resolveView(LoginView t) {
        return null;
    }
}
