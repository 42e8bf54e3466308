/*
 * Builds an account-cancellation dialog in code over the main activity. The dialog is a dimmed
 * backdrop that blocks touches, plus a white rounded card with a title, a notice, scrollable
 * policy text, an agreement checkbox, a cancel button and a "continue" text button that stays
 * unclickable while a 15-second countdown runs. show() builds the page through
 * showCancellationView(). The close and cancel buttons notify the bound listener's onDisMiss and
 * then call reMoveLoginView(), which detaches the card and backdrop and stops the timer. Continue
 * works only once the checkbox is ticked: it calls createNext() to open the check page through the
 * login view factory, forwarding that page's confirm and dismiss callbacks to the same listener,
 * and then removes this page. bindListener must receive a LoginConAndCanListener, because it
 * casts.
 */
package com.common.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.account.core.IBindView;
import com.common.account.core.IView;
import com.common.account.listener.LoginConAndCanListener;
import com.common.account.listener.LoginViewListener;
import com.common.account.manager.DAULoginManager;
import com.common.account.utils.LoginUtils;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

/**
 * 注销页面
 */
public class LoginCancellationMainView extends LinearLayout implements IBindView {
    /**
     * Set only by bindListener. Every use is null-checked, so without a listener the buttons still
     * close the page but no callback fires.
     */
    private LoginConAndCanListener mListener;
    private Context context;
    /**
     * Both are read from the screen in the constructor. In landscape, showCancellationView
     * replaces height with the screen height minus 20 px.
     */
    private int minScreenSide, height;
    private RelativeLayout nonTouchView;
    private static final String TAG = "CancellationMainView ---";
    /**
     * Seconds left on the continue countdown. It is decremented in each tick and sets the timer
     * length when doOutTime starts. onFinish resets it to 15, so the next showing runs the full
     * time.
     */
    private int cunt = 15;
    /**
     * Set true once reMoveLoginView stops the timer, so any tick that still arrives returns before
     * touching the label.
     */
    private boolean isFinish = false;
    private CountDownTimer mCountDown;
    private TextView jxButton;
    private CheckBox mRaButton;
    /**
     * The check page returned by the factory in createNext. finish() forwards to it so both pages
     * close together.
     */
    private IBindView checkView;

    /**
     * The tag passed in is stored with setTag. Screen sizes are read once here, not on rotation.
     */
    public LoginCancellationMainView(Context context, String tag) {
        super(context);
        this.context = context;
        setPadding(0, 0, 0, 0);
        minScreenSide = Math.min(CommonUtil.getScreenWidth(context), CommonUtil.getScreenHeight(context));

        height = CommonUtil.getScreenHeight(context);
        setOrientation(LinearLayout.VERTICAL);
        setTag(tag);
    }

    /**
     * 添加全屏半透明背景,背景不可点击
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addBackGroundViewForNonTouch(Activity activity) {
        //添加背景
        nonTouchView = new RelativeLayout(activity);
        // Alpha 160 of 255 gives black at about 63% opacity.
        nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        nonTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Consuming every touch stops taps on the backdrop from reaching the activity's
                // views underneath.
                return true;
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The backdrop is added to the content layer before the card, so the card, added later,
        // draws above it.
        activity.addContentView(nonTouchView, layoutParams);
    }

    /**
     * 添加关闭按钮
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout l = new RelativeLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // TOP and RIGHT are separate bits, so adding them equals OR-ing them. The close container
        // sits at the top right of the vertical card.
        layoutParams.gravity = Gravity.RIGHT + Gravity.TOP;
        addView(l, layoutParams);
        ImageView imageView = new ImageView(activity);
        // The icon does not take the click, so the tap falls to container l. Its listener closes
        // the page, and the container's 20 dp margins widen the area that reacts.
        imageView.setClickable(false);
        imageView.setFocusable(false);
        imageView.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = CommonUtil.dip2px(activity, 20);
        params.height = CommonUtil.dip2px(activity, 20);
        params.setMargins(CommonUtil.dip2px(activity, 20),
                CommonUtil.dip2px(activity, 20),
                CommonUtil.dip2px(activity, 20),
                0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        l.addView(imageView, params);
        l.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 关闭");
                if (mListener != null) {
                    mListener.onDisMiss();
                }
                // The listener is told before the views are detached.
                reMoveLoginView();
            }
        });
    }

    /**
     * 继续按钮倒计时
     */
    private void doOutTime() {
        // Returns unless showCancellationView has already created the continue button.
        if (jxButton == null) return;
        jxButton.setClickable(false);
        // The length comes from cunt: the first run is 15 × 1000 = 15000 ms, ticking every 1000
        // ms.
        mCountDown = new CountDownTimer(cunt * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isFinish) return;
                // cunt is decremented before it is shown, so the first tick, which CountDownTimer
                // fires at start, already reads "(14)s".
                cunt--;
                if (jxButton != null) {
                    jxButton.setText(LoginUtils.getInstance().getText("jh_zx_continue") + "(" + cunt + ")s");
                    jxButton.setTextColor(Color.GRAY);
                }
            }

            @Override
            public void onFinish() {
                if (jxButton != null) {
                    // Makes continue usable and drops the seconds suffix. The gray colour set in
                    // onTick remains. reMoveLoginView also calls this method directly.
                    jxButton.setClickable(true);
                    jxButton.setText(LoginUtils.getInstance().getText("jh_zx_continue"));
                    cunt = 15;
                }
            }
        }.start();
    }

    /**
     * 匹配 根据横屏 竖屏
     * 不需要设置横竖屏资源
     */
    private int isPortDp(int port) {
        // In portrait the value is returned as is. Otherwise vertical margins are halved by
        // integer division, so isPortDp(20) gives 10 dp and isPortDp(25) gives 12.
        if (BaseActivityHelper.isPortrait(UserAppHelper.getInstance().getMainAct())) {
            return port;
        }
        return port / 2;
    }

    private void log(String content) {
        LoginUtils.LogLoginDebug(TAG + content);
    }

    @Override
    public void finish() {
        // Closes this page first, then the check page if createNext has opened one.
        log("finish");
        reMoveLoginView();
        if (checkView != null) {
            checkView.finish();
        }
    }

    /**
     * 显示注销页面
     */
    @Override
    public void show(String tag) {
        showCancellationView();
    }

    /**
     * 移除 view和相关背景
     */
    private void reMoveLoginView() {
        log(" 移除 view");
        // getParent is null once the view is detached, so repeated removals just skip this step.
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }

        if (nonTouchView != null) {
            ViewGroup viewGroup1 = (ViewGroup) nonTouchView.getParent();
            if (viewGroup1 != null) viewGroup1.removeView(nonTouchView);
        }
        if (mCountDown != null) {
            // Calling onFinish by hand resets cunt and the label before cancel stops further
            // callbacks. isFinish then blocks a tick already queued.
            mCountDown.onFinish();//通知最终 完成
            mCountDown.cancel();//停止
            isFinish = true;
        }
    }

    @Override
    public boolean isFinish() {
        // Reports false in every state.
        return false;
    }

    @Override
    public void bindListener(LoginViewListener loginViewListener) {
        // Throws ClassCastException if given any other LoginViewListener type.
        mListener = (LoginConAndCanListener) loginViewListener;
    }

    /**
     * 注销注册页面 view
     */
    public void showCancellationView() {
        log(" showCancellationView 注销主页面 view");
        Activity act = UserAppHelper.getInstance().getMainAct();
        // Without a live main activity nothing is built or shown.
        if (act == null || act.isFinishing()) return;
        // The children of an earlier showing are removed, so the page is built once.
        removeAllViews();
        //全屏背景
        addBackGroundViewForNonTouch(act);
        //设置view的宽高,添加view到屏幕中央位置
        this.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new
                FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Width is 360 dp, capped at the screen width minus 20 px. For example, on a 1080 px
        // screen at density 3, 360 dp is 1080 px and the cap is 1060 px, so the card is 1060 px
        // wide.
        params.width = Math.min(CommonUtil.dip2px(act, 360), CommonUtil.getScreenWidth(act) - 20);
        if (!BaseActivityHelper.isPortrait(act)) {
            height = CommonUtil.getScreenHeight(act) - 20;
        }

        params.gravity = Gravity.CENTER;
        // The card is centred in the content layer above the backdrop added just before. Children
        // are appended afterwards in display order.
        act.addContentView(this, params);

        //关闭按钮
        this.addCloseButton(act);

        //title 隐私政策
        TextView title = new TextView(act);
        title.setText(LoginUtils.getInstance().getText("jh_zx_policy"));
        title.setId(100013);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_20"));
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams params1 = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only a right margin of 10 dp, so the bold title sits near the card's top edge.
        params1.setMargins(0, 0, CommonUtil.dip2px(act, 10), 0);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        this.addView(title, params1);

        //title1 提示
        TextView text = new TextView(act);
        text.setText(LoginUtils.getInstance().getText("jh_zx_policy_notice"));
        text.setId(100010);
        text.setTextColor(Color.parseColor("#FF3875F6"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_18"));
        text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams params_text = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Top margins in this method go through isPortDp, so landscape layouts use half the
        // vertical spacing to fit a shorter screen.
        params_text.setMargins(CommonUtil.dip2px(act, 20),
                CommonUtil.dip2px(act, isPortDp(20)),
                CommonUtil.dip2px(act, 10),
                0);
        this.addView(text, params_text);

        //scroll 滑动区域
        ScrollView scrollView = new ScrollView(act);
        scrollView.setId(100015);
        scrollView.setPadding(0, 0, 0, 0);
        LayoutParams p2 = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Fixed at 320 dp, while the card can be up to 360 dp wide. The 20 dp side margins make up
        // the difference.
        p2.width = CommonUtil.dip2px(act, 320);
        p2.setMargins(CommonUtil.dip2px(act, 20),
                CommonUtil.dip2px(act, isPortDp(16)),
                CommonUtil.dip2px(act, 20),
                0);
        this.addView(scrollView, p2);

        LinearLayout layout = new LinearLayout(act);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams p3 = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p3.gravity = Gravity.CENTER_HORIZONTAL;
        // The weight goes on p2, the ScrollView's own params object, not on p3. That object stays
        // attached to the ScrollView, so the late change is still applied at layout.
        p2.weight = 1;
        scrollView.addView(layout, p3);
        //svroll 上面文本
        TextView svroll_up_text = new TextView(act);
        svroll_up_text.setText(LoginUtils.getInstance().getText("jh_zx_policy_bz"));
        svroll_up_text.setId(100014);
        svroll_up_text.setTextColor(Color.BLACK);
        svroll_up_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_16"));
        svroll_up_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams pp = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pp.setMargins(0, CommonUtil.dip2px(act, isPortDp(10)), CommonUtil.dip2px(act, 10), 0);
        layout.addView(svroll_up_text, pp);

        //svroll 下面文本
        TextView svroll_down_title = new TextView(act);
        svroll_down_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_16"));
        // The light tinted background sets this block apart from the white card.
        svroll_down_title.setBackgroundColor(Color.parseColor("#FFF1F5FF"));
        svroll_down_title.setText(LoginUtils.getInstance().getText("jh_zx_policy_down"));
        svroll_down_title.setTextColor(Color.GRAY);

        LayoutParams s = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        s.setMargins(0, CommonUtil.dip2px(act, 10), 0, 0);
        layout.addView(svroll_down_title, s);

        //底部注意
        TextView bottom_title = new TextView(act);
        bottom_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_14"));
        bottom_title.setBackgroundColor(Color.WHITE);
        bottom_title.setText(LoginUtils.getInstance().getText("jh_zx_policy_notice_down"));
        bottom_title.setTextColor(Color.BLACK);

        LayoutParams s1 = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        s1.setMargins(0, CommonUtil.dip2px(act, 10), 0, 0);
        layout.addView(bottom_title, s1);

        //勾选框
        LinearLayout layout1 = new LinearLayout(act);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams1 = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, isPortDp(20)),
                CommonUtil.dip2px(act, 20), 0);
        this.addView(layout1, layoutParams1);

        //复选框
        mRaButton = new CheckBox(act);
        // The drawable is looked up by name at run time, so a missing resource shows up only when
        // the page opens.
        int resId = CtUrlHelper.getIdByName("drawable", "login_redio_selector");
        // Removing the default check mark leaves the selector background to draw the checked and
        // unchecked states in an 18 dp square.
        mRaButton.setButtonDrawable(null);
        mRaButton.setBackgroundResource(resId);

        LayoutParams p4 = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p4.gravity = Gravity.CENTER_VERTICAL;
        p4.width = CommonUtil.dip2px(act, 18);
        p4.height = CommonUtil.dip2px(act, 18);
        p4.setMargins(CommonUtil.dip2px(act, 10), 0, CommonUtil.dip2px(act, 6), 0);
        layout1.addView(mRaButton, p4);

        //文本内容
        TextView textView = new TextView(act);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_14"));
        textView.setText(LoginUtils.getInstance().getText("jh_zx_policy_xy1"));
        textView.setTextColor(Color.BLACK);

        LayoutParams params2 = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_VERTICAL;
        layout1.addView(textView, params2);

        //隐私政策字体
        SpannableString ss = new SpannableString(LoginUtils.getInstance().getText("jh_zx_policy_xy2"));
        // Tapping the red span only logs the whole TextView's text. It opens no page.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                TextView tv = (TextView) widget;
                log(tv.getText().toString());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF0000"));
            }
        };
        // The span covers the full policy-link string.
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not dispatch clicks to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.append(ss);
        // Concatenating with "" turns whatever getText returns into a String before it is wrapped
        // and appended after the link.
        textView.append(new SpannableString("" + LoginUtils.getInstance().getText("jh_zx_policy_xy3")));

        //取消按钮
        Button cancel = new Button(act);
        cancel.setPadding(0, 0, 0, 0);
        cancel.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue"));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 点击取消");
                if (mListener != null) {
                    mListener.onDisMiss();
                }
                // Cancel takes the same path as the close icon: dismiss callback first, then
                // removal.
                reMoveLoginView();
            }
        });
        cancel.setText(LoginUtils.getInstance().getText("jh_zx_close"));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_button"));
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(Color.WHITE);
        LayoutParams p5 = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p5.width = CommonUtil.dip2px(act, 300);
        p5.height = CommonUtil.dip2px(act, 50);
        p5.gravity = Gravity.CENTER_HORIZONTAL;
        p5.setMargins(0, CommonUtil.dip2px(act, isPortDp(20)), 0, 0);
        this.addView(cancel, p5);

        //下一步按钮
        jxButton = new TextView(act);
        jxButton.setId(100017);
        jxButton.setBackgroundColor(Color.WHITE);
        jxButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 点击继续");
                // The checkbox must be ticked. Otherwise a toast asks for agreement and the page
                // stays.
                if (mRaButton.isChecked()) {
                    // The check page is opened before this page is removed. The IView returned by
                    // createNext is not used.
                    createNext();
                    reMoveLoginView();
                } else {
                    LoginUtils.getInstance().showToast(LoginUtils.getInstance().getText("jh_zx_policy_gx"));
                }
            }
        });
        jxButton.setText(LoginUtils.getInstance().getText("jh_zx_continue"));
        jxButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_button"));
        jxButton.setGravity(Gravity.CENTER);
        // setOnClickListener above turns clickable back on, so this line must come after it. The
        // button then stays inert until the countdown's onFinish.
        jxButton.setClickable(false);
        jxButton.setTextColor(Color.parseColor("#FF898989"));
        LayoutParams p6 = new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p6.gravity = Gravity.CENTER_HORIZONTAL;
        p6.height = CommonUtil.dip2px(act, 46);
        p6.setMargins(0, CommonUtil.dip2px(act, isPortDp(8)),
                0, CommonUtil.dip2px(act, isPortDp(8)));
        this.addView(jxButton, p6);

        // The timer starts last, because doOutTime does nothing until jxButton exists.
        doOutTime();
    }

    private void doNext() {
    }

    /**
     * 进入下一页
     */
    @Override
    public IView createNext() {
        // Asks the factory for the "Cancellation_Check_tag" page and keeps it, cast to IBindView.
        // The anonymous listener forwards onConfirm and onDisMiss to mListener when one is bound,
        // and onNoUiMiss does nothing.
        checkView = (IBindView) DAULoginManager.getInstance().getLoginViewFactory().showView("Cancellation_Check_tag", "", new LoginConAndCanListener() {
            @Override
            public void onConfirm() {
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }

            @Override
            public void onDisMiss() {
                if (mListener != null) {
                    mListener.onDisMiss();
                }
            }

            @Override
            public void onNoUiMiss() {

            }
        });
        // Callers always get null. The opened page is reachable only through checkView.
        return null;
    }

}
