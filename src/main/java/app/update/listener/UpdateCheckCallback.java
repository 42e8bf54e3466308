/*
 * Receives the result of an update check as a CheckCallback.
 */
package app.update.listener;

import update.callback.CheckCallback;

public interface UpdateCheckCallback {

    void onCheckResult(CheckCallback callback);

}
