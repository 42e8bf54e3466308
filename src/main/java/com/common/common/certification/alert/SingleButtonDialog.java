/*
 * A simpler dialog built directly on BaseAlertDialog: one action button and a subtitle from its
 * own layout. The width is capped at 400 dp and at the screen width less 50 dp. createView runs
 * from the BaseDialog constructor, binds both views and scales them by the width in dp over 362.
 * The action button only schedules a dismiss, and BaseAlertDialog turns the dismissal into
 * onConfirm.
 */
package com.common.common.certification.alert;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.common.certification.R;
import com.common.anti_addiction.utils.ViewScaler;

public class SingleButtonDialog extends BaseAlertDialog {
    static final int TOP_MAX_WIDTH_DP = 400;
    /**
     * Assigned during the base constructor through createView, so these fields must keep no
     * initializers.
     */
    TextView actionButton;
    TextView subtitleView;
    private DialogSize cachedSize;


    public SingleButtonDialog(Context context, final ItemClickListener listener) {
        super(context, listener);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button closes the dialog only when a listener was passed.
                if (null != listener) {
                    dismissDelayed();
                }
            }
        });
        ScreenUtil.applyPressAnimator(getActivity(), actionButton);
    }

    private void updateWidth() {
        applyWidthScale(getDialogSize().getWidth());
    }

    private void applyWidthScale(int value) {
        // For example, a 620 px width at density 2 is 310 dp, which gives a scale of 310/362 ≈
        // 0.856.
        double scale = CenterAlertDialog.pxToDp(getActivity(), value) * 1.0 / 362;
        applyScale((float) scale);
    }

    @Override
    protected DialogSize getDialogSize() {
        if (cachedSize == null) {
            // Cached on the first call, which comes from the base constructor. Example: a 720 px
            // screen at density 2 gives min(720 − 100, 800) = 620. The height of 0 is ignored
            // because the window height wraps its content.
            int widthPixels = CenterAlertDialog.dpToPx(getActivity(), TOP_MAX_WIDTH_DP);
            final int screenWidth = getScreenWidth(getActivity());
            final int margin = CenterAlertDialog.dpToPx(getActivity(), 50);
            int width = Math.min(screenWidth - margin, widthPixels);
            cachedSize = new DialogSize(width, 0);
        }
        return cachedSize;
    }

    protected int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.certification_alert_sub8;
    }

    protected void applyScale(float scaleFactor) {
        ViewScaler.scaleViews(
                scaleFactor,
                subtitleView,
                actionButton
        );
    }

    @Override
    public View createView(Context context) {
        View contentView = super.createView(context);
        actionButton = (TextView) contentView.findViewById(R.id.button);
        subtitleView = (TextView) contentView.findViewById(R.id.subtitle);
        updateWidth();
        return contentView;
    }
}
