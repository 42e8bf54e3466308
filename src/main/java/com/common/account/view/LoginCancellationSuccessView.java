/*
 * Shows a fixed-size dialog, centred on the app's main activity, over a translucent layer that
 * swallows touches, telling the user the account cancellation succeeded. show() ignores its data
 * and builds the whole layout through showCancellationView. The backdrop is added to the
 * activity's content before the dialog, so the dialog stacks above it. The single button detaches
 * both views and then ends the process with System.exit(0). finish() uses the same removal
 * routine, and createNext and isFinish report that nothing follows this view.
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

import com.common.account.core.IView;
import com.common.account.utils.LoginUtils;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

public class LoginCancellationSuccessView extends RelativeLayout implements IView {

    /**
     * Prefix added to every message sent through log, so this view's debug lines can be told
     * apart.
     */
    private static final String TAG = "CancellationSuccessView ---";
    /**
     * Touch-blocking backdrop; it stays null until showCancellationView gets past its activity
     * check, and reMoveLoginView tests it for that reason.
     */
    private RelativeLayout nonTouchView;

    /**
     * Returns null: this dialog hands off to no further view.
     */
    @Override
    public IView createNext() {
        return null;
    }

    @Override
    public boolean isFinish() {
        return false;
    }

    /**
     * Only sets zero padding and stores the tag; no children exist until show builds them.
     */
    public LoginCancellationSuccessView(Context context,String tag) {
        super(context);
        this.setPadding(0, 0, 0, 0);
        setTag(tag);
    }


    /**
     * 解决浮层之下的页面仍然能点击的问题
     *
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addBackGroundViewForNonTouch(Activity act) {
        // Full-screen black layer at alpha 160 of 255, about 63% opacity, which dims the content
        // underneath.
        nonTouchView = new RelativeLayout(act);
        nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        nonTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch event, so none reach the views beneath the
                // backdrop.
                return true;
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // addContentView places the layer above the existing content; because it runs before the
        // dialog is added, the dialog ends up on top of it.
        act.addContentView(nonTouchView, lp);
    }


    private void addCloseButton(final Activity act) {
        ImageView closebutton = new ImageView(act);
        int resid = CtUrlHelper.getIdByName("drawable",
                "login_closebtn");
        closebutton.setBackgroundResource(resid);
        LayoutParams linearParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.width = CommonUtil.dip2px(act, 20);
        linearParams.height = CommonUtil.dip2px(act, 20);
        linearParams.setMargins(0, CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 20), 0);
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(closebutton, linearParams);
        closebutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reMoveLoginView();
            }
        });
    }


    private void log(String msg){
        LoginUtils.LogLoginDebug(TAG + msg);
    }


    /**
     * Reads each view's current parent at call time; a view that was never attached or is already
     * removed has a null parent and is skipped, so repeated calls do nothing extra.
     */
    private void reMoveLoginView(){
        ViewGroup vg=(ViewGroup) this.getParent();
        if(vg!=null){
            vg.removeView(this);
        }

        // Null when the dialog was never built, for example when no usable activity was found.
        if(nonTouchView!=null){
            vg=(ViewGroup) nonTouchView.getParent();
            if(vg!=null){
                vg.removeView(this.nonTouchView);
            }
        }
    }

    @Override
    public void finish() {
        reMoveLoginView();
    }

    @Override
    public void show(String data) {
        showCancellationView();
    }


    public void showCancellationView() {
        log(" showCancellationView 展示注销成功页面");
        Activity act = UserAppHelper.getInstance().getMainAct();
        // With no main activity, or one that is finishing, it returns before anything is created,
        // so a later finish() finds nothing to remove.
        if (act == null || act.isFinishing()) {
            return;
        }
        // The backdrop must be added before the dialog so the dialog stacks above it.
        addBackGroundViewForNonTouch(act);
        setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams mainparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Fixed 332 x 305 dp, converted to pixels for the screen density by dip2px and centred in
        // the content frame.
        mainparam.width = CommonUtil.dip2px(act, 332);
        mainparam.height = CommonUtil.dip2px(act, 305);
        mainparam.gravity = Gravity.CENTER;
        act.addContentView(LoginCancellationSuccessView.this, mainparam);

        TextView tvTitle = new TextView(act);
        tvTitle.setText(LoginUtils.getInstance().getText("jh_zx_account"));
        // The ID lets the next text view anchor itself BELOW this title.
        tvTitle.setId(10022);
        tvTitle.setTextColor(Color.parseColor("#515359"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams titlepara = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titlepara.setMargins(CommonUtil.dip2px(act, 10), CommonUtil.dip2px(act, 24), CommonUtil.dip2px(act, 10), 0);
        titlepara.addRule(CENTER_HORIZONTAL);
        addView(tvTitle, titlepara);

        TextView tvSucNotice = new TextView(act);
        tvSucNotice.setText(LoginUtils.getInstance().getText("jh_zx_suc_notice"));
        tvSucNotice.setId(100014);
        tvSucNotice.setTextColor(Color.parseColor("#357AF6"));
        tvSucNotice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvSucNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams sucNoticePara = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placed under the title with a 13 dp gap and 20 dp side margins.
        sucNoticePara.addRule(RelativeLayout.BELOW, tvTitle.getId());
        sucNoticePara.setMargins(CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 13), CommonUtil.dip2px(act, 20), 0);
        addView(tvSucNotice, sucNoticePara);

        TextView tvSucDown = new TextView(act);
        tvSucDown.setText(LoginUtils.getInstance().getText("jh_zx_suc_down"));
        tvSucDown.setId(100023);
        tvSucDown.setTextColor(Color.parseColor("#868789"));
        tvSucDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvSucDown.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams sucDownPara = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Chained under the notice text in the same way, using the notice's ID.
        sucDownPara.addRule(RelativeLayout.BELOW, tvSucNotice.getId());
        sucDownPara.setMargins(CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 13), CommonUtil.dip2px(act, 20), 0);
        addView(tvSucDown, sucDownPara);

        Button loginbutton = new Button(act);
        loginbutton.setPadding(0, 0, 0, 0);
        loginbutton
                .setBackgroundResource(CtUrlHelper
                        .getIdByName("drawable",
                                "login_shape_round_bg_blue"));
        loginbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 确认退出游戏");
                // The views are detached first, but System.exit(0) then ends the whole process
                // whatever else is on screen.
                reMoveLoginView();
                System.exit(0);
            }
        });
        loginbutton.setText(LoginUtils.getInstance().getText("jh_zx_suc_exit"));
        loginbutton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        loginbutton.setGravity(Gravity.CENTER);
        loginbutton.setTextColor(Color.WHITE);
        loginbutton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams loginparams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 288 dp of the 332 dp dialog width leaves 22 dp on each side once the button is centred
        // horizontally.
        loginparams.width = CommonUtil.dip2px(act, 288);
        loginparams.height = CommonUtil.dip2px(act, 46);

        loginparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loginparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Pins the button 20 dp above the dialog's bottom edge, apart from the text stacked from
        // the top.
        loginparams.setMargins(0, 0, 0, CommonUtil.dip2px(act, 20));
        addView(loginbutton, loginparams);
    }
}
