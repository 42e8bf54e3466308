package com.common.common.baseview.dialog.util;

import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import com.common.common.baseview.R;

/**
 * Screen size in dp and the pressed-state animator for NoNetView.
 */
public class ViewScaleUtils2 {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    public static float getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }

    public static void setupButtons(Context context, View... views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (View view : views) {
                view.setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, R.animator.privacy_btn_pressed_animator));
            }
        }
    }
}
