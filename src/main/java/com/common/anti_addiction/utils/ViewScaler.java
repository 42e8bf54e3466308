/*
 * Scales views in place by a ratio: text size, padding, fixed width and height, and the margins of
 * LinearLayout and RelativeLayout parameters. Each call multiplies the current values, so applying
 * it twice compounds the scaling.
 */
package com.common.anti_addiction.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewScaler {
    public static void scaleViews(float from, View... views) {
        for (View view : views) {
            scaleView(from, view);
        }
    }

    public static void scaleView(float ratio, View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize returns pixels, so setting the size in COMPLEX_UNIT_PX avoids a second
            // density conversion.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * ratio);
        }
        //整个区域的大小随比例缩放
        view.setPadding((int) (view.getPaddingLeft() * ratio),
                (int) (view.getPaddingTop() * ratio),
                (int) (view.getPaddingRight() * ratio),
                (int) (view.getPaddingBottom() * ratio));
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int width = layoutParams.width;
        //宽高跟着比例进行缩放，如果是match_parent或wrap_content则不缩放
        if (width != ViewGroup.LayoutParams.MATCH_PARENT && width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            // MATCH_PARENT and WRAP_CONTENT are negative markers rather than sizes. With a ratio
            // of 1.5, a width of 200 becomes 300 and a padding of 15 becomes 22, because fractions
            // are truncated.
            layoutParams.width = (int) (width * ratio);
        }
        int height = layoutParams.height;
        if (height != ViewGroup.LayoutParams.MATCH_PARENT && height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = (int) (height * ratio);
        }
        // Margins are scaled only for these two parameter types; others, such as
        // ConstraintLayout's, keep their margins.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams_ = (LinearLayout.LayoutParams) layoutParams;
            // The compound assignment casts back to int, truncating the same way as the explicit
            // casts below.
            layoutParams_.topMargin *= ratio;
            layoutParams_.bottomMargin *= ratio;
            layoutParams_.leftMargin *= ratio;
            layoutParams_.rightMargin *= ratio;
        }
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams_ = (RelativeLayout.LayoutParams) layoutParams;
            layoutParams_.topMargin = (int) (layoutParams_.topMargin * ratio);
            layoutParams_.bottomMargin = (int) (layoutParams_.bottomMargin * ratio);
            layoutParams_.leftMargin = (int) (layoutParams_.leftMargin * ratio);
            layoutParams_.rightMargin = (int) (layoutParams_.rightMargin * ratio);
        }

        // Setting the parameters again makes the view request a new layout with the changed sizes.
        view.setLayoutParams(layoutParams);
    }

}
