/*
 * Builds a modal account-cancellation confirmation dialog in code and shows it on top of the main
 * activity's content. show() calls showCancellationNextView, which adds a translucent overlay that
 * swallows touches, then this 332x305dp panel with its title, notice, scrolling text, two buttons
 * and a corner close control, and finally starts a countdown that keeps the continue text button
 * disabled. Every exit goes through reMoveLoginView, which detaches the panel and the overlay and
 * stops the timer. The continue button reports onConfirm to the bound listener, while the corner
 * close and the blue button report onDisMiss.
 */
package com.common.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.account.core.IBindView;
import com.common.account.core.IView;
import com.common.account.listener.LoginConAndCanListener;
import com.common.account.listener.LoginViewListener;
import com.common.account.utils.LoginUtils;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

public class LoginCancellationNextView extends RelativeLayout implements IBindView {

    /**
     * Overlay behind the panel; kept as a field so reMoveLoginView can detach it from whatever
     * parent addContentView gave it.
     */
    private RelativeLayout nonTouchView;
    private int with;

    private TextView jxButton;
    /**
     * Seconds left before the continue button unlocks. Each tick decrements it and onFinish puts
     * it back to 15.
     */
    private int cunt = 15;
    /**
     * Screen extent along the long axis in the current orientation; one third of it sizes the
     * scrolling notice area.
     */
    private int height;
    /**
     * Set once the dialog is removed so that a tick already queued leaves the label alone.
     */
    private boolean isFinish = false;
    private CountDownTimer mCountDown;
    private LoginConAndCanListener mListener;


    /**
     * The context is cast to Activity for the orientation check, so passing a non-Activity context
     * throws ClassCastException. The tag is stored so callers can find this view by tag.
     */
    public LoginCancellationNextView(Context context,String tag) {
        super(context);
        setPadding(0,0,0,0);
        this.with = Math.min(CommonUtil.getScreenWidth(context),
                CommonUtil.getScreenHeight(context));
        this.height = CommonUtil.getScreenHeight(context);
        // In landscape the screen width is the longer side, so it replaces the height here.
        if(!BaseActivityHelper.isPortrait((Activity) context)){
            this.height = CommonUtil.getScreenWidth(context);
        }
        this.setTag(tag);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addBackGroundViewForNonTouch(Activity act) {
        nonTouchView = new RelativeLayout(act);
        nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // 使背景不可点击
        nonTouchView.setOnTouchListener(new OnTouchListener() {

            // Returning true consumes every touch, so nothing under the dim layer reacts while the
            // dialog is open.
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        FrameLayout.LayoutParams lp_backgroud = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        act.addContentView(nonTouchView, lp_backgroud);
    }


    /**
     * The 20dp icon sits centred in a wrap-content container pinned to the top-right corner. Its
     * 20dp margins enlarge the container, so the whole container takes the click instead of the
     * small icon.
     */
    private void addCloseButton(Activity act){

        final RelativeLayout closeView = new RelativeLayout(act);
        RelativeLayout.LayoutParams layLose = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layLose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layLose.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(closeView,layLose);

        ImageView mLoseImg = new ImageView(act);
        // The icon does not take clicks itself, so taps on it fall through to closeView's
        // listener.
        mLoseImg.setClickable(false);
        mLoseImg.setFocusable(false);
        mLoseImg.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams losrLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        losrLp.width = CommonUtil.dip2px(act, 20);
        losrLp.height = CommonUtil.dip2px(act, 20);
        losrLp.setMargins(CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 20), 0);
        losrLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeView.addView(mLoseImg,losrLp);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.onDisMiss();
                }
                reMoveLoginView();
            }
        });
    }
    /**
     * Disables jxButton and starts a 15-second timer ticking once per second. Each tick rewrites
     * the label with the remaining seconds, for example cunt 15 becomes 14 and shows (14)s.
     * onFinish makes the button clickable again. It must run after jxButton's click listener is
     * set, because setOnClickListener makes a view clickable again.
     */
    private void doOutTime() {
        if(jxButton==null){
            return;
        }
        jxButton.setClickable(false);
        // The duration comes from the current cunt, 15 x 1000 = 15000 ms, because onFinish resets
        // cunt to 15.
        mCountDown = new CountDownTimer(cunt*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isFinish){
                    return;
                }
                cunt = cunt -1;

                if(jxButton!=null){
                    jxButton.setText("继续" + "("+cunt+")"+"s");
                    jxButton.setTextColor(Color.GRAY);
                }

            }
            @Override
            public void onFinish() {

                if(jxButton!=null){
                    jxButton.setClickable(true);
                    jxButton.setText("继续");
                    // The reset happens only while jxButton exists, so a later countdown starts
                    // again from 15 seconds.
                    cunt = 15;
                }

            }
        };
        mCountDown.start();

    }


    /**
     * Halves a dp value when the main activity is not in portrait, using integer division: 20
     * becomes 10 and 15 becomes 7.
     */
    private  int isPortDp(int dp) {
        if(BaseActivityHelper.isPortrait(UserAppHelper.getInstance().getMainAct())){
           return dp;
        }else{
            return dp/2;
        }
    }

    /**
     * Returns without showing anything when there is no main activity or it is finishing. The
     * order matters: the overlay goes in first, then the panel, then its children. Sibling ids are
     * set before any rule refers to them, and the countdown starts last.
     */
    public void showCancellationNextView() {
        final Activity act = UserAppHelper.getInstance().getMainAct();
        if (act == null || act.isFinishing()) {
            return;
        }
        addBackGroundViewForNonTouch(act);
        setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = CommonUtil.dip2px(act, 332);
        lp.height = CommonUtil.dip2px(act, 305);
        lp.gravity = Gravity.CENTER;
        act.addContentView(this, lp);
        //右上角的关闭按钮
        addCloseButton(act);

        //主要title
        TextView mTitle = new TextView(act);
        mTitle.setText("账号注销");
        // Fixed ids let the RelativeLayout rules below refer to siblings. The notice goes below
        // this title, and the scroll view goes between the notice and id 100016.
        mTitle.setId(100013);
        mTitle.setTextColor(Color.BLACK);

        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams mTitleLL = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTitleLL.setMargins(CommonUtil.dip2px(act, 10), CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 10), 0);
        mTitleLL.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mTitle, mTitleLL);


        TextView notice = new TextView(act);
        notice.setText(LoginUtils.getInstance().getText("jh_zx_policy_notice"));
        notice.setId(100010);
        notice.setTextColor(Color.parseColor("#ff3875f6"));

        notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_18"));
        notice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams noticeLL = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        noticeLL.addRule(RelativeLayout.BELOW, mTitle.getId());
        // In landscape the top margin drops from 20dp to 10dp through isPortDp.
        noticeLL.setMargins(CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, isPortDp(20)), CommonUtil.dip2px(act, 10), 0);
        addView(notice, noticeLL);

        ScrollView mScrollView = new ScrollView(act);
        mScrollView.setPadding(CommonUtil.dip2px(act, 10), 0, CommonUtil.dip2px(act, 10), 0);
        int id = 100015;
        mScrollView.setId(id);
        LayoutParams supportPolicyPara = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        supportPolicyPara.addRule(RelativeLayout.BELOW, notice.getId());
        // Spans from below the notice to above the close button; those two edges override this
        // pixel height.
        supportPolicyPara.addRule(RelativeLayout.ABOVE, 100016);
        supportPolicyPara.height = (height/3);
        supportPolicyPara.setMargins(CommonUtil.dip2px(act, 10), CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 10), 0);
        addView(mScrollView, supportPolicyPara);

        LinearLayout mContent = new LinearLayout(act);
        mContent.setOrientation(LinearLayout.VERTICAL);

        // The ScrollView holds one vertical LinearLayout, so the notice text inside it can grow
        // past the visible height and scroll.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mScrollView.addView(mContent,layoutParams );


        TextView mContentTxt = new TextView(act);
        mContentTxt.setId(100019);
        mContentTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        mContentTxt.setBackgroundColor(Color.WHITE);
        mContentTxt.setText(LoginUtils.getInstance().getText("jh_zx_notice"));
        mContentTxt.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams mContentLL = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mContent.addView(mContentTxt, mContentLL);

        // A plain TextView used as the continue action. It is pinned to the bottom, and doOutTime
        // keeps it unclickable until the countdown ends.
        jxButton = new TextView(act);
        jxButton.setId(100017);
        jxButton.setBackgroundColor(Color.WHITE);
        jxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming reports to the listener first, then tears down the dialog.
                if(mListener!=null){
                    mListener.onConfirm();
                }
                reMoveLoginView();
            }
        });
        jxButton.setText(LoginUtils.getInstance().getText("jh_logout_conf"));
        jxButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        jxButton.setGravity(Gravity.CENTER);
        jxButton.setTextColor(Color.parseColor("#ff898989"));
        LayoutParams jxLL = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        jxLL.addRule(RelativeLayout.CENTER_HORIZONTAL);
        jxLL.height = CommonUtil.dip2px(act, 50);
        jxLL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        jxLL.setMargins(0,0,0,CommonUtil.dip2px(act, 20));
        addView(jxButton, jxLL);


        // The blue button carries id 100016, which the scroll view's ABOVE rule uses, and it sits
        // directly above jxButton.
        Button btnLogin = new Button(act);
        btnLogin.setId(100016);
        btnLogin.setPadding(0, 0, 0, 0);
        btnLogin.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue"));
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both this button and the corner control report onDisMiss, so the listener cannot
                // tell them apart.
                if(mListener!=null){
                    mListener.onDisMiss();
                }
                reMoveLoginView();
            }
        });
        btnLogin.setText("关闭");
        btnLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btnLogin.setGravity(Gravity.CENTER);
        btnLogin.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ll.width = CommonUtil.dip2px(act, 300);
        ll.height = CommonUtil.dip2px(act, 50);
        ll.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ll.addRule(RelativeLayout.ABOVE,jxButton.getId());
        ll.setMargins(0, 0, 0, 0);
        addView(btnLogin, ll);
        // This runs after jxButton has its listener, so the setClickable(false) inside it is not
        // undone.
        doOutTime();


    }





    /**
     * Detaches the panel, then the overlay, each only if it still has a parent, so calling this
     * twice does no harm. If a countdown exists, it calls onFinish directly, which re-enables
     * jxButton and resets cunt to 15. It then cancels the timer and raises isFinish so a queued
     * tick skips its update.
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
        if(mCountDown!=null){
            mCountDown.onFinish();
            mCountDown.cancel();
            isFinish = true;
        }
    }

    @Override
    public IView createNext() {
        // No follow-on view comes after this dialog.
        return null;
    }

    @Override
    public void finish() {
        reMoveLoginView();
    }

    @Override
    public boolean isFinish() {
        // Returns false whatever the dialog's state.
        return false;
    }

    @Override
    public void bindListener(LoginViewListener listener) {
        // The listener must be a LoginConAndCanListener, or the cast throws ClassCastException.
        this.mListener = (LoginConAndCanListener) listener;
    }

    @Override
    public void show(String  type) {
        // The type argument is not used; the dialog always shows the same content.
        showCancellationNextView();
    }
}
