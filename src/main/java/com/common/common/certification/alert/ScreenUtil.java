/*
 * Static helpers for display size, navigation bar detection and the button press animation used by
 * the alert dialogs. The size methods read the activity's default display: getRealSize includes
 * system decor, while getSize gives the usable area.
 */
package com.common.common.certification.alert;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.View;

import com.common.common.certification.R;

public class ScreenUtil {
    public static Point getRealScreenSize(Activity activity) {
        Point size = new Point();
        // Below API 17 the point stays at (0, 0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        }
        return size;
    }

    /**
     * True when the usable height plus the system navigation bar height equals the real display
     * height, or the usable width is less than the real width (a bar at the side). Always false
     * below API 17.
     */
    public static boolean hasNavigationBar(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point realPoint = new Point();
            activity.getWindowManager().getDefaultDisplay().getRealSize(realPoint);
            return point.y + getNavigationBarHeight(activity) == realPoint.y || point.x < realPoint.x;
        }
        return false;
    }

    /**
     * Usable area, excluding system decor such as the navigation bar.
     */
    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Does nothing below Lollipop; each view gets its own freshly loaded animator instead of a
     * shared instance.
     */
    public static void applyPressAnimator(Context context, View... views) {
        if (isLollipop()) {
            for (View button : views) {
                StateListAnimator animator = AnimatorInflater.loadStateListAnimator(context, R.animator.btn_pressed_animator);
                button.setStateListAnimator(animator);
            }
        }
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Looks up the platform's navigation bar dimen by name and returns its size in pixels.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }
}
