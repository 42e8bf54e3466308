/*
 * Builds a center dialog that shows a success message, a next button and a visible close button.
 * During base construction, CenterAlertDialog's layout pass calls onLayoutSizeChanged, which
 * inflates the portrait or landscape sub layout into contentContainer and binds its views. The
 * later scale step then reaches applyTextScale with those views already in place. Both buttons
 * only schedule a delayed dismiss, and BaseAlertDialog turns that dismissal into onConfirm.
 */
package com.common.common.certification.alert;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.common.certification.R;
import com.common.anti_addiction.utils.ViewScaler;

public class ActionDialog extends CenterAlertDialog {

    /**
     * These fields are assigned inside the superclass constructor, so they must keep no
     * initializers, or Java would reset them once that constructor returns.
     */
    private TextView successTipView;
    private TextView successTitleView;
    private Button nextButton;
    private ImageView imageView;
    private LinearLayout successContainer;

    public ActionDialog(Context context, ItemClickListener itemClickListener) {
        super(context, itemClickListener);
        // isCloseButtonVisible is overridden to true, so this branch runs; the same flag also
        // makes the dialog cancelable by back press and by outside touch.
        if (isCloseButtonVisible()) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDelayed();
                }
            });
        }
    }

    @Override
    protected boolean isCloseButtonVisible() {
        return true;
    }

    @Override
    protected void applyTextScale(float scale) {
        super.applyTextScale(scale);
        ViewScaler.scaleViews(
                scale,
                successTipView,
                nextButton,
                successTitleView,
                imageView,
                successContainer

        );
    }

    @Override
    protected void onLayoutSizeChanged(int width, int height) {
        super.onLayoutSizeChanged(width, height);
        // inflate with a root attaches the views to contentContainer, so each call appends another
        // copy; it runs once per layout pass from createView.
        getActivity().getLayoutInflater().inflate(isPortrait() ? R.layout.certification_alert_sub3 : R.layout.certification_alert_sub3_l, contentContainer);
        nextButton = (Button) contentContainer.findViewById(R.id.nextBTN);
        successContainer = (LinearLayout) contentContainer.findViewById(R.id.successFather);
        imageView = (ImageView) contentContainer.findViewById(R.id.imageV);
        successTitleView = (TextView) contentContainer.findViewById(R.id.successT);
        successTipView = (TextView) contentContainer.findViewById(R.id.successTTip);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDelayed();
            }
        });
        ScreenUtil.applyPressAnimator(getActivity(), nextButton);
    }
}
