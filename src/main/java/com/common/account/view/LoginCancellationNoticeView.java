/*
 * Builds and shows a modal notice that an account is pending cancellation, on top of the main
 * activity's content, entirely in code. show(type) passes the type through as a day count that is
 * formatted into the notice text. The method adds a touch-swallowing overlay, this 329x280dp
 * panel, a title, the day text, two side-by-side buttons and a text action under them. The blue
 * button reports onConfirm and the bottom text action reports onDisMiss to the bound listener, and
 * both then remove the dialog through reMoveLoginView. The corner close removes the dialog without
 * calling the listener, and the gray button ends the process.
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

public class LoginCancellationNoticeView extends RelativeLayout implements IBindView {

    /**
     * Prefix put in front of every message passed to log.
     */
    private static final String TAG = "CancellationNoticeView ---";

    /**
     * Kept so reMoveLoginView can detach the dim layer added beside this panel.
     */
    private RelativeLayout nonTouchView;
    private LoginConAndCanListener mListener;


    /**
     * The tag is stored on the view so callers can find it by tag.
     */
    public LoginCancellationNoticeView(Context context,String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        this.setTag(tag);
    }


    private void log(String result) {
        LoginUtils.LogLoginDebug(TAG + result);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addBackGroundViewForNonTouch(Activity act) {
        // Added to the activity content before the panel, so the panel, added afterwards, draws
        // above it.
        nonTouchView = new RelativeLayout(act);
        nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // 使背景不可点击
        nonTouchView.setOnTouchListener(new OnTouchListener() {

            // Consuming every touch blocks the views under the dialog while it is shown.
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        FrameLayout.LayoutParams lp_backgroud = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        act.addContentView(nonTouchView, lp_backgroud);
    }

    /**
     * The close icon is 20dp, pinned top-right with 20dp top and right margins. Tapping it only
     * removes the dialog and never notifies mListener.
     */
    private void addCloseButton(Activity act){
        ImageView mLoseImg = new ImageView(act);
        mLoseImg.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams losrLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        losrLp.width = CommonUtil.dip2px(act, 20);
        losrLp.height = CommonUtil.dip2px(act, 20);
        losrLp.setMargins(0, CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 20), 0);
        losrLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        losrLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mLoseImg, losrLp);
        mLoseImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                reMoveLoginView();
            }
        });
    }

    /**
     * Returns early when there is no main activity or it is finishing, so nothing is added in that
     * case. isRemember is used as the day count in the notice.
     */
    public void showCancellationNoticeView(String isRemember) {
        log(" showCancellationNoticeView 展示注销提醒页面");
        final Activity act = UserAppHelper.getInstance().getMainAct();
        if (act == null || act.isFinishing()) {
            return;
        }
        addBackGroundViewForNonTouch(act);
        setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = CommonUtil.dip2px(act, 329);
        lp.height = CommonUtil.dip2px(act, 280);
        lp.gravity = Gravity.CENTER;
        act.addContentView(this, lp);
        //右上角的关闭按钮
        addCloseButton(act);

        //主要title
        TextView mTitle = new TextView(act);
        mTitle.setText(LoginUtils.getInstance().getText("jh_zx_ts_title"));
        mTitle.setTextColor(Color.parseColor("#515359"));

        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
        mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams mTitleLL = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTitleLL.setMargins(CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 33), CommonUtil.dip2px(act, 20), 0);
        mTitleLL.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mTitle, mTitleLL);

        TextView daytext = new TextView(act);
        daytext.setId(100022);
        // A value of "0" is shown as "1"; any other value goes in unchanged, for example "7" stays
        // "7". The result is the single argument to the format string from LoginUtils.
        String tian = "0".equals(isRemember) ? "1" : isRemember;
        daytext.setText(String.format(LoginUtils.getInstance().getText("jh_zx_ts_notice"),tian));
        daytext.setTextColor(Color.parseColor("#4c4e55"));
        daytext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams daytextLL = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The day text has no BELOW rule, so it is placed only by its 80dp top margin, which
        // clears the title at its 33dp top margin.
        daytextLL.setMargins(CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 80), CommonUtil.dip2px(act, 20), 0);
        addView(daytext, daytextLL);

        // A text action pinned to the bottom with a 20dp margin. It has id 100017 so both buttons
        // above it can use ABOVE rules against it.
        TextView junpBtn = new TextView(act);
        junpBtn.setId(100017);
        junpBtn.setBackgroundColor(Color.WHITE);
        junpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log( " 取消");
                if(mListener!=null){
                    mListener.onDisMiss();
                }
                reMoveLoginView();
            }
        });
        junpBtn.setText(LoginUtils.getInstance().getText("jh_zx_ts_other"));
        junpBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        junpBtn.setGravity(Gravity.CENTER);
        junpBtn.setTextColor(Color.parseColor("#ff3875f6"));
        LayoutParams jumpLL = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        jumpLL.addRule(RelativeLayout.CENTER_HORIZONTAL);
        jumpLL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        jumpLL.setMargins(0, 0, 0, CommonUtil.dip2px(act, 20));
        addView(junpBtn, jumpLL);


        //退出应用
        Button exitBtnLogin = new Button(act);
        exitBtnLogin.setPadding(0, 0, 0, 0);
        exitBtnLogin.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_gray"));
        exitBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the process at once, without notifying mListener or removing the dialog
                // first.
                System.exit(0);
            }
        });
        exitBtnLogin.setText(LoginUtils.getInstance().getText("jh_zx_ts_exit"));
        exitBtnLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        exitBtnLogin.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        exitBtnLogin.setGravity(Gravity.CENTER);
        exitBtnLogin.setTextColor(Color.parseColor("#95979D"));
        RelativeLayout.LayoutParams exitll = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both buttons are 130dp wide, one aligned to the left edge and one to the right edge with
        // 20dp side margins, so they sit side by side 14dp above the text action.
        exitll.width = CommonUtil.dip2px(act, 130);
        exitll.height = CommonUtil.dip2px(act, 50);
        exitll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        exitll.addRule(RelativeLayout.ABOVE, junpBtn.getId());
        exitll.setMargins(CommonUtil.dip2px(act, 20), 0, 0, CommonUtil.dip2px(act, 14));
        addView(exitBtnLogin, exitll);


        //其他账号
        Button btnLogin = new Button(act);
        btnLogin.setPadding(0, 0, 0, 0);
        btnLogin.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue"));
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 其他登录");
                if(mListener!=null){
                    mListener.onConfirm();
                }
                reMoveLoginView();
            }
        });
        btnLogin.setText(LoginUtils.getInstance().getText("jh_zx_ts_enter"));
        btnLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btnLogin.setGravity(Gravity.CENTER);
        btnLogin.setTextColor(Color.WHITE);
        btnLogin.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams rbl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rbl.width = CommonUtil.dip2px(act, 130);
        rbl.height = CommonUtil.dip2px(act, 50);
        rbl.addRule(RelativeLayout.ABOVE, junpBtn.getId());
        rbl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rbl.setMargins(0, 0, CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 14));
        addView(btnLogin, rbl);
    }


    /**
     * Detaches the panel and then the overlay, each only if it is still attached, so repeated
     * calls are harmless. It does not call the listener; the click handlers notify the listener
     * themselves before calling it.
     */
    private void reMoveLoginView() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
        if (nonTouchView != null) {
            ViewGroup obj = (ViewGroup) nonTouchView.getParent();
            if (obj != null) {
                obj.removeView(nonTouchView);
            }
        }
    }


    @Override
    public IView createNext() {
        // No further view follows this notice.
        return null;
    }

    @Override
    public void finish() {
        reMoveLoginView();
    }

    @Override
    public boolean isFinish() {
        // Returns false regardless of whether the dialog has been removed.
        return false;
    }

    @Override
    public void bindListener(LoginViewListener listener) {
        // Throws ClassCastException unless the listener is a LoginConAndCanListener.
        this.mListener = (LoginConAndCanListener) listener;
    }

    @Override
    public void show(String  type) {
        // The type string becomes isRemember, the day count shown in the notice.
        showCancellationNoticeView(type);
    }
}
