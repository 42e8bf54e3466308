/*
 * Builds and shows a modal e-mail verification panel on top of the main activity's content and
 * forwards the user's input to the login adapter. show(type) adds a dimmed, touch-swallowing
 * backdrop and then this panel, which holds a title, an e-mail field, a code field with a "get
 * code" button, a close button and a confirm button whose texts depend on type. Button clicks
 * validate the fields, show the loading view through createNext(), and call the adapter's getCode
 * or verifyCode, but only when the adapter set by setLoginAdapter implements IVerificationCode.
 * The "get code" button is locked by a 30-second CountDownTimer that shares cunt, tvYzm and
 * isFinish with reMoveLoginView(), which detaches both views, stops the timer and releases the
 * keyboard helper.
 */
package com.common.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.core.AbstractLoginAdapter;
import com.common.account.core.ILoginView;
import com.common.account.core.IVerificationCode;
import com.common.account.core.IView;
import com.common.account.manager.DAULoginManager;
import com.common.account.utils.LoginKeyBoardUtil;
import com.common.account.utils.LoginUtils;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

/**
 * 登录页面
 */
public class LoginEmailView extends RelativeLayout implements ILoginView {
    /**
     * Prefix that log() prepends to every debug message from this view.
     */
    private static final String TAG = "loginEmail ---";

    /**
     * Set through setLoginAdapter before show(); every button action checks it is non-null and an
     * IVerificationCode, and silently does nothing otherwise.
     */
    private AbstractLoginAdapter mLoginAdapter;

    /**
     * Full-screen dimmed layer added behind the panel; kept so reMoveLoginView() can detach it
     * again.
     */
    private RelativeLayout nonTouchView;//不可点击阻断用的view

    /**
     * The "get code" text button; shared with the timer callbacks, which rewrite its text, colour
     * and clickability.
     */
    private TextView tvYzm;
    /**
     * Seconds left on the resend lock; read when a timer is built, decremented on each tick and
     * restored to 30 in onFinish.
     */
    private int cunt = 30;
    /**
     * Once true, further onTick calls return without touching cunt or tvYzm; set only by
     * reMoveLoginView() after it stops a timer.
     */
    private boolean isFinish = false;
    /**
     * The latest countdown started by doOutTime(); null until "get code" is first pressed with
     * valid input.
     */
    private CountDownTimer mCountDown;
    private LoginKeyBoardUtil keyBoardUtil;


    /**
     * The tag passed in becomes the view tag. The keyboard helper is attached here and released by
     * onDestroy() in reMoveLoginView().
     */
    public LoginEmailView(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
        keyBoardUtil = new LoginKeyBoardUtil();
        keyBoardUtil.associationSoftInput(this);
    }

    /**
     * Creates the backdrop. Its touch listener returns true for every event, so touches on the
     * dimmed area are consumed and never reach the activity views below; the colour is black with
     * alpha 0xa0 (160 of 255).
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addBackGroundViewForNonTouch(Activity activity) {
        nonTouchView = new RelativeLayout(activity);
        nonTouchView.setBackgroundColor(Color.argb(0xa0, 0x00, 0x00, 0x00));
        nonTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // addContentView stacks views in call order, so this must run before the panel is added or
        // the backdrop would cover the panel.
        activity.addContentView(nonTouchView, params);
    }

    /**
     * 填充关闭按钮
     */
    private void addCloseButton(final Activity activity) {

        // The close icon sits in a wrap-content container pinned to the panel's top-right corner.
        RelativeLayout closeBtnView = new RelativeLayout(activity);
        RelativeLayout.LayoutParams closeBtnLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBtnLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(closeBtnView, closeBtnLp);


        ImageView close = new ImageView(activity);
        close.setClickable(false);
        close.setFocusable(false);
        // Drawables are resolved by name at run time through CtUrlHelper instead of a generated R
        // id.
        close.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_closebtn"));

        RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        imgLp.width = CommonUtil.dip2px(activity, 20);
        imgLp.height = CommonUtil.dip2px(activity, 20);
        // Left, top and right margins of 20dp each give the 20dp icon a larger tap area inside its
        // container.
        imgLp.setMargins(CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 20), 0);
        imgLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        closeBtnView.addView(close, imgLp);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("点击关闭");
                // Without an IVerificationCode adapter the click is only logged and the panel
                // stays open.
                if (mLoginAdapter != null && (mLoginAdapter instanceof IVerificationCode)) {
                    ((IVerificationCode) mLoginAdapter).close();
                    reMoveLoginView();
                }
            }
        });

    }

    /**
     * Locks the "get code" button and starts a timer of cunt seconds with a one-second tick that
     * writes the remaining seconds into the button.
     */
    private void doOutTime() {
        tvYzm.setClickable(false);
        // With cunt at 30 the timer runs for 30 * 1000 = 30000 ms, calling onTick once per 1000
        // ms.
        mCountDown = new CountDownTimer(cunt * 1000, 1000) {

            @Override
            public void onFinish() {
                if (tvYzm != null) {
                    tvYzm.setClickable(true);
                    tvYzm.setText(LoginUtils.getInstance().getText("jh_pl_get_code"));
                    tvYzm.setTextColor(Color.parseColor("#2787F5"));
                    // Restoring cunt here is what makes the next press count down from 30 again;
                    // it is skipped if tvYzm is null.
                    cunt = 30;
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps a pending tick from updating the button after the panel was removed.
                if (isFinish) {
                    return;
                }
                // cunt is decremented before display, so the first tick after a fresh start shows
                // "29s" in grey.
                cunt--;
                if (tvYzm != null) {
                    tvYzm.setText(cunt + "s");
                    tvYzm.setTextColor(Color.GRAY);
                }
            }
        }.start();
    }

    /**
     * Routes messages through LoginUtils' debug logger with the TAG prefix.
     */
    private void log(String log) {
        LoginUtils.LogLoginDebug(TAG + log);
    }

    // 邮箱登录
    private void showEmailLoginView(String type) {
        // Builds the whole panel in code. It gives up when the main activity is missing or
        // finishing, so nothing is added in that case.
        log(" 展示邮箱页面 " + type);
        final Activity act = UserAppHelper.getInstance().getMainAct();

        if (act == null || act.isFinishing()) {
            return;
        }

        // Backdrop first, then the panel's own rounded white background and its placement as a
        // centred overlay.
        addBackGroundViewForNonTouch(act);

        setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Width is 376dp capped to the screen width minus 20 pixels; e.g. at density 3 on a
        // 1080-pixel screen, 376dp = 1128 px, so the width becomes min(1128, 1060) = 1060 px.
        layoutParams2.width = Math.min(CommonUtil.dip2px(act, 376), (CommonUtil.getScreenWidth(act) - 20));
        layoutParams2.height = CommonUtil.dip2px(act, 326);
        layoutParams2.gravity = Gravity.CENTER;

        // The panel is added as a content view, so show() should run once per instance; adding a
        // view that already has a parent throws IllegalStateException.
        act.addContentView(this, layoutParams2);

        //添加关闭按钮
        addCloseButton(act);

        TextView titleView = new TextView(act);
        // type "1" selects the bind texts, "0" the login texts, and any other value, null
        // included, the change texts; the confirm button below uses the same three-way choice.
        if (TextUtils.equals("1", type)) {
            titleView.setText(LoginUtils.getInstance().getText("jh_dl_bind_email"));
        } else if (TextUtils.equals("0", type)) {
            titleView.setText(LoginUtils.getInstance().getText("jh_login_email_login"));
        } else {
            titleView.setText(LoginUtils.getInstance().getText("jh_change_email"));
        }
        titleView.setTextColor(Color.parseColor("#54545a"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, CommonUtil.dip2px(act, 32), 0, 0);
        addView(titleView, layoutParams);

        //输入框
        LinearLayout emailVm = new LinearLayout(act);
        emailVm.setOrientation(LinearLayout.HORIZONTAL);
        // The same field background is reused for both input rows.
        int resId = CtUrlHelper.getIdByName("drawable", "login_edit_button");
        emailVm.setBackgroundResource(resId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = CommonUtil.dip2px(act, 280);
        params.height = CommonUtil.dip2px(act, 39);
        params.setMargins(0, CommonUtil.dip2px(act, 15), 0, 0);

        TextView textView = new TextView(act);
        textView.setText("E-mail");
        textView.setTextColor(Color.parseColor("#707070"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.setMargins(CommonUtil.dip2px(act, 8), 0, CommonUtil.dip2px(act, 8), 0);
        emailVm.addView(textView, textParams);

        // 输入邮箱
        final EditText editTextEmail = new EditText(act);
        editTextEmail.setSingleLine(true);
        editTextEmail.setHint(LoginUtils.getInstance().getText("jh_enter_email"));
        editTextEmail.setHintTextColor(Color.parseColor("#A6A6A6"));
        editTextEmail.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_14"));
        editTextEmail.setBackground(null);
        editTextEmail.setTextColor(Color.parseColor("#3C3F41"));
        LinearLayout.LayoutParams ptParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        ptParams.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 lets the input take all space left after the "E-mail" label.
        ptParams.weight = 1;
        ptParams.setMargins(CommonUtil.dip2px(act, 6), CommonUtil.dip2px(act, 2), 0, 0);
        emailVm.addView(editTextEmail, ptParams);

        //验证码
        LinearLayout yamVm = new LinearLayout(act);
        yamVm.setId(10005);
        yamVm.setOrientation(LinearLayout.HORIZONTAL);
        yamVm.setBackgroundResource(resId);
        LinearLayout.LayoutParams yamParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        yamParams.width = CommonUtil.dip2px(act, 280);
        yamParams.height = CommonUtil.dip2px(act, 39);
        yamParams.setMargins(0, CommonUtil.dip2px(act, 15), 0, 0);

        TextView yamTv = new TextView(act);
        yamTv.setText(LoginUtils.getInstance().getText("jh_enter_code"));
        yamTv.setTextColor(Color.parseColor("#54545a"));
        yamTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams yamTvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        yamTvParams.gravity = Gravity.CENTER_VERTICAL;
        yamTvParams.setMargins(CommonUtil.dip2px(act, 8), 0, CommonUtil.dip2px(act, 8), 0);
        yamVm.addView(yamTv, yamTvParams);

        LinearLayout yzmVm = new LinearLayout(act);
        yzmVm.setOrientation(LinearLayout.VERTICAL);
        yzmVm.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams yzmParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The code field and the send button split the space after the label 2 : 1.2 because both
        // use width 0 with weights, so the field gets 2 / 3.2 = 62.5% of it.
        yzmParams.width = 0;
        yzmParams.weight = 2;
        yamVm.addView(yzmVm, yzmParams);

        LinearLayout sendYamVm = new LinearLayout(act);
        sendYamVm.setOrientation(LinearLayout.VERTICAL);
        sendYamVm.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams sendYamParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        sendYamParams.weight = 1.2f;
        sendYamParams.width = 0;
        sendYamParams.setMargins(CommonUtil.dip2px(act, 5), 0, 0, 0);
        yamVm.addView(sendYamVm, sendYamParams);

        final EditText editYzmTextEmail = new EditText(act);
        editYzmTextEmail.setEllipsize(TextUtils.TruncateAt.END);
        editYzmTextEmail.setSingleLine(true);
        editYzmTextEmail.setHint(LoginUtils.getInstance().getText("jh_pl_enter_code"));
        editYzmTextEmail.setHintTextColor(Color.parseColor("#A6A6A6"));
        editYzmTextEmail.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_14"));
        editYzmTextEmail.setBackground(null);
        editYzmTextEmail.setTextColor(Color.parseColor("#3C3F41"));
        LinearLayout.LayoutParams yztParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        yztParams.gravity = Gravity.CENTER;
        yztParams.setMargins(CommonUtil.dip2px(act, 5), 0, 0, 0);
        yzmVm.addView(editYzmTextEmail, yztParams);

        //发送验证码
        tvYzm = new TextView(act);
        LinearLayout.LayoutParams tvYzmParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        tvYzm.setLayoutParams(tvYzmParams);
        tvYzm.setText(LoginUtils.getInstance().getText("jh_pl_get_code"));
        tvYzm.setTextColor(Color.parseColor("#3C7DFF"));
        tvYzm.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_15"));
        tvYzm.setGravity(Gravity.CENTER);
        tvYzm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 点击获取验证码");
                // Empty e-mail only shows a toast; no timer starts and the adapter is not called.
                if (editTextEmail == null || TextUtils.isEmpty(editTextEmail.getText().toString())) {
                    LoginUtils.getInstance().showToast(LoginUtils.getInstance().getText("jh_no_email"));
                    return;
                }
                // Only "contains @" and length of at least 3 are checked: "a@b" passes, "@b" and
                // "abc" fail.
                if (!editTextEmail.getText().toString().contains("@") || editTextEmail.getText().toString().length() < 3) {
                    LoginUtils.getInstance().showToast(LoginUtils.getInstance().getText("jh_error_email"));
                    return;
                }
                // The countdown starts before the adapter check, so the button is locked for 30 s
                // even when no IVerificationCode adapter is set.
                doOutTime();
                String email = editTextEmail.getText().toString();
                if (mLoginAdapter != null && (mLoginAdapter instanceof IVerificationCode)) {
                    // createNext() shows the loading view before the request, and the untrimmed
                    // e-mail text is sent.
                    createNext();
                    ((IVerificationCode) mLoginAdapter).getCode(email);
                }
            }
        });

        sendYamVm.addView(tvYzm);

        LinearLayout yanzhenmaVm = new LinearLayout(act);
        int colorId = Color.parseColor("#EDF3FF");
        yanzhenmaVm.setBackgroundColor(colorId);
        yanzhenmaVm.setOrientation(LinearLayout.VERTICAL);
        yanzhenmaVm.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams yanzhenmaLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 121dp of height fits two 39dp rows with 15dp top margins each (2 × 54 = 108dp), placed
        // 80dp below the panel top, under the title.
        yanzhenmaLp.height = CommonUtil.dip2px(act, 80 + 41);
        yanzhenmaLp.setMargins(0, CommonUtil.dip2px(act, 80), 0, 0);
        yanzhenmaVm.addView(emailVm, params);
        yanzhenmaVm.addView(yamVm, yamParams);
        addView(yanzhenmaVm, yanzhenmaLp);

        final Button okBtn = new Button(act);
        okBtn.setPadding(0, 0, 0, 0);
        okBtn.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue"));
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 登录");
                // Checks run in order: empty e-mail, empty code, e-mail shape, then code length;
                // both empty checks show the same message.
                if (editTextEmail == null || TextUtils.isEmpty(editTextEmail.getText().toString())) {
                    LoginUtils.getInstance().showToast(LoginUtils.getInstance().getText("jh_empty_email_code"));
                    return;
                }
                if (editYzmTextEmail == null || TextUtils.isEmpty(editYzmTextEmail.getText().toString())) {
                    LoginUtils.getInstance().showToast(LoginUtils.getInstance().getText("jh_empty_email_code"));
                    return;
                }
                if (!editTextEmail.getText().toString().contains("@") || editTextEmail.getText().toString().length() < 3) {
                    LoginUtils.getInstance().showToast(LoginUtils.getInstance().getText("jh_error_email"));
                    return;
                }
                // Codes shorter than 3 characters are rejected before any adapter call.
                if (editYzmTextEmail.getText().toString().length() < 3) {
                    LoginUtils.getInstance().showToast(LoginUtils.getInstance().getText("jh_enter_error_code"));
                    return;
                }

                // The e-mail is trimmed here before verification, while the code is sent as typed.
                String email = editTextEmail.getText().toString().trim();
                String code = editYzmTextEmail.getText().toString();
                if (mLoginAdapter != null && (mLoginAdapter instanceof IVerificationCode)) {
                    createNext();
                    ((IVerificationCode) mLoginAdapter).verifyCode(email, code);
                }
            }
        });
        if (TextUtils.equals("1", type)) {
            okBtn.setText(LoginUtils.getInstance().getText("jh_bind"));
        } else if (TextUtils.equals("0", type)) {
            okBtn.setText(LoginUtils.getInstance().getText("jh_login"));
        } else {
            okBtn.setText(LoginUtils.getInstance().getText("jh_dl_gh"));
        }
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        okBtn.setGravity(Gravity.CENTER);
        okBtn.setTextColor(Color.WHITE);
        LayoutParams btnParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The confirm button is 322dp wide, centred and anchored 46dp above the panel bottom.
        btnParams.width = CommonUtil.dip2px(act, 322);
        btnParams.height = CommonUtil.dip2px(act, 46);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnParams.setMargins(0, 0, 0, CommonUtil.dip2px(act, 46));
        addView(okBtn, btnParams);
    }

    @Override
    public IView createNext() {
        // Asks the login view factory to show the view registered as "loading_login_tag"; no new
        // view is returned to the caller.
        DAULoginManager.getInstance().getLoginViewFactory().showView("loading_login_tag");
        return null;
    }

    @Override
    public void finish() {
        log(" finish");
        // Same teardown as the close button, without notifying the adapter.
        reMoveLoginView();
    }

    @Override
    public boolean isFinish() {
        // Reports true only after reMoveLoginView() has stopped a running timer.
        return isFinish;
    }

    @Override
    public void show(String type) {
        // Entry point: type picks the title and confirm-button texts.
        showEmailLoginView(type);
    }

    public void reMoveLoginView() {
        log(" view　移除");
        // Detaches the panel and then the backdrop, each only if it still has a parent, so calling
        // this twice is harmless.
        ViewGroup group = (ViewGroup) this.getParent();
        if (group != null) {
            group.removeView(this);
        }

        if (nonTouchView != null) {
            ViewGroup parent = (ViewGroup) nonTouchView.getParent();
            if (parent != null) {
                parent.removeView(nonTouchView);
            }
        }

        // onFinish() is called by hand to restore the button text and reset cunt, cancel() stops
        // further callbacks, and isFinish blocks any tick already queued.
        if (this.mCountDown != null) {
            this.mCountDown.onFinish();
            this.mCountDown.cancel();
            this.isFinish = true;
        }
        // Releases the keyboard helper attached in the constructor.
        if (keyBoardUtil!=null){
            keyBoardUtil.onDestroy();
        }
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        // Must be set before the user taps any button; see mLoginAdapter.
        this.mLoginAdapter = adapter;
    }

}
