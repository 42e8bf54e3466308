/*
 * Base class whose four hooks all do nothing by default, so subclasses override only the calls
 * they need.
 */
package app.login.callback;

import android.app.Activity;
import android.content.Intent;

public abstract class AbstractLoginView {

    public void jumpFinish() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void jumpOnNewIntent(Activity activity, Intent intent) {
    }

    public void jumpLogin(Activity activity, String jumpWhere) {
    }
}
