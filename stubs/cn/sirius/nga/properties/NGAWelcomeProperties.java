// Stand-in for the NGA ad SDK (cn.sirius.nga): a splash request. The splash shows in the given
// container, counts down five seconds (onTimeTickAd each second) and closes, or closes on "Skip".
package cn.sirius.nga.properties;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class NGAWelcomeProperties extends NGAProperties {
    static final long SHOW_MILLIS = 5000;

    private final ViewGroup container;

    public NGAWelcomeProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId);
        this.container = container;
    }

    public void setListener(NGAWelcomeListener listener) {
        this.listener = listener;
    }

    @Override
    NGAdController newController() {
        return new WelcomeController();
    }

    private class WelcomeController extends NGAdController {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private FrameLayout view;
        private long left = SHOW_MILLIS;

        @Override
        public void showAd() {
            if (view != null || container == null) {
                return;
            }
            view = Placeholder.block(activity, 0xFF3949AB, "AD · splash " + posId);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickAd();
                    }
                }
            });
            Button skip = Placeholder.cornerButton(view, "Skip");
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (listener != null) {
                listener.onShowAd();
            }
            handler.postDelayed(tick, 1000);
        }

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                left -= 1000;
                if (listener instanceof NGAWelcomeListener) {
                    ((NGAWelcomeListener) listener).onTimeTickAd(left);
                }
                if (left <= 0) {
                    close();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };

        private void close() {
            handler.removeCallbacks(tick);
            if (view == null) {
                return;
            }
            Placeholder.remove(view);
            view = null;
            if (listener != null) {
                listener.onCloseAd();
            }
        }
    }
}
