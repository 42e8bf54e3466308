/*
 * Base for centered certification alerts: a background panel sized from the screen, a title band,
 * a close button and a FrameLayout into which subclasses inflate their own content. createView
 * runs from the BaseDialog constructor and binds the views, then calls updateLayout. updateLayout
 * sizes the panel from getDialogSize, sizes the title and close button, calls the
 * onLayoutSizeChanged hook for subclass content, and only then computes a scale factor for
 * applyTextScale. Button clicks go through onButtonClick, which asks the ItemClickListener whether
 * to close. Whether the close button is shown also decides whether back press and outside touch
 * cancel the dialog.
 */
package com.common.common.certification.alert;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.certification.CertificationLogger;
import com.common.common.certification.R;
import com.common.common.certification.softinput.ResourceUtils;
import com.common.common.certification.softinput.SoftKeyboardWatcher;

public class CenterAlertDialog extends BaseAlertDialog {
    protected ImageView closeButton;
    protected FrameLayout contentContainer;
    /**
     * In portrait the panel height is the width times this ratio; in landscape the width is the
     * height times the landscape ratio. The HEIGHT ratios give the title band's share of the panel
     * height.
     */
    static final float WIDTH_RATIO_PORTRAIT = 1.289f;
    static final float WIDTH_RATIO_LANDSCAPE = 1.493f;
    static final float HEIGHT_RATIO_PORTRAIT = 0.14f;
    static final float HEIGHT_RATIO_LANDSCAPE = 0.165f;


    /**
     * Caps the panel width in portrait and the panel height in landscape.
     */
    static final int MAX_WIDTH_DP = 400;


    static private final int ANIMATION_DURATION_MS = 200;
    protected TextView titleView;
    protected ImageView titleImageView;
    protected ImageView replacedCloseButton;
    protected TextView titleReplaceView;
    private DialogSize cachedSize;
    protected RelativeLayout dialogContainer;
    protected RelativeLayout alertBackground;
    protected int dialogWidth;
    protected int dialogHeight;
    private double scaleFactor;

    public CenterAlertDialog(Context context, ItemClickListener itemClickListener) {
        super(context, itemClickListener);
    }

    protected int getDpWidth(Context c) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        // Rounds to the nearest dp; for example, 1080 px at density 3 gives 360.
        int screenWidth = (int) (dm.widthPixels / dm.density + 0.5f);
        return screenWidth;
    }

    protected int getDisplayWidth(Context c) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }


    protected int getDpHeight(Context c) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int screenHeight = (int) (dm.heightPixels / dm.density + 0.5f);
        return screenHeight;
    }

    protected int getDisplayHeight(Context c) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds half up; for example, 50 dp at density 2.75 is 137.5 + 0.5, which casts to 138
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void adjustBottomMargin(int bottomInset) {
        if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            FrameLayout.LayoutParams dialogParams = (FrameLayout.LayoutParams) dialogContainer.getLayoutParams();
            Point screenSize = ScreenUtil.getScreenSize(getActivity());
            dialogParams.bottomMargin = (bottomInset - (screenSize.y - dialogHeight) / 2) * 2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AutoTransition transition = new AutoTransition();
                transition.setDuration(ANIMATION_DURATION_MS);
                TransitionManager.beginDelayedTransition(dialogContainer, transition);
            }
            dialogContainer.setLayoutParams(dialogParams);
        }
    }

    @Override
    protected boolean isCancelable() {
        // Called from BaseDialog's constructor, so overrides of isCloseButtonVisible must return a
        // constant and not read subclass fields.
        return isCloseButtonVisible();
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return isCloseButtonVisible();
    }

    protected boolean isCloseButtonVisible(){return false;}

    protected boolean requiresConfirm() {
        return false;
    }

    private void initInteractions() {
    }

    private void updateScale(int value) {
        if (isPortrait()) {
            // The scale is the panel width in dp against a 362 dp reference in portrait and 540 dp
            // in landscape; for example, a 930 px panel at density 3 is 310 dp, which gives about
            // 0.856.
            double scale = pxToDp(getActivity(), value) * 1.0 / 362;
            scaleFactor = scale;
        } else {
            double scale = pxToDp(getActivity(), value) * 1.0 / 540;
            scaleFactor = scale;
        }
        applyTextScale((float) scaleFactor);
    }

    protected boolean isPortrait() {
        return this.getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    public boolean handleStateChange(int state, Object data) {
        return false;
    }

    void onButtonClick(final View button, final int buttonId) {
        // On Lollipop and later the button is disabled, and the listener is called only after
        // twice the press animation duration. A true result closes the dialog 500 ms after that,
        // and a false result re-enables the button. Earlier versions call the listener at once.
        if (ScreenUtil.isLollipop()) {
            button.setEnabled(false);
            int duration = getActivity().getResources().getInteger(R.integer.certification_btn_scale_animation_duration);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view id goes in as the id argument and the caller's buttonId as the
                    // action argument.
                    boolean ret = itemClickListener.onItemClick(button.getId(), buttonId);
                    if (ret) {
                        // The dismiss listener set in BaseAlertDialog reports onConfirm.
                        dismissDelayed();
                    } else {
                        button.setEnabled(true);
                    }
                }
            }, duration * 2);
        } else {
            boolean ret = itemClickListener.onItemClick(button.getId(), buttonId);
            if (ret) {
                dismissDelayed();
            }
        }
    }

    /**
     * Hook called once from updateLayout, before scaling; subclasses inflate their content here.
     */
    protected void onLayoutSizeChanged(int width, int height) {
        dialogWidth = width;
        dialogHeight = height;
    }

    private void updateLayout() {
        // With no activity the whole layout pass is skipped, so no subclass content is inflated
        // and nothing is scaled.
        if (getActivity() == null) {
            return;
        }
        RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) alertBackground.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        backgroundParams.width = getDialogSize().getWidth();
        backgroundParams.height = getDialogSize().getHeight();
        float factor = isPortrait() ? HEIGHT_RATIO_PORTRAIT : HEIGHT_RATIO_LANDSCAPE;
        // For example, a portrait panel height of 1199 px gives a title band of (int)(1199 × 0.14)
        // = 167 px.
        layoutParams.height = (int) (backgroundParams.height * factor);
        titleView.setLayoutParams(layoutParams);
        alertBackground.setLayoutParams(backgroundParams);
        RelativeLayout.LayoutParams closeLayout = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        int buttonHeight = closeLayout.height;
        int titleHeight = layoutParams.height;
        // The negative margins offset the button by its own height plus half the gap to the title
        // height; a 90 px button with a 167 px title gives -(90 + 38) = -128 px on both edges.
        closeLayout.bottomMargin = -buttonHeight - (titleHeight - buttonHeight) / 2;
        closeLayout.leftMargin = -buttonHeight - (titleHeight - buttonHeight) / 2;
        closeButton.setLayoutParams(closeLayout);
        dialogHeight = backgroundParams.height;
        // Must run before updateScale, because subclass overrides of applyTextScale scale the
        // views this hook inflates.
        onLayoutSizeChanged(backgroundParams.width, backgroundParams.height);
        updateScale(backgroundParams.width);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    protected void applyTextScale(float scale) {
        // Multiplies the current size, so each call compounds with any earlier scaling.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleView.getTextSize()*scale);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.certification_alert_center;
    }

    @Override
    protected DialogSize getDialogSize() {
        // Computed once and cached, so later orientation changes do not alter it. Portrait example
        // at density 3 on a 1080 px wide screen: the cap is 1200 px, the width is min(1080 − 150,
        // 1200) = 930, and the height is (int)(930 × 1.289 + 0.5) = 1199.
        if (cachedSize == null) {
            int widthPixels = dpToPx(getActivity(), MAX_WIDTH_DP);
            int width;
            int height;
            if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏距离两边 50dp
                width = Math.min(getDisplayWidth(getActivity()) - dpToPx(getActivity(), 50), widthPixels);
                height = (int) (width * WIDTH_RATIO_PORTRAIT + 0.5);
            } else {
                // 横屏距离上下 50dp
                height = Math.min(getDisplayHeight(getActivity()) - dpToPx(getActivity(), 50), widthPixels);
                // Landscape example: a 1080 px high screen at density 3 gives a height of 930 and
                // a width of (int)(930 × 1.493 + 0.5) = 1388.
                width = (int) (height * WIDTH_RATIO_LANDSCAPE + 0.5);
            }
            cachedSize = new DialogSize(width, height);
        }
        return cachedSize;
    }

    @Override
    public View createView(Context context) {
        View contentView = super.createView(context);
        alertBackground = (RelativeLayout) contentView.findViewById(R.id.alertBackgroud);
        dialogContainer = (RelativeLayout) contentView.findViewById(R.id.fatherView);
        titleView = (TextView) contentView.findViewById(R.id.title);
        // These three ids are resolved by name at runtime instead of through R.
        titleReplaceView = (TextView) contentView.findViewById(ResourceUtils.getResourceId(getActivity(),
                new ResourceUtils.ResourceSpec("title_replace", "id")));
        contentContainer = (FrameLayout) contentView.findViewById(R.id.subContentV);
        closeButton = (ImageView) contentView.findViewById(R.id.closeBtn);
        replacedCloseButton = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(getActivity(),
                new ResourceUtils.ResourceSpec("closeBtnReplace", "id")));
        titleImageView = (ImageView)contentView.findViewById(ResourceUtils.getResourceId(getActivity(),
                new ResourceUtils.ResourceSpec("titleImgReplace", "id")));
        alertBackground.setBackgroundResource(isPortrait() ? R.mipmap.certificationalertbg : R.mipmap.certificationalertbg_l);
        // Runs last because it needs every view bound above.
        updateLayout();
        return contentView;
    }

    public static boolean isTransitioning;

    @Override
    public void dismissDelayed() {
        // The dismiss is only scheduled here; any keyboard watcher is detached at once, not when
        // the dialog actually closes.
        super.dismissDelayed();
        if (keyboardListener != null) {
            CertificationLogger.logInfo("CertificationManager", "\u79fb\u9664\u952e\u76d8\u76d1\u542c");
            keyboardListener.detach();
            keyboardListener = null;
        }
    }

    private SoftKeyboardWatcher keyboardListener;
}
