/*
 * Extends DismissCallback with a confirm hook and a method that returns a string.
 */
package app.login.callback;

public interface UnbindImgCallback extends DismissCallback {

    String unbindImg();

    void onConfirm();
}
