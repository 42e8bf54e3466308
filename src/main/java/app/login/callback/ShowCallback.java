/*
 * Adds a retry hook to DismissCallback and redeclares its dismissal hook.
 */
package app.login.callback;

public interface ShowCallback extends DismissCallback {

    void onRetry();

    @Override
    void onDisMiss();
}
