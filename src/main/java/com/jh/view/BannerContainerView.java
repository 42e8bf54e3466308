package com.jh.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The box a banner ad is placed in. It remembers where it was last touched, so a click can be
 * reported with its position.
 */
public class BannerContainerView extends RelativeLayout {
    private float bannerX;
    private float bannerY;

    public BannerContainerView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            bannerX = ev.getX();
            bannerY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** X of the last touch, in px from the left edge. */
    public float getBanner_X() {
        return bannerX;
    }

    /** Y of the last touch, in px from the top edge. */
    public float getBanner_Y() {
        return bannerY;
    }
}
