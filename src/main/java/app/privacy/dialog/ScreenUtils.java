/*
 * Static helpers for display work. They check for API 21 and up, attach a press-state animator to
 * views, and read the display's usable and real sizes in pixels. hasNavigationBar compares the two
 * sizes and adds the platform's navigation bar height to decide whether a bar is present.
 */
package app.privacy.dialog;

import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.View;

import com.common.privacyv2.R;

public class ScreenUtils {

    public static boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 为按钮设置按压状态动画（API 21及以上）
     */
    public static void applyPressAnimator(final Context context, final View... views) {
        if (isAboveLollipop()) {
            for (View v : views) {
                // Each view gets its own animator instance. Below API 21, nothing is applied.
                v.setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, R.animator.privacy_btn_pressed_animator));
            }
        }
    }

    public static Point getRealScreenSize(Activity activity) {
        Point point = new Point();
        // Below API 17, the point stays at 0 by 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        }
        return point;
    }

    public static boolean hasNavigationBar(Activity activity) {
        Point size = new Point();
        // getSize reports the usable area without system decorations, while getRealSize reports
        // the whole display.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point realSize = new Point();
            activity.getWindowManager().getDefaultDisplay().getRealSize(realSize);
            // Only an exact match counts. For example, 1920 usable plus a 126 px bar equals a real
            // height of 2046. A bar at the side leaves the usable width less than the real width.
            return size.y + getNavigationBarHeight(activity) == realSize.y || size.x < realSize.x;
        }
        // Below API 17, the answer is always false.
        return false;
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // The platform dimension is looked up by name at run time. If it is absent, the id is 0
        // and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
