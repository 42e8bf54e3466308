/*
 * Builds and shows a modal account-cancellation confirmation panel, laid out entirely in code on
 * top of the main activity's content. onShow calls showConfirmDialog, which gets the main activity
 * from UserAppHelper, adds a dimming mask that absorbs touches, then attaches this view centered
 * at 340x305 dp and fills it with a close icon, title, two notices and two buttons. All click
 * handlers share the callback stored by setCallback: close and cancel call onDisMiss and then
 * detach the panel and mask. Confirm only calls onConfirm and leaves the panel up until finish
 * detaches it.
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

import app.login.callback.ConfirmDialogCallback;
import app.login.callback.DismissCallback;
import app.login.api.view.LoginView;
import app.login.api.LoginViewListenable;
import com.common.account.utils.LoginUtils;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

/**
 * A RelativeLayout whose children are created only when the panel is shown, so a freshly
 * constructed instance is empty.
 */
public class CancellationCheckView extends RelativeLayout implements LoginViewListenable {

    /**
     * Prefix that log() puts in front of every debug message.
     */
    private static final String TAG = "CancellationCheckView ---";
    /**
     * The dimming layer created in addMask; kept so removeFromParent can detach it together with
     * this view. It is null until the panel is first shown.
     */
    private RelativeLayout maskView;
    /**
     * Set only through setCallback and null-checked before each use, so clicks before it is set
     * simply close the panel or do nothing.
     */
    private ConfirmDialogCallback callback;

    /**
     * Only the padding and the tag are set here; nothing is attached to a window until
     * showConfirmDialog runs.
     */
    public CancellationCheckView(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
    }


    private void log(String content) {
        LoginUtils.logDebug(TAG + content);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity activity) {
        maskView = new RelativeLayout(activity);
        // Alpha 160 of 255 gives roughly 63% opaque black.
        maskView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Returning true consumes every touch, so nothing beneath the mask reacts, and tapping the
        // mask does not close the panel.
        maskView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        maskView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The mask is added before the panel in showConfirmDialog, so it stacks beneath it in the
        // content frame.
        activity.addContentView(maskView, maskView.getLayoutParams());
    }

    /**
     * Each parent is null-checked, so calling this again after the views are detached, for example
     * close followed by finish, changes nothing. maskView keeps its reference after removal.
     */
    private void removeFromParent() {
        log(" view 移除");
        ViewGroup parent = (ViewGroup) getParent();
        if (null != parent) {
            parent.removeView(this);
        }
        if (null != maskView) {
            parent = (ViewGroup) maskView.getParent();
            if (null != parent) {
                parent.removeView(maskView);
            }
        }
    }

    private void addCloseButton(Activity activity) {
        RelativeLayout layout = new RelativeLayout(activity);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The wrapper, not the icon, is the click target. Its 20 dp margins around the 20 dp icon
        // give a larger touch area.
        addView(layout, layoutParams);

        ImageView imageView = new ImageView(activity);
        // The icon is made non-clickable so that taps fall through to the wrapper's listener.
        imageView.setClickable(false);
        imageView.setFocusable(false);
        imageView.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_closebtn"));
        LayoutParams imageViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageViewParams.width = CommonUtil.dip2px(activity, 20);
        imageViewParams.height = CommonUtil.dip2px(activity, 20);
        imageViewParams.setMargins(CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 20), 0);
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT.
        imageViewParams.addRule(13);
        layout.addView(imageView, imageViewParams);

        // The callback runs before removal, so it sees the panel still attached.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 关闭");
                if (null != callback) {
                    callback.onDisMiss();
                }
                removeFromParent();
            }
        });
    }

    @Override
    public boolean isCancelable() {
        return false;
    }






    //注销二次验证框
    public void showConfirmDialog() {
        log(" showCancellationCheckView 注销确认页面");

        // If there is no main activity or it is finishing, the method returns before adding the
        // mask or the panel.
        Activity activity = (Activity) UserAppHelper.getInstance().getMainAct();
        if (null == activity || activity.isFinishing()) {
            return;
        }
        // 添加黑色半透明背景
        addMask(activity);

        int drawId = CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white");
        setBackgroundResource(drawId);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.width = CommonUtil.dip2px(activity, 340);
        params.height = CommonUtil.dip2px(activity, 305);
        params.gravity = Gravity.CENTER;
        // addContentView places the panel in the activity's content FrameLayout, which is why
        // FrameLayout params with CENTER gravity are used. The panel must not already have a
        // parent when this runs.
        activity.addContentView(this, params);

        //右上角关闭按钮
        addCloseButton(activity);

        //主标题
        TextView titleTv = new TextView(activity);
        titleTv.setText(LoginUtils.getInstance().getStringByName("jh_zx_check_title"));
        titleTv.setTextColor(Color.parseColor("#515359"));
        // The single-argument setTextSize treats the value as sp.
        titleTv.setTextSize(LoginUtils.getInstance().getDimenInt("jh_text_22"));
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // -2 is LayoutParams.WRAP_CONTENT.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
        titleParams.setMargins(0, CommonUtil.dip2px(activity, 28), 0, 0);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(titleTv, titleParams);


        //蓝色提示
        TextView desTv = new TextView(activity);
        desTv.setText(LoginUtils.getInstance().getStringByName("jh_zx_check_notice"));
        // A fixed id lets desTv2 be positioned BELOW this view.
        desTv.setId(100014);
        desTv.setTextColor(Color.parseColor("#FF3875F6"));
        desTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        RelativeLayout.LayoutParams desParams = new RelativeLayout.LayoutParams(-2, -2);
        // With no positional rule, this notice is placed by margins alone: 72 dp from the top,
        // which is below the title's 28 dp top margin.
        desParams.setMargins(CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 72), CommonUtil.dip2px(activity, 20), 0);
        addView(desTv, desParams);
        //灰色子提示
        TextView desTv2 = new TextView(activity);
        desTv2.setText(LoginUtils.getInstance().getStringByName("jh_zx_check_desc"));
        desTv2.setId(100022);
        desTv2.setTextColor(Color.parseColor("#4c4e55"));
        desTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        RelativeLayout.LayoutParams desParams2 = new RelativeLayout.LayoutParams(-2, -2);
        desParams2.addRule(RelativeLayout.BELOW, desTv.getId());
        desParams2.setMargins(CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 27), CommonUtil.dip2px(activity, 20), 0);
        addView(desTv2, desParams2);

        //底部取消按钮
        Button loginNotUserBtn = new Button(activity);
        loginNotUserBtn.setPadding(0, 0, 0, 0);
        drawId = CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_gray");
        loginNotUserBtn.setBackgroundResource(drawId);
        // Cancel behaves the same as the close icon: onDisMiss first, then removal of the panel
        // and mask.
        loginNotUserBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 取消");
                if (callback != null) {
                    callback.onDisMiss();
                }
                removeFromParent();
            }
        });
        loginNotUserBtn.setText(LoginUtils.getInstance().getStringByName("jh_zx_check_can"));
        loginNotUserBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenInt("jh_text_button"));
        loginNotUserBtn.setGravity(Gravity.CENTER);
        loginNotUserBtn.setTextColor(Color.parseColor("#3875F6"));
        RelativeLayout.LayoutParams loginNotUserParams = new RelativeLayout.LayoutParams(-2, -2);
        // Two 138 dp buttons plus their 20 dp outer margins take 316 of the 340 dp panel width,
        // which leaves a 24 dp gap between them.
        loginNotUserParams.width = CommonUtil.dip2px(activity, 138);
        loginNotUserParams.height = CommonUtil.dip2px(activity, 45);
        loginNotUserParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        loginNotUserParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loginNotUserParams.setMargins(CommonUtil.dip2px(activity, 20), 0, 0, CommonUtil.dip2px(activity, 28));
        addView(loginNotUserBtn, loginNotUserParams);


        //底部确认注销按钮
        Button finishCheckBtn = new Button(activity);
        finishCheckBtn.setPadding(0, 0, 0, 0);
        drawId = CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue");
        finishCheckBtn.setBackgroundResource(drawId);
        // Confirm does not detach anything; the panel stays until finish or another path removes
        // it.
        finishCheckBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onConfirm();
                }
            }
        });
        finishCheckBtn.setText(LoginUtils.getInstance().getStringByName("jh_zx_check_conf"));
        finishCheckBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenInt("jh_text_button"));
        finishCheckBtn.setGravity(Gravity.CENTER);
        finishCheckBtn.setTextColor(Color.parseColor("#FFFFFF"));
        RelativeLayout.LayoutParams finishCheckParams = new RelativeLayout.LayoutParams(-2, -2);
        finishCheckParams.width = CommonUtil.dip2px(activity, 138);
        finishCheckParams.height = CommonUtil.dip2px(activity, 45);
        finishCheckParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        finishCheckParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        finishCheckParams.setMargins(0, 0, CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 28));
        addView(finishCheckBtn, finishCheckParams);
    }

    @Override
    public void finish() {
        log(" finish");
        removeFromParent();
    }


    @Override
    public void onShow(String status) {
        //展示注销验证框
        showConfirmDialog();
    }

    @Override
    public LoginView getDelegate() {
        return null;
    }


    @Override
    public void setCallback(DismissCallback listener) {
        // The cast throws ClassCastException for any listener that is not a ConfirmDialogCallback.
        // A null argument passes and clears the callback.
        callback = (ConfirmDialogCallback) listener;
    }
}
