/*
 * Builds, in code, a modal account-cancellation notice over the main activity: a dimming mask that
 * swallows touches, then a rounded card with a close control, titles, scrolling notice text, an
 * agreement checkbox with a clickable link, a cancel button and a continue button. onTrigger leads
 * to showCancellationView, which assembles the widgets in order and ends by starting a 15-second
 * countdown that keeps continue disabled until it finishes. Continue proceeds only when the
 * checkbox is ticked: it opens a separate verification dialog through the dialog manager and then
 * removes this card and its mask. The close control and the cancel button report onDisMiss to the
 * listener from setCloseListener before dismissing, and the verification dialog's confirm and
 * dismiss events are forwarded to that same listener. finish dismisses the card and also finishes
 * the verification dialog if one was opened.
 */
package com.common.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.common.account.manager.AccountLoginManager;
import com.common.account.utils.LoginUtils;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;
import app.login.core.api.LoginView;
import app.login.api.LoginViewListenable;
import app.login.callback.ConfirmDialogCallback;
import app.login.callback.DismissCallback;

/**
 * Vertical orientation is set in the constructor, so children added in showCancellationView stack
 * top to bottom in the order they are added.
 */
public class CancellationView extends LinearLayout implements LoginViewListenable  {
    /**
     * Set only by setCloseListener; every use checks it for null first, so with no listener the
     * view still removes itself normally.
     */
    private ConfirmDialogCallback closeListener;

    // 日志标签
    private static final String LOG_TAG = "CancellationMainView ---";

    // 继续按钮
    private TextView continueView;

    // 继续按钮倒计时
    private int countdownSeconds = 15;

    // 计时器
    private CountDownTimer countDownTimer;

    // 计时器是否取消
    private boolean timerCancelled=false;

    // 屏幕短边长度
    private int screenSize;

    // 屏幕高度
    private int screenHeight;


    // 全屏遮罩层
    private RelativeLayout maskLayout;

    // 上下文
    private Context context;

    // 同意隐私协议的复选框
    private CheckBox policyCheckBox;
    /**
     * Holds the verification dialog returned by the dialog manager in registerCancelCheck so that
     * finish can close it; it stays null until continue is pressed with the box ticked.
     */
    private LoginViewListenable cancelSMSCommonVerifyView;


    /**
     * Only records sizes, orientation and the tag; no child views exist until showCancellationView
     * runs, so constructing the view alone shows nothing. screenSize is the shorter screen side,
     * e.g. 1080 wide and 2340 high gives 1080.
     */
    public CancellationView(Context context, String tag) {
        super(context);
        this.context = context;
        // 设置默认内边距
        setPadding(0, 0, 0, 0);
        // 计算屏幕尺寸
        screenSize = Math.min(
                CommonUtil.getScreenWidth(context),
                CommonUtil.getScreenHeight(context)
        );
        // 计算屏幕高度
        screenHeight = CommonUtil.getScreenHeight(context);
        // 设置为垂直布局
        this.setOrientation(LinearLayout.VERTICAL);
        // 设置标签
        this.setTag(tag);
    }

    /**
     * 关闭弹窗
     */
    private void dismiss() {
        logMessage(" 移除 view");
        // The card and the mask are removed separately because each was attached to the content
        // view on its own; each parent is null-checked, so calling this before showing or a second
        // time removes nothing and does not fail.
        ViewGroup v = (ViewGroup)this.getParent();
        if(v != null){
            v.removeView(this);
        }
        if(maskLayout != null) {
            v = (ViewGroup)maskLayout.getParent();
            if(v != null) {
            v.removeView(maskLayout);}
        }
        if(countDownTimer!=null){
            // onFinish is called by hand before cancel so the continue label and countdownSeconds
            // return to their resting values; CountDownTimer.cancel alone stops the ticks without
            // running onFinish.
            countDownTimer.onFinish();
            countDownTimer.cancel();
            // Read by onTick so that a tick arriving after dismissal leaves the label untouched.
            timerCancelled=true;
        }
    }


    /**
     * 启动倒计时
     */
    private void startCountdown() {
        // Returns when showCancellationView has not yet created the continue view, since there is
        // nothing to count down on.
        if (continueView == null) return;

        // Disabled again here because setOnClickListener in showCancellationView turns a view
        // clickable.
        continueView.setClickable(false);

        // With countdownSeconds at 15 the timer runs 15000 ms with a tick every 1000 ms;
        // CountDownTimer delivers its first onTick right after start, so the label shows (14)s
        // almost at once and (13)s a second later.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (timerCancelled) return;

                // The shown number is the field decremented once per tick received, not derived
                // from millisUntilFinished, so a skipped final tick leaves the label above zero
                // until onFinish replaces it.
                countdownSeconds--;
                if (continueView != null) {
                    continueView.setText(LoginUtils.getInstance().getStringByName("jh_zx_continue")
                            + "(" + countdownSeconds + ")s");
                    continueView.setTextColor(Color.GRAY);
                }
            }

            @Override
            public void onFinish() {
                // Re-enables continue and restores the plain label; countdownSeconds returns to 15
                // only when continueView exists, ready for the next full countdown.
                if (continueView != null) {
                    continueView.setClickable(true);
                    continueView.setText(LoginUtils.getInstance().getStringByName("jh_zx_continue"));
                    countdownSeconds = 15;
                }
            }
        };

        countDownTimer.start();
    }

    /**
     * 添加半透明遮罩层
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addMaskLayer(Activity activity) {
        // 创建全屏遮罩
        maskLayout = new RelativeLayout(activity);
        // Alpha 160 of 255 dims the activity to roughly 63 percent black while leaving it visible
        // underneath.
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));

        // 设置触摸事件拦截，防止点击穿透
            maskLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true; // 拦截触摸事件
                }
            });


        // 添加到内容视图
        activity.addContentView(
                maskLayout,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                )
        );
    }


    /**
     * Every log line goes through LoginUtils.logDebug with LOG_TAG as its prefix.
     */
    private void logMessage(String s){
        LoginUtils.logDebug(LOG_TAG + s);
    }

    /**
     * 创建关闭按钮
     */
    private void addCloseButton(Activity context) {
        // The wrapper, not the icon, takes the clicks; because it is added right after the card is
        // attached, it becomes the first child at the top of the card, and Gravity.RIGHT pushes it
        // to the right edge.
        RelativeLayout closeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(closeLayout, layoutParams);

        ImageView closeImage = new ImageView(context);
        // The icon is neither clickable nor focusable, so taps on it fall through to the
        // closeLayout listener.
        closeImage.setClickable(false);
        closeImage.setFocusable(false);

        // Drawable ids are resolved by resource name at run time through CtUrlHelper, as are the
        // other backgrounds in this view.
        int resId = CtUrlHelper.getIdByName("drawable", "login_closebtn");
        closeImage.setBackgroundResource(resId);

        RelativeLayout.LayoutParams imgParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
        // A 20 dp icon with 20 dp left, top and right margins makes the wrapping layout about 60
        // dp wide and 40 dp tall, a tap area larger than the icon itself.
        imgParams.width = CommonUtil.dip2px(context, 20);
        imgParams.height = CommonUtil.dip2px(context, 20);
        imgParams.setMargins(
                CommonUtil.dip2px(context, 20),
                CommonUtil.dip2px(context, 20),
                CommonUtil.dip2px(context, 20),
                0
        );
        imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeLayout.addView(closeImage, imgParams);

        // 设置关闭按钮点击事件
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears onDisMiss before the card and mask are removed.
                logMessage(" 关闭");
                if (closeListener != null) {
                    closeListener.onDisMiss();
                }
                dismiss();
            }
        });
    }

    /**
     * 根据方向调整间距
     */
    private int adjustForOrientation(int baseValue) {
        // Orientation is read from the main activity held by UserAppHelper rather than the view's
        // own context; in landscape the value is halved with integer division, so 20 becomes 10, 8
        // becomes 4 and 5 would become 2.
        boolean isPortrait = BaseActivityHelper.isPortrait(
                (Activity) UserAppHelper.getInstance().getMainAct()
        );
        return isPortrait ? baseValue : (baseValue / 2);
    }


    @Override
    public  LoginView registerCancelCheck() {
        // Opens the verification dialog under a fixed tag; its confirm and dismiss events are
        // passed to this view's closeListener, so the caller learns the outcome of verification
        // through the same listener it gave this view. onNoUiMiss does nothing.
        cancelSMSCommonVerifyView = (LoginViewListenable) AccountLoginManager.getInstance().getDialogManager().showDialog(
                "Cancellation_Check_tag", "" , new ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                if (closeListener != null) {
                    closeListener.onConfirm();
                }
            }

            @Override
            public void onDisMiss() {

                if (closeListener != null) {
                    closeListener.onDisMiss();
                }


            }

            @Override
            public void onNoUiMiss() {

            }
        });

        // Callers receive null; the opened dialog is reachable only through
        // cancelSMSCommonVerifyView.
        return null;
    }

    @Override
    public void finish() {
        logMessage("finish");
        // Removes this card and mask first, then closes the verification dialog if continue had
        // opened one.
        dismiss();
        if (cancelSMSCommonVerifyView != null) {
            cancelSMSCommonVerifyView.finish();
        }
    }

    /**
     * 显示注销主页面View
     */
    public void showCancellationView() {
        // The children of an earlier showing are removed and all are built again on each call, so
        // this must run only while the view has no parent. addContentView refuses a view that is
        // already attached.
        logMessage(" showCancellationView 注销主页面 view");
        // The card is hosted by the main activity from UserAppHelper; when that is missing or
        // finishing the method returns before anything is built or attached.
        Activity context = (Activity) UserAppHelper.getInstance().getMainAct();
        if (context == null || context.isFinishing()) return;
        removeAllViews();

        // 1. 添加遮罩层
        addMaskLayer(context);

        // 2. 配置主容器
        this.setBackgroundResource(
                CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white")
        );

        FrameLayout.LayoutParams mainParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
        // Width is the smaller of 360 dp and the screen width minus 20 px; if 360 dp comes to 1080
        // px on a 1080 px wide screen, the card gets 1060 px.
        mainParams.width = Math.min(
                CommonUtil.dip2px(context, 360),
                CommonUtil.getScreenWidth(context) - 20
        );

        // 横屏时调整高度
        boolean isPortrait = BaseActivityHelper.isPortrait(context);
        // Only landscape rewrites screenHeight, to the screen height less 20; portrait keeps the
        // value from the constructor.
        if (!isPortrait) {
            screenHeight = CommonUtil.getScreenHeight(context) - 20;
        }

        mainParams.gravity = Gravity.CENTER;
        // Added after the mask, so the card lies above it in the content view and receives the
        // touches the mask would otherwise swallow.
        context.addContentView(this, mainParams);

        // 3. 添加关闭按钮
        addCloseButton(context);

        // 4. 主标题
        TextView title = new TextView(context);
        // Strings and text sizes here and below are looked up by resource name through LoginUtils
        // rather than through generated resource constants.
        title.setText(LoginUtils.getInstance().getStringByName("jh_zx_policy"));
        title.setId(100013);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                LoginUtils.getInstance().getDimenInt("jh_text_20"));
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LinearLayout.LayoutParams titleParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        titleParams.setMargins(0, 0, CommonUtil.dip2px(context, 10), 0);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(title, titleParams);

        // 5. 副标题
        TextView subtitle = new TextView(context);
        subtitle.setText(LoginUtils.getInstance().getStringByName("jh_zx_policy_notice"));
        subtitle.setId(100010);
        subtitle.setTextColor(Color.parseColor("#FF3875F6"));
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                LoginUtils.getInstance().getDimenInt("jh_text_18"));
        subtitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LinearLayout.LayoutParams subtitleParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        // This top margin and those below pass through adjustForOrientation, so vertical spacing
        // halves in landscape: 20 dp in portrait, 10 dp in landscape.
        subtitleParams.setMargins(
                CommonUtil.dip2px(context, 20),
                CommonUtil.dip2px(context, adjustForOrientation(20)),
                CommonUtil.dip2px(context, 10),
                0
        );
        addView(subtitle, subtitleParams);

        // 6. 内容滚动区域
        ScrollView scrollView = new ScrollView(context);
        scrollView.setId(100015);
        scrollView.setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams scrollViewParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        // The scroll area gets a fixed 320 dp width, independent of the card width computed above.
        scrollViewParams.width = CommonUtil.dip2px(context, 320);
        scrollViewParams.setMargins(
                CommonUtil.dip2px(context, 20),
                CommonUtil.dip2px(context, adjustForOrientation(16)),
                CommonUtil.dip2px(context, 20),
                0
        );
        addView(scrollView, scrollViewParams);

        // 滚动区域内容
        LinearLayout scrollContent = new LinearLayout(context);
        scrollContent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams scrollContentParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        scrollContentParams.gravity = Gravity.CENTER_HORIZONTAL;
        scrollViewParams.weight = 1.0f;
        // scrollContent receives the notice texts that addScrollText appends next.
        scrollView.addView(scrollContent, scrollContentParams);

        // 滚动区域文本
        addScrollText(context, scrollContent);

        // 7. 协议复选框区域
        LinearLayout agreementLayout = new LinearLayout(context);
        agreementLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams agreementParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        agreementParams.setMargins(
                CommonUtil.dip2px(context, 20),
                CommonUtil.dip2px(context, adjustForOrientation(20)),
                CommonUtil.dip2px(context, 20),
                0
        );
        addView(agreementLayout, agreementParams);

        // 复选框
        policyCheckBox = new CheckBox(context);
        int radioResId = CtUrlHelper.getIdByName("drawable", "login_redio_selector");
        // The default check mark is removed and the selector drawable set as background, so the
        // checked state is drawn only by that drawable.
        policyCheckBox.setButtonDrawable(null);
        policyCheckBox.setBackgroundResource(radioResId);
        LinearLayout.LayoutParams checkParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        checkParams.gravity = Gravity.CENTER_VERTICAL;
        checkParams.width = CommonUtil.dip2px(context, 18);
        checkParams.height = CommonUtil.dip2px(context, 18);
        checkParams.setMargins(CommonUtil.dip2px(context, 10),
                0,
                CommonUtil.dip2px(context, 6),
                0
        );
        // agreementLayout runs horizontally: the checkbox, then a single TextView that will hold
        // the first text, the clickable link and the trailing text.
        agreementLayout.addView(policyCheckBox, checkParams);

        // 第一部分协议文本
        TextView agreementPart1 = new TextView(context);
        agreementPart1.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                LoginUtils.getInstance().getDimenInt("jh_text_14"));
        agreementPart1.setText(LoginUtils.getInstance().getStringByName("jh_zx_policy_xy1"));
        agreementPart1.setTextColor(Color.BLACK);

        LinearLayout.LayoutParams part1Params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        checkParams.gravity = Gravity.CENTER_VERTICAL;
        agreementLayout.addView(agreementPart1, part1Params);

        // 可点击的协议文本
        SpannableString clickablePart = new SpannableString(
                LoginUtils.getInstance().getStringByName("jh_zx_policy_xy2")
        );

        // Tapping the link only logs the full text of the TextView it sits in; nothing is opened.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                TextView tv = (TextView) widget;
                logMessage(tv.getText().toString());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link styling, such as the underline, and the color is
                // then overridden to red.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF0000"));
            }
        };

        // The span covers the whole second string, so every character of it is tappable.
        clickablePart.setSpan(clickableSpan, 0, clickablePart.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        agreementPart1.setMovementMethod(LinkMovementMethod.getInstance());
        agreementPart1.append(clickablePart);

        // 第二部分协议文本
        SpannableString agreementPart2 = new SpannableString(
                "" + LoginUtils.getInstance().getStringByName("jh_zx_policy_xy3")
        );
        // The third string follows the link as plain text with no span.
        agreementPart1.append(agreementPart2);

        // 8. 取消按钮
        Button cancelButton = new Button(context);
        cancelButton.setPadding(0, 0, 0, 0);
        int cancelBtnBg = CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue");
        cancelButton.setBackgroundResource(cancelBtnBg);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logMessage(" 点击取消");
                // Cancel takes the same path as the close control: onDisMiss to the listener, then
                // removal of card and mask.
                if (closeListener != null) {
                    closeListener.onDisMiss();
                }
                dismiss();
            }
        });

        cancelButton.setText(LoginUtils.getInstance().getStringByName("jh_zx_close"));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                LoginUtils.getInstance().getDimenInt("jh_text_button"));
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams cancelBtnParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        // The cancel button is a fixed 300 by 50 dp, centered under the agreement row.
        cancelBtnParams.width = CommonUtil.dip2px(context, 300);
        cancelBtnParams.height = CommonUtil.dip2px(context, 50);
        cancelBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
        cancelBtnParams.setMargins(
                0,
                CommonUtil.dip2px(context, adjustForOrientation(20)),
                0,
                0
        );
        addView(cancelButton, cancelBtnParams);

        // 9. 继续按钮
        continueView = new TextView(context);
        continueView.setId(100017);
        continueView.setBackgroundColor(Color.WHITE);

        continueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logMessage(" 点击继续");
                // policyCheckBox is read at tap time; when ticked, the verification dialog opens
                // before this card is dismissed, otherwise a toast asks for agreement and the card
                // stays.
                if (policyCheckBox.isChecked()) {
                    // 打开注销校验界面
                    registerCancelCheck();
                    // dismiss here also runs the timer's onFinish and cancels it, so no tick
                    // updates the removed button.
                    dismiss();
                } else {
                    LoginUtils.getInstance().showToast(
                            LoginUtils.getInstance().getStringByName("jh_zx_policy_gx")
                    );
                }
            }
        });

        continueView.setText(LoginUtils.getInstance().getStringByName("jh_zx_continue"));
        continueView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                LoginUtils.getInstance().getDimenInt("jh_text_button"));
        continueView.setGravity(Gravity.CENTER);
        // Must come after setOnClickListener, which turns clickable on; the button stays inert
        // until the countdown's onFinish enables it.
        continueView.setClickable(false);
        // Grey text marks continue as waiting; onTick keeps it grey while counting down.
        continueView.setTextColor(Color.parseColor("#FF898989"));

        LinearLayout.LayoutParams continueParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        continueParams.gravity = Gravity.CENTER_HORIZONTAL;
        continueParams.height = CommonUtil.dip2px(context, 46);
        continueParams.setMargins(
                0,
                CommonUtil.dip2px(context, adjustForOrientation(8)),
                0,
                CommonUtil.dip2px(context,
                        CommonUtil.dip2px(context, adjustForOrientation(8)))
        );
        // continueView is assigned before startCountdown runs, which that method needs to begin
        // counting.
        addView(continueView, continueParams);

        // 10. 启动倒计时
        startCountdown();
    }

    /**
     * 添加滚动区域的文本内容
     */
    private void addScrollText(Context context, LinearLayout parent) {
        // 标题1
        TextView title1 = new TextView(context);
        // Three texts stack in the vertical scroll content: a bold heading, a shaded description
        // and a plain notice beneath it.
        title1.setText(LoginUtils.getInstance().getStringByName("jh_zx_policy_bz"));
        title1.setId(100014);
        title1.setTextColor(Color.BLACK);
        title1.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                LoginUtils.getInstance().getDimenInt("jh_text_16"));
        title1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LinearLayout.LayoutParams params1 =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        params1.setMargins(
                0,
                CommonUtil.dip2px(context, adjustForOrientation(10)),
                CommonUtil.dip2px(context, 10),
                0
        );
        parent.addView(title1, params1);

        // 描述1
        TextView desc1 = new TextView(context);
        desc1.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                LoginUtils.getInstance().getDimenInt("jh_text_16"));
        // The shaded background sets the first description apart from the notice below it, which
        // has a white background.
        desc1.setBackgroundColor(Color.parseColor("#FFF1F5FF"));
        desc1.setText(LoginUtils.getInstance().getStringByName("jh_zx_policy_down"));
        desc1.setTextColor(Color.GRAY);

        LinearLayout.LayoutParams params2 =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        params2.setMargins(0, CommonUtil.dip2px(context, 10), 0, 0);
        parent.addView(desc1, params2);

        // 描述2
        TextView desc2 = new TextView(context);
        desc2.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                LoginUtils.getInstance().getDimenInt("jh_text_14"));
        desc2.setBackgroundColor(Color.WHITE);
        desc2.setText(LoginUtils.getInstance().getStringByName("jh_zx_policy_notice_down"));
        desc2.setTextColor(Color.BLACK);

        LinearLayout.LayoutParams params3 =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        params3.setMargins(0, CommonUtil.dip2px(context, 10), 0, 0);
        parent.addView(desc2, params3);
    }
    @Override
    public void onTrigger(String action) {
        // The action string is ignored; any trigger rebuilds and shows the card.
        showCancellationView();
    }

    @Override
    public void setCloseListener(DismissCallback listener) {
        // The listener must also be a ConfirmDialogCallback or this cast throws
        // ClassCastException; the verification path in registerCancelCheck calls onConfirm on it.
        this.closeListener= (ConfirmDialogCallback) listener;

    }

    private void reset() {}

    @Override
    public boolean isCancelable() {
        // Always reports the view as not cancelable; it closes through the close control, the
        // cancel button, continue or finish.
        return false;
    }

}
