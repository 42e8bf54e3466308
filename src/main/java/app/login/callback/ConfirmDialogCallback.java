/*
 * Adds a confirm hook to DismissCallback and redeclares its dismissal hook.
 */
package app.login.callback;

public interface ConfirmDialogCallback extends DismissCallback {

    void onConfirm();

    @Override
    void onDisMiss();
}
