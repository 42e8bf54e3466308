/*
 * Shows one login status card (connecting, success or failure) centred over the main activity's
 * content, above a translucent full-screen layer that swallows touches. Each show method first
 * tears down the previous card and layer. It then adds a new layer and re-adds this same view with
 * fresh children, so only one status is visible at a time. show() picks the variant from the
 * result string. The failure card has a close button and the success card closes itself after 800
 * ms. Both paths call the bound listener's onDisMiss once and clear it before removing the views,
 * while finish() removes everything without notifying.
 */
package com.common.account.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.core.IBindView;
import com.common.account.core.IView;
import com.common.account.listener.LoginViewListener;
import com.common.account.utils.LoginUtils;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

// 状态展示View ，登陆中、成功、失败 等状态
public class LoginStatusView extends RelativeLayout implements IBindView {
    private static final String TAG = "LoginStatusView ---";
    private LoginViewListener mLoginViewListener;
    /**
     * Dimming layer added to the activity content beside this card; kept here so reMoveLoginView
     * can detach it together with the card.
     */
    private RelativeLayout nonTouchView;
    /**
     * Created on each success show. addBackGroundViewForNonTouch clears it so a pending auto close
     * cannot remove a later card.
     */
    private Handler mDismissHandler;

    public LoginStatusView(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
    }

    private void log(String str) {
        LoginUtils.LogLoginDebug(TAG + str);
    }

    /**
     * Clears the children first so the next show starts from an empty card, then detaches the card
     * and the layer. A null parent is skipped, so this also runs when nothing is shown.
     */
    private void reMoveLoginView() {
        removeAllViews();
        ViewGroup currentPar = (ViewGroup) getParent();
        if (currentPar != null) {
            currentPar.removeView(this);
        }
        if (nonTouchView != null) {
            ViewGroup nonTouchPar = (ViewGroup) nonTouchView.getParent();
            if (nonTouchPar != null) {
                nonTouchPar.removeView(nonTouchView);
            }
        }

    }

    private void addBackGroundViewForNonTouch(Activity activity) {
        // A newly shown status view drops any pending automatic close of the success view.
        if (mDismissHandler != null) {
            mDismissHandler.removeCallbacksAndMessages(null);
        }
        if (nonTouchView != null) {
            ViewGroup nonTouchPar = (ViewGroup) nonTouchView.getParent();
            if (nonTouchPar != null) {
                nonTouchPar.removeView(nonTouchView);
            }
        }
        nonTouchView = new RelativeLayout(activity);
        // Black at alpha 160 of 255, roughly 63 percent opaque, dims the screen behind the card.
        nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        nonTouchView.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so views beneath the layer get no input
                // while a status is shown.
                return true;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Added before the card in each show method, so the card added afterwards lies on top of
        // this layer.
        activity.addContentView(nonTouchView, params);
    }


    // 添加关闭按钮
    private void addCloseButton(Activity activity) {
        RelativeLayout closeBtn = new RelativeLayout(activity);
        LayoutParams closeBtnLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        closeBtnLayout.addRule(11);
        closeBtnLayout.addRule(10);
        addView(closeBtn, closeBtnLayout);
        ImageView closeImage = new ImageView(activity);
        // The image neither takes clicks nor focus, so taps fall through to closeBtn and its
        // listener.
        closeImage.setClickable(false);
        closeImage.setFocusable(false);
        final int drawableCloseId = CtUrlHelper.getIdByName("drawable", "login_closebtn");
        closeImage.setBackgroundResource(drawableCloseId);
        RelativeLayout.LayoutParams closeLaout = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeLaout.width = CommonUtil.dip2px(activity, 20);
        closeLaout.height = CommonUtil.dip2px(activity, 20);
        closeLaout.setMargins(CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 20), 0);
        closeLaout.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeBtn.addView(closeImage, closeLaout);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is cleared after notifying so a later close or finish does not
                // report the dismissal again.
                if (mLoginViewListener != null) {
                    mLoginViewListener.onDisMiss();
                    mLoginViewListener = null;
                }
                // The views are removed whether or not a listener was bound.
                reMoveLoginView();
            }
        });
    }

    @Override
    public void show(String result) {
        // Any other value, including null, shows the connecting card.
        if ("success".equals(result)) {
            showLoginSuccessView();
        } else if ("fail".equals(result)) {
            showLoginFailView();
        } else {
            showLoggingView();
        }
    }

    @Override
    public void finish() {
        // Removes the card and layer without calling onDisMiss, unlike the close button and the
        // success timer.
        log(" finish");
        reMoveLoginView();
    }

    @Override
    public IView createNext() {
        // No follow-up view is produced, and isFinish below reports false in every case.
        return null;
    }

    @Override
    public boolean isFinish() {
        return false;
    }

    @Override
    public void bindListener(LoginViewListener listener) {
        mLoginViewListener = listener;
    }

    // 展示中间的登陆中View
    public void showLoggingView() {
        log(" 展示登录中 view ...");
        Activity activity = UserAppHelper.getInstance().getMainAct();
        // Without a live main activity nothing changes, and any card already shown stays in place.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The card must be detached before addContentView re-adds it, because Android rejects
        // adding a view that already has a parent.
        reMoveLoginView();
        // The id lets the tip text be placed with a BELOW rule relative to the icon.
        final int custom_process_dialog_rotate_id = 10006;
        addBackGroundViewForNonTouch(activity);
        setBackgroundResource(CtUrlHelper
                .getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // The card is a fixed 360 by 230 dp, centred in the content frame.
        params.width = CommonUtil.dip2px(activity, 360);
        params.height = CommonUtil.dip2px(activity, 230);
        params.gravity = Gravity.CENTER;
        activity.addContentView(this, params);

        ImageView rotateIcon = new ImageView(activity);
        rotateIcon.setId(custom_process_dialog_rotate_id);
        final int drawableloginLogging = CtUrlHelper.getIdByName("drawable", "login_logging");
        rotateIcon.setBackgroundResource(drawableloginLogging);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params3.width = CommonUtil.dip2px(activity, 60);// 单位为像素
        params3.height = CommonUtil.dip2px(activity, 60);// 单位为像素
        addView(rotateIcon, params3);

        // Turns the icon from 0 to 360 degrees every 2 seconds, then restarts from 0, with no end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rotateIcon, "rotation", 0, 360);
        animator.setDuration(2 * 1000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();

        TextView textTips = new TextView(activity);
        textTips.setText(LoginUtils.getInstance().
                getText("jh_login_connecting"));
        textTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16);
        textTips.setTextColor(Color.parseColor("#333333"));


        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The icon is centred in the card, so the text sits 20 dp under it in the lower half.
        params2.addRule(RelativeLayout.BELOW, rotateIcon.getId());
        params2.setMargins(0, CommonUtil.dip2px(activity, 20f), 0, 0);
        addView(textTips, params2);

    }


    // 展示失败的境界面 View
    public void showLoginFailView() {
        log(" 展示失败 view ...");
        Activity activity = UserAppHelper.getInstance().getMainAct();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        reMoveLoginView();
        // Same layout steps as the connecting card, with a different icon id, a close button and
        // no animation.
        final int custom_process_dialog_rotate_id = 10008;
        addBackGroundViewForNonTouch(activity);
        setBackgroundResource(CtUrlHelper
                .getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.width = CommonUtil.dip2px(activity, 360);
        params.height = CommonUtil.dip2px(activity, 230);
        params.gravity = Gravity.CENTER;
        activity.addContentView(this, params);

        // The close button goes only on the failure card; it is the only way there to notify the
        // listener and remove the card.
        addCloseButton(activity);

        ImageView rotateIcon = new ImageView(activity);
        rotateIcon.setId(custom_process_dialog_rotate_id);
        final int drawableLoginFail = CtUrlHelper.getIdByName("drawable", "login_fail");
        rotateIcon.setBackgroundResource(drawableLoginFail);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params3.setMargins(0, 0, CommonUtil.dip2px(activity, 20), 0);
        params3.width = CommonUtil.dip2px(activity, 60);// 单位为像素
        params3.height = CommonUtil.dip2px(activity, 60);// 单位为像素
        addView(rotateIcon, params3);

        TextView textTips = new TextView(activity);
        textTips.setText(LoginUtils.getInstance().
                getText("jh_dl_login_fail"));
        textTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16);
        textTips.setTextColor(Color.parseColor("#333333"));


        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.addRule(RelativeLayout.BELOW, rotateIcon.getId());
        params2.setMargins(0, CommonUtil.dip2px(activity, 20f), 0, 0);
        addView(textTips, params2);

    }


    // 展示成功的 View
    public void showLoginSuccessView() {
        log(" 展示登录成功 view ...");
        Activity activity = UserAppHelper.getInstance().getMainAct();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        reMoveLoginView();
        // Same layout as the failure card, but without a close button; the card removes itself
        // through the timer below.
        final int custom_process_dialog_rotate_id = 10007;
        addBackGroundViewForNonTouch(activity);
        setBackgroundResource(CtUrlHelper
                .getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.width = CommonUtil.dip2px(activity, 360);
        params.height = CommonUtil.dip2px(activity, 230);
        params.gravity = Gravity.CENTER;
        activity.addContentView(this, params);
        ImageView rotateIcon = new ImageView(activity);
        rotateIcon.setId(custom_process_dialog_rotate_id);
        final int drawableLoginSuccess = CtUrlHelper.getIdByName("drawable", "login_success");
        rotateIcon.setBackgroundResource(drawableLoginSuccess);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params3.setMargins(0, 0, CommonUtil.dip2px(activity, 20), 0);
        params3.width = CommonUtil.dip2px(activity, 60);// 单位为像素
        params3.height = CommonUtil.dip2px(activity, 60);// 单位为像素
        addView(rotateIcon, params3);

        TextView textTips = new TextView(activity);
        textTips.setText(LoginUtils.getInstance().
                getText("jh_login_suc"));
        textTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16);
        textTips.setTextColor(Color.parseColor("#333333"));

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.addRule(RelativeLayout.BELOW, rotateIcon.getId());
        params2.setMargins(0, CommonUtil.dip2px(activity, 20f), 0, 0);
        addView(textTips, params2);
        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one, such as the main thread.
        mDismissHandler = new Handler();
        // After 800 ms the listener is notified and the card is removed, unless another show call
        // has cleared this handler first.
        mDismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is cleared so onDisMiss is sent at most once per binding.
                if (mLoginViewListener != null) {
                    mLoginViewListener.onDisMiss();
                    mLoginViewListener = null;
                }
                reMoveLoginView();
            }
        }, 800L);

    }
}
