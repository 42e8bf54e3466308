/*
 * Shows a small modal progress panel while a login request runs: a 100 dp rounded white square
 * centred over the main activity, with a spinning icon, above a dimmed layer that swallows
 * touches. showRequestingView builds and attaches everything. finish clears the children and
 * detaches the panel and the dimmed layer. The panel has no buttons, so it stays until finish is
 * called.
 */
package com.common.account.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.account.core.IView;
import com.common.account.utils.LoginUtils;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

/**
 * 小状态窗 (登录进度弹窗)
 */
public class StatusView extends RelativeLayout implements IView {


    /**
     * Prefix added to every debug message written through log().
     */
    private static final String TAG = " StatusView  ---";


    /**
     * Dimmed layer currently attached; it is replaced each time the background is added.
     */
    private RelativeLayout nonTouchView;

    public StatusView(Context context, String tag) {
        super(context);
        this.setPadding(0, 0, 0, 0);
        this.setTag(tag);
    }

    /**
     * 截断窗体点击
     * @param act
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addBackGroundViewForNonTouch(Activity act) {
        // Detaches any earlier dimmed layer before making a new one, so repeated calls do not
        // stack dark layers.
        if (nonTouchView != null){
            ViewGroup parent = (ViewGroup) nonTouchView.getParent();
            if (parent != null) {
                parent.removeView(nonTouchView);
            }
        }

        nonTouchView = new RelativeLayout(act);
        nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        nonTouchView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Consuming every touch blocks input to everything behind the panel.
                return true;
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        act.addContentView(nonTouchView, lp);
    }

    private void log(String msg) {
        LoginUtils.LogLoginDebug(TAG + msg);
    }

    private void reMoveLoginView() {
        log(" 移除小状态窗");
        // Clears the icon first, so the panel is empty if it is attached again.
        removeAllViews();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(StatusView.this);
        }
        if (nonTouchView != null) {
            parent = (ViewGroup) nonTouchView.getParent();
            if (parent != null) {
                parent.removeView(nonTouchView);
            }
        }
    }

    @Override
    public IView createNext() {
        return null;
    }

    @Override
    public void finish() {
        log(" finish");
        reMoveLoginView();
    }

    @Override
    public boolean isFinish() {
        return false;
    }

    @Override
    public void show(String tag) {
        showRequestingView();
    }

    /**
     * 显示登录状态
     */
    public StatusView showRequestingView() {
        // Returns this for chaining, including on the early return, where the panel is left
        // unattached.
        log(" showRequestingView 展示登录小状态窗");
        Activity mainAct = UserAppHelper.getInstance().getMainAct();
        if (null == mainAct || mainAct.isFinishing()) {
            return this;
        }

        // 屏蔽点击背景
        addBackGroundViewForNonTouch(mainAct);

        // 背景
        setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // In a 100 dp square, the centred 60 dp icon leaves 20 dp on each side.
        lp.width = CommonUtil.dip2px(mainAct, 100);
        lp.height = CommonUtil.dip2px(mainAct, 100);
        lp.gravity = Gravity.CENTER;
        mainAct.addContentView(this, lp);

        // 旋转的加载图标
        ImageView logo = new ImageView(mainAct);
        // Fixed id for the icon.
        logo.setId(10006);
        logo.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_logging"));
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp2.width = CommonUtil.dip2px(mainAct, 60);
        lp2.height = CommonUtil.dip2px(mainAct, 60);
        addView(logo, lp2);

        // Each cycle turns the icon from 0 to 360 degrees over 2000 ms. It then starts again at 0
        // and repeats with no end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(logo, "rotation", 0f, 360f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();

        return this;
    }

}
