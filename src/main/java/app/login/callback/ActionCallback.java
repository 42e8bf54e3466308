/*
 * Extends DismissCallback with hooks for a view being shown and hidden.
 */
package app.login.callback;

public interface ActionCallback extends DismissCallback {

    void onShow();

    void onHide();
}
