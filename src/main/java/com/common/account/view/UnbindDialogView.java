/*
 * Shows a modal confirmation panel over the main activity with a dim, touch-swallowing mask behind
 * it. showUnbindDialog builds the panel: a notice icon, a title, a gray row and two bottom
 * buttons. The row shows an image named by the listener, the given message and a red dot. Cancel
 * reports onDisMiss and closes the panel. Confirm only reports onConfirm, so the owner closes the
 * panel through finish. The dismissed flag is reset at each show and set by dismiss, and
 * isDismissed reports it back to the owner.
 */
package com.common.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.utils.LoginUtils;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

import app.login.sdk.api.LoginView;
import app.login.api.LoginViewListenable;
import app.login.callback.UnbindImgCallback;
import app.login.callback.DismissCallback;

public class UnbindDialogView extends RelativeLayout implements LoginViewListenable {
    /**
     * Must be set through setListener before show, because showUnbindDialog asks it for the row
     * image's drawable name.
     */
    private UnbindImgCallback listener;
    private RelativeLayout maskLayout;
    /**
     * False at construction, reset to false at each show and set true by dismiss.
     */
    private boolean dismissed = false;

    /**
     * The lv value is stored as the view tag.
     */
    public UnbindDialogView(Context context, String lv) {
        super(context);
        this.setTag(lv);
    }

    /**
     * Clearing the children first lets the next show rebuild from an empty panel. Panel and mask
     * are detached only if attached, and dismissed becomes true even when nothing was showing.
     */
    private void dismiss() {
        this.removeAllViews();
        ViewGroup viewGroup = (ViewGroup) this.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
        if (maskLayout != null) {
            ViewGroup parent = (ViewGroup) maskLayout.getParent();
            if (parent != null) {
                parent.removeView(maskLayout);
            }
        }
        dismissed = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMaskLayer(Activity activity) {
        maskLayout = new RelativeLayout(activity);
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        maskLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        FrameLayout.LayoutParams maskParam = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        activity.addContentView(maskLayout, maskParam);
    }

    /**
     * @return 窗口是否已关闭
     */
    @Override
    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    public void finish() {
        dismiss();
    }

    /**
     * 展示解绑确认窗口
     */
    public void showUnbindDialog(String toastMessage) {
        // If the host activity is missing or finishing, the method returns before touching
        // dismissed, so isDismissed keeps its earlier value.
        Activity activity = (Activity) UserAppHelper.getInstance().getMainAct();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissed = false;
        // The mask is added before the panel, so the panel draws above it in the content frame.
        addMaskLayer(activity);
        this.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = CommonUtil.dip2px(activity, 360);
        params.height = CommonUtil.dip2px(activity, 320);
        params.gravity = Gravity.CENTER;
        // This adds the panel to the content frame again. A panel that is still attached must be
        // closed with finish before another show, because adding a view that already has a parent
        // throws IllegalStateException.
        activity.addContentView(this, params);

        ImageView noticeImg = new ImageView(activity);
        // The title anchors BELOW this id, and the gray row anchors BELOW the title's id 10010.
        noticeImg.setId(10009);
        noticeImg.setBackgroundResource(CtUrlHelper
                .getIdByName("drawable", "login_notice_blue"));
        RelativeLayout.LayoutParams noticeParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        noticeParams.addRule(CENTER_HORIZONTAL);
        noticeParams.width = CommonUtil.dip2px(activity, 60);
        noticeParams.height = CommonUtil.dip2px(activity, 60);
        noticeParams.setMargins(0, CommonUtil.dip2px(activity, 30), 0, 0);
        this.addView(noticeImg, noticeParams);

        TextView titleView = new TextView(activity);
        titleView.setId(10010);
        titleView.setText(LoginUtils.getInstance().getString("jh_dl_qd_unbind"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.BELOW, noticeImg.getId());
        titleParams.setMargins(CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 24), CommonUtil.dip2px(activity, 20), 0);

        this.addView(titleView, titleParams);
        LinearLayout unBindLayout = new LinearLayout(activity);
        unBindLayout.setOrientation(LinearLayout.HORIZONTAL);
        unBindLayout.setBackgroundResource(CtUrlHelper
                .getIdByName("drawable", "login_shape_round_bg_gray"));
        RelativeLayout.LayoutParams unBindLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        unBindLayoutParams.height = CommonUtil.dip2px(activity, 50);
        unBindLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        unBindLayoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
        unBindLayoutParams.setMargins(CommonUtil.dip2px(activity, 30), CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 30), 0);
        this.addView(unBindLayout, unBindLayoutParams);

        ImageView img = new ImageView(activity);
        // listener is read here without a null check, so setListener with a non-null callback is a
        // precondition of showing. Its unbindImg() result is looked up as a drawable name.
        img.setBackgroundResource(CtUrlHelper.getIdByName("drawable", listener.unbindImg()));
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgParams.gravity = Gravity.CENTER_VERTICAL;
        imgParams.height = CommonUtil.dip2px(activity, 30);
        imgParams.width = CommonUtil.dip2px(activity, 30);
        imgParams.setMargins(CommonUtil.dip2px(activity, 12), 0, 0, 0);
        unBindLayout.addView(img, imgParams);

        TextView unTextView = new TextView(activity);
        unTextView.setGravity(Gravity.CENTER_VERTICAL);
        unTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        unTextView.setSingleLine(true);
        unTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Single line, end ellipsis and at most 10 ems: a longer message is cut with "…" instead
        // of wrapping onto a second line.
        unTextView.setMaxEms(10);
        unTextView.setText(toastMessage);
        unTextView.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams unTextViewParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        unTextViewParams.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 gives the text all the row's leftover width, which pushes the 10 dp red dot to
        // the right end, 20 dp from the row's edge.
        unTextViewParams.weight = 1;
        unTextViewParams.setMargins(CommonUtil.dip2px(activity, 6), 0, 0, 0);
        unBindLayout.addView(unTextView, unTextViewParams);

        TextView unPointView = new TextView(activity);
        unPointView.setGravity(Gravity.CENTER_VERTICAL);
        unPointView.setBackgroundResource(CtUrlHelper
                .getIdByName("drawable", "login_shape_round_bg_red"));

        LinearLayout.LayoutParams unPointViewParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        unPointViewParams.gravity = Gravity.CENTER_VERTICAL;
        unPointViewParams.width = CommonUtil.dip2px(activity, 10);
        unPointViewParams.height = CommonUtil.dip2px(activity, 10);
        unPointViewParams.setMargins(0, 0, CommonUtil.dip2px(activity, 20), 0);
        unBindLayout.addView(unPointView, unPointViewParams);

        Button closeButton = new Button(activity);
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setBackgroundResource(CtUrlHelper
                .getIdByName("drawable", "login_shape_round_bg_gray"));
        // Cancel notifies onDisMiss before removing the panel, so the callback runs while the
        // views are still attached.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDisMiss();
                }
                dismiss();
            }
        });
        closeButton.setText(LoginUtils.getInstance().getString("jh_zx_check_can"));
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextColor(Color.parseColor("#95979D"));
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both buttons are 150 dp and pinned to the bottom corners with 20 dp margins: 20 + 150 +
        // 150 + 20 = 340 of the panel's 360 dp, leaving a 20 dp gap between them.
        closeButtonParams.width = CommonUtil.dip2px(activity, 150);
        closeButtonParams.height = CommonUtil.dip2px(activity, 44);
        closeButtonParams.addRule(ALIGN_PARENT_LEFT);
        closeButtonParams.addRule(ALIGN_PARENT_BOTTOM);
        closeButtonParams.setMargins(CommonUtil.dip2px(activity, 20), 0, 0, CommonUtil.dip2px(activity, 20));
        this.addView(closeButton, closeButtonParams);

        Button bindButton = new Button(activity);
        bindButton.setPadding(0, 0, 0, 0);
        bindButton.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue"));
        // Confirm does not dismiss; the panel stays until the owner calls finish. With no listener
        // set, a tap here does nothing.
        bindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        bindButton.setText(LoginUtils.getInstance().getString("jh_logout_conf"));
        bindButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        bindButton.setGravity(Gravity.CENTER);
        bindButton.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams bindParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bindParams.width = CommonUtil.dip2px(activity, 150);
        bindParams.height = CommonUtil.dip2px(activity, 44);
        bindParams.addRule(ALIGN_PARENT_BOTTOM);
        bindParams.addRule(ALIGN_PARENT_RIGHT);
        bindParams.setMargins(0, 0, CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 20));
        this.addView(bindButton, bindParams);
    }

    @Override
    public LoginView getCallback() {
        return null;
    }

    @Override
    public void show(String msg) {
        showUnbindDialog(msg);
    }

    @Override
    public void setListener(DismissCallback close) {
        listener = (UnbindImgCallback) close;
    }
}
