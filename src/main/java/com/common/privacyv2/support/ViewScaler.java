/*
 * Multiplies a view's text size, padding, fixed width and height, and margins by one factor, then
 * writes the results back with setLayoutParams. Each call scales the current values, so applying
 * the same factor twice compounds it.
 */
package com.common.privacyv2.support;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewScaler {

    /**
     * Scales the views with the provided scale factor.
     * @param scale Scale factor
     * @param views Views
     */
    public static void scaleViews(float scale, View... views) {
        for (View view : views) {
            // Passes false, so RelativeLayout margins are never scaled through this entry point.
            scaleView(scale, view, false);
        }
    }

    /**
     * Scales the view with the provided scale factor.
     * @param scale Scale factor
     * @param view View
     * @param isRelativeParams Whether RelativeLayout margins are scaled too
     */
    public static void scaleView(float scale, View view, boolean isRelativeParams) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            float textSize = textView.getTextSize();
            // getTextSize is in pixels, so the new size is set in pixels too: 42 px at 1.5 becomes
            // 63 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
        }

        // Update padding
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        // The casts truncate toward zero: padding 15 at 1.5 gives 22, not 23.
        view.setPadding((int) (paddingLeft * scale),
                (int) (paddingTop * scale), (int) (paddingRight * scale), (int) (paddingBottom * scale));

        // Update view size
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view must already have layout params, or reading width fails.
        int width = params.width;
        // MATCH_PARENT and WRAP_CONTENT are negative constants and are skipped. Scaling
        // WRAP_CONTENT (-2) by 1.5 would give -3, so only explicit sizes change.
        if (width != ViewGroup.LayoutParams.MATCH_PARENT && width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.width = (int) (width * scale);
        }

        int height = params.height;
        if (height != ViewGroup.LayoutParams.MATCH_PARENT && height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = (int) (height * scale);
        }

        // Update margin
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
            linearLayoutParams.topMargin = (int) (linearLayoutParams.topMargin * scale);
            linearLayoutParams.bottomMargin = (int) (linearLayoutParams.bottomMargin * scale);
            linearLayoutParams.leftMargin = (int) (linearLayoutParams.leftMargin * scale);
            linearLayoutParams.rightMargin = (int) (linearLayoutParams.rightMargin * scale);
        }

        if (isRelativeParams && params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) params;
            relativeLayoutParams.topMargin = (int) (relativeLayoutParams.topMargin * scale);
            relativeLayoutParams.bottomMargin = (int) (relativeLayoutParams.bottomMargin * scale);
            relativeLayoutParams.leftMargin = (int) (relativeLayoutParams.leftMargin * scale);
            relativeLayoutParams.rightMargin = (int) (relativeLayoutParams.rightMargin * scale);
        }

        // Setting the params again makes the view take up the changed sizes and margins.
        view.setLayoutParams(params);
    }

}
