/*
 * Callback with a single no-argument method that signals completion.
 */
package update.callback;

public interface DoneCallback {
    void onDone();
}
