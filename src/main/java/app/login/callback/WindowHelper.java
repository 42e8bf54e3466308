/*
 * Static entry points that take a ContextCallback to bind or unbind it.
 */
package app.login.callback;

public final class WindowHelper {

    public static void bindContext(ContextCallback contextCallback) {
    }

    public static void unbindContext(ContextCallback contextCallback) {
    }
}
