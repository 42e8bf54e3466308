/*
 * Shows a fixed-size modal dialog over the main activity saying that binding to an existing
 * account failed, with a close control and two buttons. show() adds a dimming, touch-blocking mask
 * and then this layout to the activity's content, and builds the children. Every control first
 * reports to the stored ActionCallback and then calls dismiss(), which detaches both the dialog
 * and the mask. A callback must be set through setListener() before a tap for anyone to be told.
 * setStatus() and finish() let the login flow drive show() and dismiss() through
 * LoginViewListenable.
 */
package com.common.account.view;

import app.login.callback.ActionCallback;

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

import com.common.account.utils.LoginUtils;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

import app.login.sdk.api.LoginView;
import app.login.api.LoginViewListenable;
import app.login.callback.DismissCallback;

public class BindFailView extends RelativeLayout implements LoginViewListenable {

    /**
     * Prefix put in front of every debug line written through logMessage.
     */
    private static final String TAG = "LoginTouristBindFailView ---";
    /**
     * Set only by setListener and null until then; taps still dismiss the dialog when it is null,
     * but nobody is notified.
     */
    private ActionCallback callback;

    /**
     * Mask from the most recent show(). dismiss() removes only the mask this field points to,
     * because each show() replaces the reference.
     */
    private RelativeLayout maskLayout;

    /**
     * Padding is zeroed so that children are placed by their own margins alone. The tag is kept on
     * the view with setTag.
     */
    public BindFailView(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
    }

    private void logMessage(String s) {
        LoginUtils.logDebug(TAG + s);
    }

    /**
     * Sized to match the whole content area. show() adds it before the dialog, so it covers
     * everything else but is drawn under the dialog.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity activity) {
        maskLayout = new RelativeLayout(activity);
        // An alpha of 160 out of 255 darkens what lies behind to roughly 63 percent black.
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Swallow all touches so the content behind the dialog cannot be used
        maskLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(maskLayout, maskParams);

    }

    /**
     * Removes the dialog and then the mask from whatever parents hold them. Each step checks for a
     * null parent, so calling this before show() or a second time does nothing but log.
     */
    private void dismiss() {
        logMessage(" view 移除");
        ViewGroup parent = ((ViewGroup) this.getParent());
        if (parent != null) {
            parent.removeView(this);
        }
        if (maskLayout != null) {
            ViewGroup maskParent = ((ViewGroup) maskLayout.getParent());
            if (maskParent != null) {
                maskParent.removeView(this.maskLayout);
            }

        }
    }

    /**
     * Adds a wrapper pinned to the top-right corner that holds a 20dp icon with 20dp margins on
     * its top, left and right. This makes the area that takes taps larger than the icon.
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout closeLayout = new RelativeLayout(activity);
        LayoutParams relativeLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(closeLayout, relativeLayoutParams);

        ImageView close = new ImageView(activity);
        // The icon itself takes no clicks, so taps reach closeLayout, whose listener does the
        // work.
        close.setClickable(false);
        close.setFocusable(false);
        close.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_closebtn"));
        LayoutParams closeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.width = CommonUtil.dip2px(activity, 20);
        closeParams.height = CommonUtil.dip2px(activity, 20);
        closeParams.setMargins(CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 20),
                CommonUtil.dip2px(activity, 20), 0);
        closeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeLayout.addView(close, closeParams);

        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                logMessage(" 关闭");
                // The close control maps to onDisMiss. The callback runs before dismiss(), so it
                // still sees the dialog attached.
                if (callback != null) {
                    callback.onDisMiss();
                }
                dismiss();
            }
        });
    }

    /**
     * Returns early with nothing attached when the main activity is missing or finishing, or when
     * the dialog is already attached. Each successful call adds a new mask and new children.
     */
    public void show() {
        logMessage(" showBindFailView 绑定已存在的账号失败弹窗");
        Activity main = (Activity) UserAppHelper.getInstance().getMainAct();
        // A non-null parent means the view is still attached from an earlier show(). A second call
        // made while the dialog shows therefore adds nothing.
        if (main == null || main.isFinishing() || getParent() != null) {
            return;
        }
        // The mask goes in first and the dialog second, so the dialog is stacked above the mask.
        addMask(main);
        this.setBackgroundResource(
                CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sizes the dialog to 340 by 260 dp and centres it within the activity's content frame.
        params.width = CommonUtil.dip2px(main, 340);
        params.height = CommonUtil.dip2px(main, 260);
        params.gravity = Gravity.CENTER;
        main.addContentView(this, params);
        addCloseButton(main);

        TextView bindNotice = new TextView(main);
        bindNotice.setText(LoginUtils.getInstance().getStringByName("jh_dl_bind_exist"));
        bindNotice.setId(100014);
        bindNotice.setTextColor(Color.BLACK);
        bindNotice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams params3 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The notice sits 72dp from the top with 20dp side margins, below the row taken by the
        // close control.
        params3.setMargins(CommonUtil.dip2px(main, 20), CommonUtil.dip2px(main, 72),
                CommonUtil.dip2px(main, 20), 0);
        addView(bindNotice, params3);

        Button receiveBtn = new Button(main);
        receiveBtn.setPadding(0, 0, 0, 0);
        receiveBtn.setBackgroundResource(
                CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_gray"));
        receiveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                logMessage(" 直接登录");
                if (callback != null) {
                    // The left button maps to onShow, the right button to onHide and the close
                    // control to onDisMiss. Callers tell the three outcomes apart by this mapping.
                    callback.onShow();
                }
                dismiss();
            }
        });
        receiveBtn.setText(LoginUtils.getInstance().getStringByName("jh_dl_bind_login"));
        receiveBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenInt("jh_text_button"));
        receiveBtn.setGravity(Gravity.CENTER);
        receiveBtn.setTextColor(Color.parseColor("#3875F6"));
        LayoutParams params5 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both buttons are 138dp wide with 20dp outer margins in a 340dp dialog, so 340 − 2 × (138
        // + 20) = 24dp of space separates them.
        params5.width = CommonUtil.dip2px(main, 138);
        params5.height = CommonUtil.dip2px(main, 45);
        params5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params5.setMargins(CommonUtil.dip2px(main, 20), 0, 0,
                CommonUtil.dip2px(main, 28));
        addView(receiveBtn, params5);

        Button playBtn = new Button(main);
        playBtn.setPadding(0, 0, 0, 0);
        playBtn.setBackgroundResource(
                CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue"));
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                logMessage(" 绑定其它账号");

                if (callback != null) {
                    // The right button reports onHide, and the dialog is then removed just as with
                    // the other controls.
                    callback.onHide();
                }
                dismiss();
            }
        });
        playBtn.setText(LoginUtils.getInstance().getStringByName("jh_dl_bind_other"));
        playBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenInt("jh_text_button"));
        playBtn.setGravity(Gravity.CENTER);
        playBtn.setTextColor(Color.parseColor("#FFFFFF"));
        LayoutParams params6 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params6.width = CommonUtil.dip2px(main, 138);
        params6.height = CommonUtil.dip2px(main, 45);
        params6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params6.setMargins(0, 0, CommonUtil.dip2px(main, 20),
                CommonUtil.dip2px(main, 28));
        addView(playBtn, params6);

    }

    @Override
    public void finish() {
        logMessage(" finish");
        dismiss();
    }

    @Override
    public void setStatus(String account) {
        show();
    }

    @Override
    public void setListener(DismissCallback _callback) {
        callback = (ActionCallback) _callback;
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public LoginView getContentView() {
        return null;
    }
}
