/*
 * Builds a fixed-size modal prompt in code and adds it to the main activity's content, on top of a
 * full-screen translucent mask. show() must run first: it creates the mask, attaches this view,
 * then adds the close panel, a title, a message and two bottom buttons. The mask and this view are
 * siblings in the activity content, so the maskView field links them and dismiss() removes each
 * one separately. The left button tells the callback onDisMiss and ends the process. The right
 * button tells it onConfirm and removes the prompt, while the close panel only removes it.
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

public class ExitTipDialog extends RelativeLayout implements LoginViewListenable {
    /**
     * Replaced on each addMask call. It is kept so dismiss can detach the mask, which sits in the
     * activity content rather than inside this view.
     */
    private RelativeLayout maskView;
    /**
     * Set only through setCallback and may stay null; every use checks for null first.
     */
    private ConfirmDialogCallback callback;

    public ExitTipDialog(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
    }

    /**
     * 右上角关闭按钮
     */
    private void addCloseButton(Activity activity) {
        // The panel takes the tap, not the icon. The icon's top and right margins widen the panel,
        // so the touch area reaches past the 20-value icon into the corner.
        RelativeLayout panel = new RelativeLayout(activity);
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(panel, p);

        ImageView close = new ImageView(activity);
        // Left non-clickable so that taps on the icon fall through to the panel's listener.
        close.setClickable(false);
        close.setFocusable(false);
        close.setBackgroundResource(CtUrlHelper.getIdByName("drawable",
                "login_closebtn"));
        LayoutParams p2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        p2.width = CommonUtil.dip2px(activity, 20);
        p2.height = CommonUtil.dip2px(activity, 20);

        p2.setMargins(0, CommonUtil.dip2px(activity, 20),
                CommonUtil.dip2px(activity, 20), 0);
        p2.addRule(CENTER_IN_PARENT);
        panel.addView(close, p2);
        panel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only removes the prompt and the mask; the callback is not told.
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
        // Black at alpha 160 out of 255, about 63% opaque.
        maskView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        maskView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the mask, so views behind it get no taps
                // while the prompt is up.
                return true;
            }
        });
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Added to the activity content before this view, so the prompt, added later, draws above
        // the mask.
        activity.addContentView(maskView, p);
    }

    private void dismiss() {
        // Both removals check for a parent first, so calling dismiss twice, or before show, does
        // nothing.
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

    /**
     * Returns without showing anything when there is no main activity or it is finishing.
     * Otherwise this view must not already have a parent, because addContentView throws for a view
     * that is already attached.
     */
    public void show() {
        Activity activity = (Activity) UserAppHelper.getInstance().getMainAct();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        addMask(activity);

        setBackgroundResource(CtUrlHelper.getIdByName("drawable",
                "login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Fixed box from the 332 and 230 values passed through CommonUtil.dip2px; the children
        // below are placed inside it by RelativeLayout rules.
        params.width = CommonUtil.dip2px(activity, 332);
        params.height = CommonUtil.dip2px(activity, 230);
        params.gravity = Gravity.CENTER;
        activity.addContentView(this, params);
        // Runs after attaching, so the close panel becomes the first child, and the text and
        // buttons added after it draw over it where they overlap.
        addCloseButton(activity);

        TextView title = new TextView(activity);
        title.setText(LoginUtils.getInstance().getStringByName(
                "jh_zx_ts_title"));
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        p.setMargins(0, CommonUtil.dip2px(activity, 28), 0, 0);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(title, p);

        TextView check = new TextView(activity);
        check.setText(LoginUtils.getInstance().getStringByName(
                "jh_zx_ts_check"));
        check.setId(100022);
        check.setTextColor(Color.parseColor("#4c4e55"));
        check.setGravity(Gravity.CENTER_HORIZONTAL);
        check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams p2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The 72 top margin, against the title's 28, is the only thing that places the message
        // below the title; no id-based rule links the two.
        p2.setMargins(0, CommonUtil.dip2px(activity, 72), 0, 0);
        p2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(check, p2);

        Button exit = new Button(activity);
        exit.setPadding(0, 0, 0, 0);
        exit.setBackgroundResource(CtUrlHelper.getIdByName("drawable",
                "login_shape_round_bg_gray"));
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
            }
        });
        exit.setText(LoginUtils.getInstance().getStringByName("jh_zx_ts_exit"));
        exit.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                LoginUtils.getInstance().getDimenInt("jh_text_14"));
        exit.setGravity(Gravity.CENTER);
        exit.setTextColor(Color.parseColor("#95979D"));
        // setOnClickListener keeps only the latest listener, so this is the handler that runs: it
        // tells the callback onDisMiss, then calls System.exit(0).
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onDisMiss();
                }
                System.exit(0);
                dismiss();
            }
        });
        LayoutParams p3 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Both buttons use 138 by 45 values through dip2px and sit 29 above the bottom edge. This
        // one is 20 from the left; the other is 21 from the right.
        p3.width = CommonUtil.dip2px(activity, 138);
        p3.height = CommonUtil.dip2px(activity, 45);
        p3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p3.setMargins(CommonUtil.dip2px(activity, 20), 0, 0,
                CommonUtil.dip2px(activity, 29));
        addView(exit, p3);


        Button other = new Button(activity);
        other.setPadding(0, 0, 0, 0);
        other.setBackgroundResource(CtUrlHelper.getIdByName("drawable",
                "login_shape_round_bg_blue"));
        other.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    // The callback runs before the prompt is removed, so it still sees this view
                    // attached.
                    callback.onConfirm();
                }
                dismiss();
            }
        });
        other.setText(LoginUtils.getInstance()
                .getStringByName("jh_zx_ts_other"));
        other.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                LoginUtils.getInstance().getDimenInt("jh_text_14"));
        other.setGravity(Gravity.CENTER);
        other.setTextColor(Color.WHITE);
        LayoutParams p5 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        p5.width = CommonUtil.dip2px(activity, 138);
        p5.height = CommonUtil.dip2px(activity, 45);
        p5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p5.setMargins(0, 0, CommonUtil.dip2px(activity, 21),
                CommonUtil.dip2px(activity, 29));
        addView(other, p5);
    }

    @Override
    public void onShow(String pageTag) {
        show();
    }

    /**
     * The argument must be a ConfirmDialogCallback or null; any other DismissCallback type makes
     * this cast throw ClassCastException.
     */
    @Override
    public void setCallback(DismissCallback dismissCallback) {
        this.callback = (ConfirmDialogCallback) dismissCallback;
    }

    /**
     * Offers no delegate view.
     */
    @Override
    public LoginView getDelegate() {
        return null;
    }

    /**
     * Always reports not cancelable; the prompt leaves only through its own buttons or its close
     * panel.
     */
    @Override
    public boolean isCancelable() {
        return false;
    }

    /**
     * Empty, so a finish request leaves the prompt on screen.
     */
    @Override
    public void finish() {

    }
}
