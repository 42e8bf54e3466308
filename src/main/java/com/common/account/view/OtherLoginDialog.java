/*
 * Builds a modal notice in code with an icon, title, message and one wide button, shown centered
 * over a translucent full-screen mask in the main activity. show() attaches the mask, then this
 * view, then the children, and adds the close panel last. Both the button and the close panel
 * report to the ShowCallback before dismiss() removes the view and the mask: the button calls
 * onRetry and the close panel calls onDisMiss. maskView links the two sibling views so that
 * dismiss() can detach both.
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

import app.login.callback.DismissCallback;
import app.login.callback.ShowCallback;
import app.login.api.view.LoginView;
import app.login.api.LoginViewListenable;
import com.common.account.utils.LoginUtils;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

public class OtherLoginDialog extends RelativeLayout implements LoginViewListenable {
    /**
     * Set only by setCallback and may be null; each use checks for null first.
     */
    private ShowCallback callback;
    /**
     * Replaced on each addMask call; dismiss detaches whichever mask was made last.
     */
    private RelativeLayout maskView;

    public OtherLoginDialog(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
    }

    /**
     * 右上角关闭按钮
     */
    private void addCloseButton(Activity activity) {
        // The icon's 20-value margins on the left, top and right widen this panel, so its tap area
        // is larger than the icon itself.
        RelativeLayout panel = new RelativeLayout(activity);
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(panel, p);

        ImageView close = new ImageView(activity);
        // Not clickable, so taps on the icon pass through to the panel's listener.
        close.setClickable(false);
        close.setFocusable(false);
        close.setBackgroundResource(CtUrlHelper.getIdByName("drawable",
                "login_closebtn"));
        LayoutParams p2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        p2.width = CommonUtil.dip2px(activity, 20);
        p2.height = CommonUtil.dip2px(activity, 20);
        p2.setMargins(CommonUtil.dip2px(activity, 20),
                CommonUtil.dip2px(activity, 20),
                CommonUtil.dip2px(activity, 20), 0);
        p2.addRule(CENTER_IN_PARENT);
        panel.addView(close, p2);
        panel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    // The callback learns of the close before the views are removed.
                    callback.onDisMiss();
                }
                dismiss();
            }
        });
    }

    /**
     * 半透明遮罩，拦截所有触摸事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity activity) {
        maskView = new RelativeLayout(activity);
        maskView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        maskView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch so that nothing behind the mask reacts while the notice is
                // shown.
                return true;
            }
        });
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Added before this view, so the notice draws above the mask.
        activity.addContentView(maskView, p);
    }

    private void dismiss() {
        // Both parents are checked first, so repeated calls, or a call before show, do nothing.
        ViewGroup vg = (ViewGroup) this.getParent();
        if (vg != null) {
            vg.removeView(this);
        }
        if (null != maskView) {
            ViewGroup parent = (ViewGroup) maskView.getParent();
            if (null != parent) {
                parent.removeView(maskView);
            }
        }
    }

    public void show() {
        // Does nothing when there is no main activity or it is finishing. Otherwise this view must
        // not already have a parent, or addContentView throws.
        Activity activity = (Activity) UserAppHelper.getInstance().getMainAct();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        addMask(activity);
        setBackgroundResource(CtUrlHelper.getIdByName("drawable",
                "login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The smaller of the 370 value through dip2px and the screen width minus 20 raw pixels.
        // For example, at density 2 on a 720 px screen, min(740, 700) gives 700.
        params.width = Math.min(CommonUtil.dip2px(activity, 370),
                CommonUtil.getScreenWidth(activity) - 20);
        params.height = CommonUtil.dip2px(activity, 330);
        params.gravity = Gravity.CENTER;
        activity.addContentView(this, params);
        ImageView notice = new ImageView(activity);
        // These ids let the BELOW rules anchor the title under the icon and the message under the
        // title, so they must stay distinct within this layout.
        notice.setId(10009);
        notice.setBackgroundResource(CtUrlHelper.getIdByName("drawable",
                "login_notice_blue"));
        LayoutParams p11 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        p11.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p11.setMargins(0, CommonUtil.dip2px(activity, 48), 0, 0);
        addView(notice, p11);
        TextView title = new TextView(activity);
        title.setId(10010);
        title.setText(LoginUtils.getInstance().getStringByName("jh_login_other"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                LoginUtils.getInstance().getDimenInt("jh_text_16"));
        title.setTextColor(Color.parseColor("#54545a"));
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p.addRule(RelativeLayout.BELOW, notice.getId());
        p.setMargins(CommonUtil.dip2px(activity, 40),
                CommonUtil.dip2px(activity, 14),
                CommonUtil.dip2px(activity, 40), 0);
        addView(title, p);
        TextView notice2 = new TextView(activity);
        notice2.setId(10011);
        notice2.setGravity(Gravity.CENTER);
        notice2.setText(LoginUtils.getInstance().getStringByName(
                "jh_login_other_notice"));
        notice2.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                LoginUtils.getInstance().getDimenInt("jh_text_16"));
        notice2.setTextColor(Color.parseColor("#909190"));
        LayoutParams p1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        p1.addRule(RelativeLayout.BELOW, title.getId());
        p1.setMargins(CommonUtil.dip2px(activity, 20),
                CommonUtil.dip2px(activity, 14),
                CommonUtil.dip2px(activity, 20), 0);
        addView(notice2, p1);
        Button btn = new Button(activity);
        btn.setPadding(0, 0, 0, 0);
        btn.setBackgroundResource(CtUrlHelper.getIdByName("drawable",
                "login_shape_round_bg_blue"));
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    // onRetry runs first, and then the notice and mask are removed.
                    callback.onRetry();
                }
                dismiss();
            }
        });
        btn.setText(LoginUtils.getInstance().getStringByName("jh_re_login"));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                LoginUtils.getInstance().getDimenInt("jh_text_button"));
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(Color.WHITE);
        btn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams p4 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        p4.width = CommonUtil.dip2px(activity, 322);
        p4.height = CommonUtil.dip2px(activity, 46);
        // Anchored to the bottom edge, 23 up, and centered horizontally, with fixed 322 by 46
        // values through dip2px.
        p4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p4.setMargins(0, 0, 0, CommonUtil.dip2px(activity, 23));
        addView(btn, p4);
        // Added last, so the close panel draws above the other children and gets touches first
        // where they overlap.
        addCloseButton(activity);
    }

    @Override
    public void onShow(String pageTag) {
        show();
    }

    /**
     * The argument must be a ShowCallback or null; any other DismissCallback type throws
     * ClassCastException here.
     */
    @Override
    public void setCallback(DismissCallback dismissCallback) {
        this.callback = (ShowCallback) dismissCallback;
    }

    /**
     * Offers no delegate view.
     */
    @Override
    public LoginView getDelegate() {
        return null;
    }

    /**
     * Reports not cancelable; the notice leaves only through its button or its close panel.
     */
    @Override
    public boolean isCancelable() {
        return false;
    }

    /**
     * Empty, so a finish request leaves the notice on screen.
     */
    @Override
    public void finish() {

    }
}
