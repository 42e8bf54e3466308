/*
 * Extends DismissCallback with message display and attach/detach hooks; WindowHelper's bind and
 * unbind methods accept it.
 */
package app.login.callback;

import android.content.Context;

public interface ContextCallback extends DismissCallback {

    @Override
    void onDisMiss();

    void showMessage(Context context, String msg);

    void onAttach();
    void onDetach();
}
