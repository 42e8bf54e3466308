package Pn.Zvz.oiR.callback;

/**
 * Adds show and hide notifications to the two dismiss events.
 */
public interface ActionCallback extends DismissCallback {

    void onShow();

    void onHide();
}
