/*
 * Callback that receives one boolean result from an update check.
 */
package update.callback;

public interface CheckCallback {
    void onCheckResult(boolean canImmdUpdate);
}
