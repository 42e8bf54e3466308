/*
 * Keeps at most one close button. attach removes any earlier button before adding a new one to the
 * given activity, and the click listener is stored so that a button attached later still gets it.
 * detach also clears the activity reference.
 */
package ads.debug;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * The manual close button of the ad test mode: a red "close" button in the top left corner of
 * one activity at a time.
 */
public class CloseButtonController {
    private static final CloseButtonController instance = new CloseButtonController();
    private Activity activity;
    private Button button;
    private View.OnClickListener listener;

    public static CloseButtonController getInstance() {
        return instance;
    }

    public void attach(Activity act) {
        if (act == null || act.isFinishing()) {
            return;
        }
        detach();
        activity = act;
        button = new Button(act);
        button.setText("close");
        button.setAllCaps(false);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xFFD32F2F);
        // The listener may still be null if setOnClickListener has not been called yet; a later
        // call then sets it on this button.
        button.setOnClickListener(listener);
        act.addContentView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public void detach() {
        if (button != null && button.getParent() instanceof ViewGroup) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        button = null;
        activity = null;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        listener = clickListener;
        if (button != null) {
            button.setOnClickListener(clickListener);
        }
    }

    public void hiddenCloseButton() {
        // Hiding goes through AdsCloseButton, not through the button this class attached.
        AdsCloseButton.getInstance().hiddenCloseButton();
    }

    public Activity getActivity() {
        return activity;
    }
}
