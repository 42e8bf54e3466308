/*
 * Base dismissal contract; LoginViewManager calls onNoUiMiss when page opening is disabled.
 */
package app.login.callback;

public interface DismissCallback {

    void onDisMiss();

    void onNoUiMiss();
}
