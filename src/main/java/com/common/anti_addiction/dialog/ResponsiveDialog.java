/*
 * Sizes the dialog from the screen and orientation, lays out a shared base layout with a title and
 * a content area, and scales the text to match. The BaseDialog constructor asks getDialogSize for
 * the window width. createContentView then looks up the views and calls layoutViews, which sizes
 * the background, calls onSizeChanged so subclasses can add content, and then calls applyScale,
 * which passes a ratio to scaleContent. onQuitClick lets a button ask the callback whether to
 * close.
 */
package com.common.anti_addiction.dialog;

import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.common.anti_addiction.R;
import com.common.anti_addiction.utils.ThemeTypes;
import com.common.anti_addiction.utils.ViewScaler;

public class ResponsiveDialog extends ContextDialog {
    /**
     * Title height as a fraction of the background height; an 838 px background gives a 136 px
     * title.
     */
    final static float titleHeightRatio = 0.163f;
    final static int maxWidthDp = 400;
    /**
     * Dialog height divided by dialog width.
     */
    final static float aspectRatio = 1.0478f;
    protected RelativeLayout backgroundLayout;
    protected TextView titleView;
    protected int dialogWidth, dialogHeight;
    protected FrameLayout contentLayout;
    protected ConstraintLayout rootLayout;
    /**
     * Computed on the first getDialogSize call and kept, so the size does not follow a later
     * rotation. It has no initializer because that first call happens inside the superclass
     * constructor.
     */
    private DialogSize cachedSize;
    /**
     * The cancel hooks read this during construction, while it still holds the default false, so
     * setting it later does not change cancel behaviour.
     */
    protected boolean sizeLocked = false;

    public ResponsiveDialog(Context context, ActionCallback callback) {
        super(context, callback);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    public View createContentView(Context context) {
        View root = super.createContentView(context);
        this.backgroundLayout = root.findViewById(R.id.dialog_bg_rl);
        this.rootLayout = root.findViewById(R.id.root_cl);
        this.titleView = root.findViewById(R.id.title);
        this.contentLayout = root.findViewById(R.id.content_fl);
        layoutViews();
        return root;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_anti_addiction_base;
    }

    private void layoutViews() {
        Activity activity = getActivity();
        if (activity != null) {
            ConstraintLayout.LayoutParams backgroundLayoutParams = (ConstraintLayout.LayoutParams) backgroundLayout.getLayoutParams();
            RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();

            // 设置宽高属性
            backgroundLayoutParams.width = getDialogSize().getWidth();
            backgroundLayoutParams.height = getDialogSize().getHeight();
            // 主题类型不为4和6时，才设置标题的高度
            if (ThemeTypes.getThemeType(getActivity()) != 4 && ThemeTypes.getThemeType(getActivity()) != 6) {
                titleLayoutParams.height = (int) (backgroundLayoutParams.height * titleHeightRatio);
            }
            titleView.setLayoutParams(titleLayoutParams);
            backgroundLayout.setLayoutParams(backgroundLayoutParams);

            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE.
            if (ThemeTypes.getThemeType(activity) == 3&& getOrientation()==2) {
                rootLayout.setPadding(0, 0, 0, 0);
            }
            dialogHeight = backgroundLayoutParams.height;
            // onSizeChanged must run before applyScale so that views a subclass adds there exist
            // when scaleContent runs.
            onSizeChanged(backgroundLayoutParams.width, dialogHeight);
            applyScale(dialogHeight);
        }
    }

    /**
     * pxToDp rounds to whole dp before dividing; 838 px at density 2 is 419 dp, giving a ratio of
     * about 1.106.
     */
    private void applyScale(int height) {
        // 以379dp高度为基准计算缩放比例
        scaleContent((float) (pxToDp(getActivity(), height) * 1.0 / 379.0));
    }

    void onQuitClick(final View view, final int trigger) {
        // Disabling the view blocks repeated taps until the callback answers.
        view.setEnabled(false);
        int duration = getActivity().getResources().getInteger(R.integer.btn_scale_animation_duration);

        // Waits twice the press animation duration so the animation can finish before the callback
        // decides; an answer of false re-enables the button.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback.confirmQuit(view.getId(), trigger)) {
                    // onFinish fires from the dismiss listener set in ContextDialog when this
                    // delayed dismiss happens.
                    dismissWithDelay();
                } else {
                    view.setEnabled(true);
                }
            }
        }, duration * 2);
    }

    public void setPressAnimator(Context context, View... views) {
        for (View view : views) {
            view.setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, R.animator.btn_pressed_animator));
        }
    }

    protected int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    protected int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected boolean isCancelable() {
        return !sizeLocked && allowCancel();
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return !sizeLocked && allowCancel();
    }

    @Override
    protected DialogSize getDialogSize() {
        if (cachedSize == null) {
            // Portrait caps the width at the screen width minus 50 dp and at 400 dp; landscape
            // applies the same caps to the height. At density 2 on a 1080 px wide portrait screen,
            // width is min(980, 800) = 800 and height is 800 × 1.0478 + 0.5, truncated to 838.
            int maxWidth = dpToPx(getActivity(), maxWidthDp);
            int dialogWidth;
            int dialogHeight;
            if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                int screenWidth = getScreenWidth(getActivity());
                dialogWidth = Math.min(screenWidth - dpToPx(getActivity(), 50), maxWidth);
                dialogHeight = (int) (dialogWidth * aspectRatio + 0.5);
            } else {
                int screenHeight = getScreenHeight(getActivity());
                dialogHeight = Math.min(screenHeight - dpToPx(getActivity(), 50), maxWidth);
                // Landscape example at density 3 with a screen height of 1080: height is min(930,
                // 1200) = 930 and width is 930 / 1.0478 + 0.5, truncated to 888.
                dialogWidth = (int) (dialogHeight / aspectRatio + 0.5);
            }
            cachedSize = new DialogSize(dialogWidth, dialogHeight);
        }
        return cachedSize;
    }

    protected boolean allowCancel() {
        return false;
    }

    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources()
                .getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest integer.
        return (int) (pxValue / scale + 0.5f);
    }


    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Subclasses override this to add their content and call super so that dialogWidth and
     * dialogHeight are stored.
     */
    protected void onSizeChanged(int width, int height) {
        this.dialogWidth = width;
        this.dialogHeight = height;
    }

    protected void scaleContent(float ratio) {
        // Text size is read back in pixels, so COMPLEX_UNIT_PX avoids a second density conversion;
        // each call multiplies the current size again.
        if (ThemeTypes.getThemeType(getActivity()) != 4 && ThemeTypes.getThemeType(getActivity()) != 6) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.getTextSize() * ratio);
        } else {
            ViewScaler.scaleViews(ratio, titleView);
        }
    }
}
