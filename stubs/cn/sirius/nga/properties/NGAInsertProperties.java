// Stand-in for the NGA ad SDK (cn.sirius.nga): an interstitial request. The ad covers the activity
// until its "Close" button is pressed (onCloseAd); a tap on the ad gives onClickAd.
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NGAInsertProperties extends NGAProperties {
    private final ViewGroup container;

    public NGAInsertProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId);
        this.container = container;
    }

    public void setListener(NGAInsertListener listener) {
        this.listener = listener;
    }

    @Override
    NGAdController newController() {
        return new InsertController();
    }

    private class InsertController extends NGAInsertController {
        private FrameLayout view;
        private boolean cancelled;

        @Override
        public void showAd() {
            if (view != null || cancelled || activity.isFinishing()) {
                return;
            }
            view = Placeholder.block(activity, 0xFF2E7D32, "AD · interstitial " + posId);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickAd();
                    }
                }
            });
            Placeholder.cornerButton(view, "Close").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (container != null) {
                container.addView(view, lp);
            } else {
                activity.addContentView(view, lp);
            }
            if (listener != null) {
                listener.onShowAd();
            }
        }

        @Override
        public void cancelAd() {
            cancelled = true;
        }

        @Override
        public void closeAd() {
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
