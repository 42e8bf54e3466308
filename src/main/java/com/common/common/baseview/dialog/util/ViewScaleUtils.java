/*
 * Multiplies the pixel sizes of views by a common factor: text size, padding, exact width and
 * height, and the margins of linear and relative layout params. scaleViews and applyScale loop
 * over the views and call scaleView on each. The remaining helpers give the screen size in dp and
 * attach a pressed-state animator to buttons.
 */
package com.common.common.baseview.dialog.util;

import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.baseview.R;

/**
 * 缩放view工具类
 *
 */
public class ViewScaleUtils {
    /**
     * 遍历views并应用scale
     *
     * @param scale 指定的scale
     * @param views 被缩放的view
     */
    public static void scaleViews(float scale, View... views) {
        for (final View view : views) {
            scaleView(scale, view);
        }
    }

    /**
     * Same as scaleViews (NoNetView's name for it).
     */
    public static void applyScale(float scale, View... views) {
        scaleViews(scale, views);
    }

    /**
     * 将scale应用到指定的view中。对于缩放来说，不仅仅是textSize需要进行缩放，其他属性也需要乘以同样的scale，才能达到好的效果..
     * <p>
     * 注：需要保证此处的width是精确的dimension，对于WRAP_CONTENT/MATCH_PARENT，是不符合要求的，除非是对ratio做缩放
     *
     * @param scale scale
     * @param view  view
     */
    public static void scaleView(float scale, View view) {
        // getTextSize returns pixels, so the new size is also set in pixels to avoid applying
        // density twice; for example, 30px at scale 1.2 becomes 36px.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textView.getTextSize() * scale));
        }

        {
            // Each padding is cast to int, so fractions are dropped: 15px at scale 1.5 gives 22px,
            // not 23.
            view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale), (int) (view.getPaddingRight() * scale),
                    (int) (view.getPaddingBottom() * scale));
        }

        {
            // The view must already carry layout params, as it does when inflated inside a parent,
            // because the fields are read without a null check.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // MATCH_PARENT and WRAP_CONTENT are negative markers, not sizes, so they are left
            // alone; an exact width of 100px at scale 0.8 becomes 80px.
            if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = (int) (params.width * scale);
            }
            if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = (int) (params.height * scale);
            }

            // Only these two param types have their margins scaled; margins on any other layout
            // param type keep their values.
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
                lp.topMargin = (int) (lp.topMargin * scale);
                lp.bottomMargin = (int) (lp.bottomMargin * scale);
                lp.leftMargin = (int) (lp.leftMargin * scale);
                lp.rightMargin = (int) (lp.rightMargin * scale);
            }

            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
                lp.topMargin = (int) (lp.topMargin * scale);
                lp.bottomMargin = (int) (lp.bottomMargin * scale);
                lp.leftMargin = (int) (lp.leftMargin * scale);
                lp.rightMargin = (int) (lp.rightMargin * scale);
            }

            // Setting the params back makes the view request a new layout with the changed sizes.
            view.setLayoutParams(params);
        }
    }

    // Screen size in dp and the pressed-state animator for NoNetView.
    public static float getScreenWidthDp(Context context) {
        // Pixels divided by density; for example, 1080px at density 3.0 gives 360dp.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    public static float getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }

    public static void setupButtons(Context context, View... views) {
        // State list animators exist only from API 21, so older devices keep the default button
        // look. Each view gets its own animator, loaded from the same resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (View view : views) {
                view.setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, R.animator.privacy_btn_pressed_animator));
            }
        }
    }
}
