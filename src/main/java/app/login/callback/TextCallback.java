/*
 * Delivers a tip message, or an error paired with the current message.
 */
package app.login.callback;

public interface TextCallback {

    void onTip(String msg);

    void onError(String currentMsg, String errorMsg);
}
