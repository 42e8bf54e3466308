/*
 * Callback that reports a choice as two boolean flags, succ and cancle.
 */
package update.callback;

public interface ChoiceCallback {
    void onChoice(boolean succ, boolean cancle);
}
