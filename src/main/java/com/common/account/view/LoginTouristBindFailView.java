/*
 * Shows a modal dialog over the main activity offering three choices: close it, log in directly,
 * or bind another account. A full-screen dimmed layer that swallows touches goes underneath, and a
 * 340x260 dp rounded white panel is centred on top with a close icon, a message and two buttons.
 * Each action first calls the matching method on the bound listener, if there is one, and then
 * removes both the panel and the dimmed layer. Call bindListener before show so that the callbacks
 * fire. show ignores its argument and only builds the views.
 */
package com.common.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.common.account.listener.LoginBindExistFailListener;
import com.common.account.listener.LoginViewListener;
import com.common.account.utils.LoginUtils;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

/**
 * 游客绑定已存在账号失败弹窗
 */
public class LoginTouristBindFailView extends RelativeLayout implements IBindView {

    /**
     * Prefix added to every debug message written through log().
     */
    private static final String TAG = "LoginTouristBindFailView ---";
    /**
     * Set by bindListener and null until then; while it is null, every button only closes the
     * dialog.
     */
    private LoginBindExistFailListener mListener;
    /**
     * Dimmed layer attached beside the dialog, kept so reMoveLoginView can detach it; it stays
     * null if showBindFailView returned early.
     */
    private RelativeLayout nonTouchView;

    /**
     * The tag is stored with setTag, and padding is zeroed so child margins alone place the
     * contents.
     */
    public LoginTouristBindFailView(Context context, String tag) {
        super(context);
        this.setPadding(0, 0, 0, 0);
        this.setTag(tag);
    }

    /**
     * Adds a black layer at alpha 160 of 255 (about 63% opaque) that fills the activity content.
     * It is added before the dialog, so it sits below the dialog and covers everything behind it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addBackGroundViewForNonTouch(Activity act) {
        nonTouchView = new RelativeLayout(act);
        nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        nonTouchView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true consumes every touch, so controls behind the dialog cannot be
                // reached while it shows.
                return true;
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        act.addContentView(nonTouchView, lp);

    }

    /**
     * Pins a wrap-content container to the panel's top-right corner. Inside it, a 20x20 dp icon
     * has 20 dp margins on the left, top and right, so the tap area is about 60x40 dp rather than
     * only the icon.
     */
    private void addCloseButton(Activity act) {
        RelativeLayout close = new RelativeLayout(act);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(close, params2);

        ImageView closeIcon_ = new ImageView(act);
        // The icon neither clicks nor focuses, so taps on it go to the container's click listener.
        closeIcon_.setClickable(false);
        closeIcon_.setFocusable(false);
        closeIcon_.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_closebtn"));

        RelativeLayout.LayoutParams lp_ = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp_.width = CommonUtil.dip2px(act, 20);
        lp_.height = CommonUtil.dip2px(act, 20);
        lp_.setMargins(CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 20), 0);
        lp_.addRule(RelativeLayout.CENTER_IN_PARENT);
        close.addView(closeIcon_, lp_);

        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                log(" 关闭");
                //弹窗退出
                if (mListener != null) {
                    // The listener is told before the views are removed, so it still runs while
                    // the dialog is attached.
                    mListener.onDisMiss();
                }
                //界面回收
                reMoveLoginView();
            }
        });

    }

    private void log(String msg) {
        LoginUtils.LogLoginDebug(TAG + msg);
    }

    /**
     * Detaches this panel and then the dimmed layer, each only while it still has a parent, so a
     * second call after a button click or finish changes nothing.
     */
    private void reMoveLoginView() {
        log(" view 移除");
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(LoginTouristBindFailView.this);
        }
        if (nonTouchView != null) {
            parent = (ViewGroup) nonTouchView.getParent();
            if (parent != null) {
                parent.removeView(nonTouchView);
            }
        }

    }


    @Override
    public void bindListener(LoginViewListener mListener) {
        // Casts to the fail-dialog listener type; any other LoginViewListener type throws
        // ClassCastException here.
        this.mListener = (LoginBindExistFailListener) mListener;
    }


    @Override
    public IView createNext() {
        // This dialog ends the flow; there is no follow-up view.
        return null;
    }

    @Override
    public void finish() {
        log(" finish");
        reMoveLoginView();
    }

    @Override
    public boolean isFinish() {
        // Always reports unfinished, even after removal.
        return false;
    }

    @Override
    public void show(String merge) {
        showBindFailView();
    }


    /**
     * 游客绑定已存在账号失败界面
     */
    public void showBindFailView() {
        log(" showBindFailView 绑定已存在的账号失败弹窗");
        Activity mainAct = UserAppHelper.getInstance().getMainAct();
        // With no main activity, or one that is finishing, nothing is attached and no views are
        // built.
        if (null == mainAct || mainAct.isFinishing()) {
            return;
        }

        // 屏蔽点击背景
        addBackGroundViewForNonTouch(mainAct);

        // 背景
        setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.width = CommonUtil.dip2px(mainAct, 340);
        lp.height = CommonUtil.dip2px(mainAct, 260);
        lp.gravity = Gravity.CENTER;
        // Added after the dimmed layer so the panel is drawn above it; the CENTER gravity places
        // the 340x260 dp panel in the middle of the content frame.
        mainAct.addContentView(this, lp);

        //关闭按钮
        addCloseButton(mainAct);

        // 文字
        TextView textView = new TextView(mainAct);
        textView.setText(LoginUtils.getInstance().getText("jh_dl_bind_exist"));
        textView.setId(100014);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The text starts 72 dp from the top, clear of the close area (20 dp margin plus a 20 dp
        // icon ends at 40 dp), with 20 dp side margins.
        params.setMargins(CommonUtil.dip2px(mainAct, 20), CommonUtil.dip2px(mainAct, 72), CommonUtil.dip2px(mainAct, 20), 0);
        addView(textView, params);

        // 直接登录按钮
        Button mButton01 = new Button(mainAct);
        mButton01.setPadding(0, 0, 0, 0);
        mButton01.setBackgroundResource(CtUrlHelper.getIdByName("drawable",
                "login_shape_round_bg_gray"));
        mButton01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 直接登录");
                if (mListener != null) {
                    // The listener decides what logging in directly means; the dialog is removed
                    // whatever it does.
                    mListener.directLogin();
                }
                reMoveLoginView();
            }
        });
        mButton01.setText(LoginUtils.getInstance().getText("jh_dl_bind_login"));
        mButton01.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_button"));
        mButton01.setGravity(Gravity.CENTER);
        mButton01.setTextColor(Color.parseColor("#3875F6"));
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both buttons are 138x45 dp with 20 dp outer margins, leaving 340 - 2*20 - 2*138 = 24 dp
        // between them.
        params2.width = CommonUtil.dip2px(mainAct, 138);
        params2.height = CommonUtil.dip2px(mainAct, 45);
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // With a 28 dp bottom margin, the buttons' tops sit at 260 - 28 - 45 = 187 dp from the
        // panel's top.
        params2.setMargins(CommonUtil.dip2px(mainAct, 20), 0, 0, CommonUtil.dip2px(mainAct, 28));
        addView(mButton01, params2);

        // 重新绑定按钮
        Button mButton02 = new Button(mainAct);
        mButton02.setPadding(0, 0, 0, 0);
        mButton02.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue"));
        mButton02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 绑定其它账号");
                if (mListener != null) {
                    // Same removal order as the other buttons: listener first, then both views.
                    mListener.reBindOther();
                }
                reMoveLoginView();
            }
        });
        mButton02.setText(LoginUtils.getInstance().getText("jh_dl_bind_other"));
        mButton02.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_button"));
        mButton02.setGravity(Gravity.CENTER);
        mButton02.setTextColor(Color.parseColor("#FFFFFF"));
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.width = CommonUtil.dip2px(mainAct, 138);
        params4.height = CommonUtil.dip2px(mainAct, 45);
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params4.setMargins(0, 0, CommonUtil.dip2px(mainAct, 20), CommonUtil.dip2px(mainAct, 28));
        addView(mButton02, params4);

    }

}
