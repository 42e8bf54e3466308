/*
 * Static helpers that read display sizes from an Activity's default display, judge whether a
 * navigation bar is present, and attach a press animator to views. getRealSize is called only from
 * API 17. On older versions getRealScreenSize returns 0×0 and hasNavigationBar returns false.
 */
package com.common.privacyv2.dialog;

import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.View;

import com.common.privacyv2.R;

/**
 * 屏幕工具类
 */
public class ScreenUtil {

    public static Point getRealScreenSize(Activity activity) {
        Point screenSize = new Point();
        // The real size includes the system decorations. Below API 17 the point stays at 0,0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindowManager().getDefaultDisplay().getRealSize(screenSize);
        }

        return screenSize;
    }

    public static Point getScreenSize(Activity activity) {
        Point screenSize = new Point();
        // getSize reports the area available to the app, which leaves out system bars, unlike
        // getRealSize.
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        return screenSize;
    }

    public static boolean hasNavigationBar(Activity activity) {
        Point hasNavBar = new Point();
        int navigationBarHeight;
        activity.getWindowManager().getDefaultDisplay().getSize(hasNavBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point screenSize = new Point();
            activity.getWindowManager().getDefaultDisplay().getRealSize(screenSize);
            navigationBarHeight = getNavigationBarHeight(activity);
            // A bar is assumed present when the visible height plus the bar height equals the real
            // height, e.g. 1794 + 126 = 1920. A bar at the side is assumed present when the
            // visible width is less than the real width.
            return hasNavBar.y + navigationBarHeight == screenSize.y || hasNavBar.x < screenSize.x;
        } else {
            return false;
        }
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Looks the height up by the platform's own dimen name, navigation_bar_height, in the
        // android package, and returns it in pixels.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void setPressAnimator(Context context, View... views) {
        // From API 21 each view gets the pressed-state animator from resources. Below that nothing
        // happens, because setStateListAnimator needs API 21.
        if (ScreenUtil.isAtLeastLollipop()) {
            for (View view : views) {
                view.setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, R.animator.privacy_btn_pressed_animator));
            }
        }
    }

}
