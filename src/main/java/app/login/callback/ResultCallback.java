/*
 * Extends DismissCallback with close, result, message and return hooks.
 */
package app.login.callback;

public interface ResultCallback extends DismissCallback {

    void onClose();

    void onResult(String methodInfo, String errorStr);
    void onMessage(String msg);

    void onReturn();
}
