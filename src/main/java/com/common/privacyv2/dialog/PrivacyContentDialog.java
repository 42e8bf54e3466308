/*
 * Full-screen privacy consent page that picks a portrait or landscape layout by orientation, finds
 * its title, subtitle, buttons, age icon and filing-text rows, and scales them to the screen.
 * createView wires confirm and cancel to onActionClick, calls the inflateLayout hook so subclasses
 * can fill contentFrameView, and only then runs applyScale, so subclass views already exist when
 * scaleViews runs. onActionClick hands the view id and action code to listener.onKey, whose
 * boolean answer decides whether the dialog is dismissed. Back-button and outside-tap cancelling
 * both follow the single isDismissible hook.
 */
package com.common.privacyv2.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.privacyv2.R;
import com.common.privacyv2.support.ViewScaler;

import app.privacy.dialog.ScreenUtils;

/**
 * 隐私协议
 */
public class PrivacyContentDialog extends BaseDialog {

    public static int ACTION_PRIVACY = 1000;    // 隐私政策
    public static int ACTION_AGREEMENT = 1001;  // 用户协议
    public static int ACTION_CONFIRM = 1002;  // 开始游戏
    public static int ACTION_CANCEL = 1003;  // 不同意隐私协议
    /**
     * PrivacyPermissionDialog sends this code after its quit dialog reports keyCode 1.
     */
    public static int ACTION_SHOW_DIALOG = 1004;  // 显示对话框
    public static String themeColor = "#3875f6";
    protected FrameLayout contentView;
    protected RelativeLayout fatherView;
    protected FrameLayout contentFrameView;
    protected FrameLayout topFrameView;
    protected TextView countDownView;
    protected TextView titleView;
    protected TextView subtitleView;
    protected Button confirmButton;
    protected Button cancelButton;
    protected ImageView imageView;
    protected TextView bottomTips;
    protected View spaceView;
    protected LinearLayout banhaoMetaArea;
    protected LinearLayout banhaoAreaLandscape;
    protected LinearLayout banhaoAreaLandscape2;
    protected ImageView ageIcon;
    protected TextView bottomTips1;
    protected TextView bottomTips2;
    protected TextView bottomTips3;
    protected TextView bottomTips4;
    protected TextView bottomTips5;
    protected TextView bottomTips6;
    protected TextView bottomTips7;
    protected LinearLayout banhaoArea;
    protected LinearLayout banhaoArea2;
    protected LinearLayout banhaoArea3;
    protected LinearLayout banhaoArea4;
    /**
     * Static, so all instances share it: it holds the factor from the most recent applyScale, or
     * 1.0 before any, and getScale lets views added after createView match it.
     */
    private static float scaleFactor = 1.0f;

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Rounds to nearest: 32dp at density 2.75 gives 88.0 + 0.5, which becomes 88 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Inverse rounding: 88 px at density 2.75 gives 32.0 + 0.5, which becomes 32dp.
     */
    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /**
     * Worked values: portrait 360dp wide gives 360/411 × 0.895 ≈ 0.784; 600dp clamps to 500 and
     * gives ≈ 1.089; landscape 360dp high gives 360/411 ≈ 0.876, without the 0.895 factor.
     */
    protected void applyScale(View dialogView) {
        // 以411dp为基准计算缩放系数：竖屏按宽度，横屏按高度，超过500dp时按500dp计算
        if (isPortrait()) {
            int displayWidth = getDisplayWidthDp(getActivity());
            displayWidth = displayWidth <= 500 ? displayWidth : 500;
            float scale = (float) ((1.0 * displayWidth / 411) * 0.895);
            scaleViews(scale, dialogView);
            // Stored after scaling so later additions, such as permission rows, can reuse the same
            // factor through getScale.
            scaleFactor = scale;
        } else {
            int displayHeight = getDisplayHeightDp(getActivity());
            displayHeight = displayHeight <= 500 ? displayHeight : 500;
            float scale = (float) ((1.0 * displayHeight / 411));
            scaleViews(scale, dialogView);
            scaleFactor = scale;
        }
    }

    /**
     * Rounds pixels to dp: 1080 px at density 2.625 is 411.4, plus 0.5, so 411dp.
     */
    protected int getDisplayWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.widthPixels / dm.density + 0.5f);
    }

    protected int getDisplayHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.density + 0.5f);
    }

    protected float getScale() {
        return scaleFactor;
    }

    /**
     * Subclasses override this to intercept actions; PrivacyPermissionDialog diverts ACTION_CANCEL
     * to a quit dialog and calls this for everything else.
     */
    void onActionClick(View v, int action) {
        // True means the action is handled: the dialog closes and its dismiss listener runs
        // onDismissed. False leaves it open.
        if (listener.onKey(v.getId(), action)) {
            dismiss();
        }
    }

    /**
     * Returns false for every key here.
     */
    public boolean onKey(int key, Object value) {
        return false;
    }

    public PrivacyContentDialog(Context context, Callback2 listener) {
        super(context, listener);
    }

    /**
     * Both cancel rules return isDismissible, so one override switches back-button and outside-tap
     * cancelling together.
     */
    @Override
    protected boolean isCancelable() {
        return isDismissible();
    }

    /**
     * Looks up views from the layout built by super.createView, wires the buttons, lets
     * inflateLayout add page content, then scales the whole tree.
     */
    @Override
    public View createView(Context context) {
        View dialogView = super.createView(context);
        contentView = dialogView.findViewById(R.id.contentV);
        fatherView = dialogView.findViewById(R.id.fatherView);
        contentFrameView = dialogView.findViewById(R.id.contentFrameView);
        titleView = contentView.findViewById(R.id.title);
        subtitleView = contentView.findViewById(R.id.subTitle);
        confirmButton = contentView.findViewById(R.id.confirmBtn);
        cancelButton = contentView.findViewById(R.id.cancelBtn);
        spaceView = contentView.findViewById(R.id.space_view);
        countDownView = contentView.findViewById(R.id.count_down_tv);
        topFrameView = contentView.findViewById(R.id.topFrameView);
        // The age icon and filing rows sit under fatherView, not contentView.
        ageIcon = fatherView.findViewById(R.id.shilingArea);
        bottomTips = contentView.findViewById(R.id.bottomTips);
        imageView = contentView.findViewById(R.id.imageV);

        banhaoMetaArea = fatherView.findViewById(R.id.banhao_meta_area);
        // The seven tip views all live inside banhaoMetaArea; setPermissions in the subclass fills
        // them in this order.
        bottomTips1 = banhaoMetaArea.findViewById(R.id.bottomTips_banhao_1);
        bottomTips2 = banhaoMetaArea.findViewById(R.id.bottomTips_banhao_2);
        bottomTips3 = banhaoMetaArea.findViewById(R.id.bottomTips_banhao_3);
        bottomTips4 = banhaoMetaArea.findViewById(R.id.bottomTips_banhao_4);
        bottomTips5 = banhaoMetaArea.findViewById(R.id.bottomTips_banhao_5);
        bottomTips6 = banhaoMetaArea.findViewById(R.id.bottomTips_banhao_6);
        bottomTips7 = banhaoMetaArea.findViewById(R.id.bottomTips_banhao_7);

        banhaoArea = fatherView.findViewById(R.id.banhao_area);
        banhaoArea2 = fatherView.findViewById(R.id.banhao_area2);
        banhaoArea3 = fatherView.findViewById(R.id.banhao_area3);
        // banhaoArea4 is looked up only in portrait, so it stays null in landscape and any code
        // touching it must check orientation first.
        if (isPortrait()) {
            banhaoArea4 = fatherView.findViewById(R.id.banhao_area4);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(v, ACTION_CONFIRM);
            }
        });
        ScreenUtils.applyPressAnimator(getActivity(), confirmButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(v, ACTION_CANCEL);
            }
        });
        ScreenUtils.applyPressAnimator(getActivity(), cancelButton);
        // inflateLayout must run before applyScale so views that the hook adds to contentFrameView
        // exist when scaleViews, or a subclass override of it, looks them up.
        inflateLayout();
        applyScale(dialogView);
        return dialogView;
    }

    protected void inflateLayout() {
    }

    @Override
    protected int getLayoutResId() {
        // Chooses the portrait or landscape page layout; every later id lookup depends on which
        // one was inflated.
        if (isPortrait()) {
            return R.layout.privacyv2_page_main;
        } else {
            return R.layout.privacyv2_page_main_l;
        }
    }

    /**
     * 需要调整缩放的控件, 都在这个地方统一调整
     *
     * @param scale     缩放比例
     * @param viewGroup 根
     */
    protected void scaleViews(float scale, View viewGroup) {
        // These containers are found from the root passed in rather than stored in fields.
        LinearLayout contentV = viewGroup.findViewById(R.id.contentV_L);
        ImageView imageView = viewGroup.findViewById(R.id.imageV);
        LinearLayout hRootV = viewGroup.findViewById(R.id.titleLL);
        LinearLayout bottomV = viewGroup.findViewById(R.id.bottom_l);

        // The landscape rows are looked up here, only when not in portrait, and scaled with the
        // rest.
        if (!isPortrait()) {
            banhaoAreaLandscape2 = fatherView.findViewById(R.id.banhao_area_landscape2);
            banhaoAreaLandscape = fatherView.findViewById(R.id.banhao_area_landscape);
            applyScaleToViews(scale, banhaoAreaLandscape, banhaoAreaLandscape2);
        }

        // The age icon is scaled on its own, through scaleView with its extra flag set to true,
        // rather than in the batch below.
        ViewScaler.scaleView(scale, ageIcon, true);
        applyScaleToViews(scale, contentV, imageView, hRootV, titleView,
                subtitleView, bottomTips, bottomV, cancelButton, confirmButton, banhaoMetaArea,
                bottomTips1, bottomTips2, bottomTips3, bottomTips4, bottomTips5, bottomTips6, bottomTips7, contentFrameView);

        // The lll container is scaled only in landscape.
        if (!isPortrait()) {
            applyScaleToViews(scale, (LinearLayout) viewGroup.findViewById(R.id.lll));
        }
    }

    /**
     * Single funnel for view scaling; subclasses call it for their own views, such as permission
     * rows.
     */
    protected void applyScaleToViews(float scale, View... views) {
        ViewScaler.scaleViews(scale, views);
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return isDismissible();
    }

    /**
     * No fixed size: this dialog reports isFullScreen as true.
     */
    @Override
    protected DialogSize getSize() {
        return null;
    }

    /**
     * Default false keeps the page open until a button action dismisses it; override it to allow
     * both back and outside-tap cancelling.
     */
    protected boolean isDismissible() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * getOrientation comes from the base class; layout choice, view lookups and scaling all branch
     * on this result.
     */
    protected boolean isPortrait() {
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Raw pixels, unlike getDisplayHeightDp, which converts to dp.
     */
    protected int getDisplayHeight(Context context) {

        return context.getResources().getDisplayMetrics().heightPixels;
    }

    protected int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
