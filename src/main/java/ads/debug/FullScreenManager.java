/*
 * One instance holds at most one touch layer. addFullScreenView removes any earlier layer, then
 * adds a match-parent view to the top activity that consumes touches and reports each finger lift
 * to the listener. removeFullScreenView has to run once the ad ends, since until then the layer
 * keeps taking every touch.
 */
package ads.debug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.common.common.UserAppHelper;

/**
 * A transparent layer over the top activity for full-screen ads of platforms that draw into a
 * window of their own: a touch on it closes the ad (FullScreenTouchListener).
 */
public class FullScreenManager {

    public interface FullScreenTouchListener {
        void onTouchCloseAd();
    }

    private static FullScreenManager instance;
    private final Context context;
    private View layer;

    private FullScreenManager(Context context) {
        this.context = context;
    }

    public static synchronized FullScreenManager getInstance(Context context) {
        if (instance == null) {
            // The first caller's context decides the stored application context; arguments passed
            // on later calls are ignored.
            instance = new FullScreenManager(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void addFullScreenView(final FullScreenTouchListener listener) {
        Context top = UserAppHelper.getTopAct();
        if (!(top instanceof Activity) || ((Activity) top).isFinishing()) {
            return;
        }
        removeFullScreenView();
        layer = new View(top);
        layer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP reports, so one tap closes once instead of once for every move
                // event.
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onTouchCloseAd();
                }
                // Returning true consumes every touch, so nothing beneath the layer receives input
                // while it is attached.
                return true;
            }
        });
        ((Activity) top).addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeFullScreenView() {
        if (layer != null && layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
    }
}
