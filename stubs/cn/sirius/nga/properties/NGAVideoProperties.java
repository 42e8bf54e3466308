// Stand-in for the NGA ad SDK (cn.sirius.nga): a rewarded video request. The "video" is a placeholder
// that plays for three seconds (onCompletedAd), then offers "Close" (onCloseAd).
package cn.sirius.nga.properties;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class NGAVideoProperties extends NGAProperties {
    static final long PLAY_MILLIS = 3000;

    public NGAVideoProperties(Activity activity, String appId, String posId) {
        super(activity, appId, posId);
    }

    public void setListener(NGAVideoListener listener) {
        this.listener = listener;
    }

    @Override
    NGAdController newController() {
        return new VideoController();
    }

    private class VideoController extends NGAVideoController {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean shown;
        private FrameLayout view;

        @Override
        public boolean hasCacheAd() {
            return !shown;
        }

        @Override
        public void showAd() {
            if (shown || activity.isFinishing()) {
                return;
            }
            shown = true;
            view = Placeholder.block(activity, 0xFF6A1B9A, "AD · video " + posId);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickAd();
                    }
                }
            });
            final Button close = Placeholder.cornerButton(view, "Close");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.removeCallbacksAndMessages(null);
                    Placeholder.remove(view);
                    view = null;
                    if (listener != null) {
                        listener.onCloseAd();
                    }
                }
            });
            close.setVisibility(View.INVISIBLE);
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (listener != null) {
                listener.onShowAd();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close.setVisibility(View.VISIBLE);
                    if (listener instanceof NGAVideoListener) {
                        ((NGAVideoListener) listener).onCompletedAd();
                    }
                }
            }, PLAY_MILLIS);
        }
    }
}
