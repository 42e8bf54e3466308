/*
 * Shows a modal logout confirmation card over the app's main activity. A dimmed full-screen layer
 * that swallows every touch goes in first, then this rounded card is centered above it with an
 * icon, a title, a message and two buttons, plus a close area in the top-right corner. show hands
 * off to showOffSiteView, which adds nothing when UserAppHelper has no live main activity. Cancel
 * and close both call the bound LoginConAndCanListener's onDisMiss and then detach the card and
 * the layer. Confirm only calls onConfirm, and the card stays until finish runs.
 */
package com.common.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.core.IBindView;
import com.common.account.core.IView;
import com.common.account.listener.LoginConAndCanListener;
import com.common.account.listener.LoginViewListener;
import com.common.account.utils.LoginUtils;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

public class LoginLogOutView extends RelativeLayout implements IBindView {
    /**
     * Prefix joined to each message sent through log, so the output is this text followed directly
     * by the message.
     */
    private static final String TAG = "LogOutView ---";
    /**
     * Receives the dismiss and confirm callbacks; it stays null until bindListener runs, and each
     * click handler checks it before calling.
     */
    private LoginConAndCanListener mListener;
    /**
     * Kept in a field because this layer is a sibling of the card in the activity content, not a
     * child, so reMoveLoginView must detach it separately.
     */
    private RelativeLayout nonTouchView;

    public LoginLogOutView(Context context, String tag) {
        super(context);
        this.setTag(tag);
    }

    private void log(String log) {
        LoginUtils.LogLoginDebug(TAG+ log);
    }

    @Override
    public IView createNext() {
        // Returning null means this card does not chain to another IView.
        return null;
    }

    @Override
    public boolean isFinish() {
        // Always false, even after finish has removed the card; no flag tracks removal here.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addBackGroundViewForNonTouch(Activity activity) {
        nonTouchView = new RelativeLayout(activity);
        // Alpha 160 of 255 on black, roughly 63% opaque, dims everything behind the card.
        nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        nonTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every event keeps taps on the dimmed area from reaching the activity's
                // views underneath; the card, added later and drawn above, still gets its own
                // touches.
                return true;
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(nonTouchView, layoutParams);
    }


    private void addCloseButton(Activity context) {
        // The wrapper layout is the click target, not the icon, so its margins around the 20 dip
        // icon widen the tappable corner.
        RelativeLayout closeBtnLayout = new RelativeLayout(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(closeBtnLayout, layoutParams);

        ImageView closeButton = new ImageView(context);
        // The icon refuses clicks and focus so that presses reach closeBtnLayout's listener.
        closeButton.setClickable(false);
        closeButton.setFocusable(false);
        closeButton.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams closeButtonParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        closeButtonParam.width = CommonUtil.dip2px(context, 20);
        closeButtonParam.height = CommonUtil.dip2px(context, 20);
        closeButtonParam.setMargins(CommonUtil.dip2px(context, 20), CommonUtil.dip2px(context, 20),
                CommonUtil.dip2px(context, 20), 0);
        closeButtonParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        closeBtnLayout.addView(closeButton, closeButtonParam);
        closeBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same effect as cancel: notify dismissal first, then detach the card and the
                // dimming layer.
                if (mListener != null) mListener.onDisMiss();
                reMoveLoginView();
            }
        });
    }

    @SuppressLint("WrongConstant")
    public void showOffSiteView() {
        String tag = "退出登录页面";
        log( " 展示"+tag);
        // If there is no main activity or it is finishing, the method returns before adding
        // anything and no callback ever fires.
        final Activity activity = UserAppHelper.getInstance().getMainAct();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The order is needed: the touch-blocking layer goes into the content first, so the card
        // added afterwards is drawn on top of it and stays tappable.
        addBackGroundViewForNonTouch(activity);
        this.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));
        addCloseButton(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        //获取屏幕宽度
        int screenWidth = CommonUtil.getScreenWidth(activity);
        // The width is capped at 360 dip but shrinks on narrow screens, and the 20 subtracted is
        // raw pixels, not dips. For example, if dip2px gives 1080 for 360 and the screen is 720 px
        // wide, the width is min(1080, 700) = 700.
        layoutParams.width = Math.min(CommonUtil.dip2px(activity, 360), screenWidth - 20);
        layoutParams.height = CommonUtil.dip2px(activity, 336);
            layoutParams.gravity = Gravity.CENTER;
        // Adds the card to the activity content, centered by the FrameLayout gravity; the view
        // must have no parent yet, or the addition fails.
        activity.addContentView(LoginLogOutView.this, layoutParams);

        //显示叹号的提示
        ImageView noticeIv = new ImageView(activity);
        // This id only has to be unique among the card's children; the title's BELOW rule refers
        // to it.
        noticeIv.setId(10009);
        noticeIv.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_notice_blue"));
        RelativeLayout.LayoutParams noticeIvParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeIvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        noticeIvParams.setMargins(0, CommonUtil.dip2px(activity, 48), 0, 0);
        addView(noticeIv, noticeIvParams);

        //标题
        TextView titleNotice = new TextView(activity);
        titleNotice.setId(10010);
        titleNotice.setText(LoginUtils.getInstance().getText("jh_out_log"));
        titleNotice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleNotice.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams titleNoticeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleNoticeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Places the title under the icon, and the message below uses the title's id the same way,
        // stacking a column down from the top.
        titleNoticeParams.addRule(RelativeLayout.BELOW, noticeIv.getId());
        titleNoticeParams.setMargins(0, CommonUtil.dip2px(activity, 24), 0, 0);
        addView(titleNotice, titleNoticeParams);

        TextView tvContent = new TextView(activity);
        tvContent.setId(10011);
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setText(LoginUtils.getInstance().getText("jh_logout_notice"));
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvContent.setTextColor(Color.parseColor("#808080"));
        LayoutParams tvContentParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tvContentParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvContentParam.addRule(RelativeLayout.BELOW, titleNotice.getId());
        tvContentParam.setMargins(CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 12),
                CommonUtil.dip2px(activity, 20), 0);
        addView(tvContent, tvContentParam);

        Button cancelButton = new Button(activity);
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_gray"));
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 点击取消");
                if (mListener != null) mListener.onDisMiss();
                reMoveLoginView();
            }
        });
        cancelButton.setText(LoginUtils.getInstance().getText("jh_zx_check_can"));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextColor(Color.parseColor("#95979D"));
        cancelButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams cancelButtonParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        cancelButtonParam.width = CommonUtil.dip2px(activity, 150);
        cancelButtonParam.height = CommonUtil.dip2px(activity, 46);
        // Cancel is pinned bottom-left and confirm bottom-right. Side by side they need 20 + 150 +
        // 150 + 20 = 340 dip of card width out of the 360 dip maximum.
        cancelButtonParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelButtonParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cancelButtonParam.setMargins(CommonUtil.dip2px(activity, 20), 0, 0, CommonUtil.dip2px(activity, 33));
        addView(cancelButton, cancelButtonParam);

        // 添加确定按钮
        Button confirmButton = new Button(activity);
        confirmButton.setPadding(0, 0, 0, 0);
        confirmButton
                .setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue"));
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 点击确定");
                // Confirm does not remove anything; the card and the layer stay up until finish is
                // called.
                if (mListener != null) mListener.onConfirm();
            }
        });
        confirmButton.setText(LoginUtils.getInstance().getText("jh_out_log"));
        confirmButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(Color.WHITE);
        LayoutParams confirmButtonParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        confirmButtonParam.width = CommonUtil.dip2px(activity, 150);
        confirmButtonParam.height = CommonUtil.dip2px(activity, 46);
        confirmButtonParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        confirmButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        confirmButtonParam.setMargins(0, 0, CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 33));
        addView(confirmButton, confirmButtonParam);


    }

    @Override
    public void show(String uName) {
        // uName is ignored, because this card shows only fixed texts.
        showOffSiteView();
    }

    private void reMoveLoginView() {
        // Detaches the card, then the layer. Each step checks for a parent first, so a second
        // call, or a call before showing, changes nothing. Children are not cleared, so they
        // remain inside the detached card.
        ViewGroup root = (ViewGroup) this.getParent();
        if (root != null) {
            root.removeView(this);
        }
        if (nonTouchView != null) {
            ViewGroup root1 = (ViewGroup) nonTouchView.getParent();
            if (root1 != null) {
                root1.removeView(nonTouchView);
            }
        }
    }

    @Override
    public void bindListener(LoginViewListener listener) {
        // The cast requires a LoginConAndCanListener and throws ClassCastException for any other
        // LoginViewListener; null passes the cast and leaves the callbacks off.
        mListener = (LoginConAndCanListener) listener;
    }

    @Override
    public void finish() {
        // Removes the card and layer without calling onDisMiss.
        reMoveLoginView();
    }
}
