package com.common.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowInsets;

/**
 * Screen facts of an activity: whether content must keep clear of the status bar (a display cutout
 * reaches into it).
 */
public class ScreenUtils {
    public boolean needStatusBarMargin;

    private ScreenUtils(Context context) {
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            needStatusBarMargin = insets != null && insets.getDisplayCutout() != null;
        }
    }

    public static ScreenUtils getInstance(Context context) {
        return new ScreenUtils(context);
    }
}
