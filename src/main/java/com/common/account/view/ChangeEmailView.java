/*
 * Shows a modal panel over the main activity that asks the user to type in the account value it
 * was given before going on. showEmailDialog builds a dim, touch-swallowing mask and then the
 * centered panel in the activity's content frame. It fills the panel with an icon, texts, an input
 * row and an OK button. A matching entry reports onConfirm to the listener and removes both views.
 * A mismatch shows a toast and leaves the panel open, and the close button reports onDisMiss. show
 * and finish route to showEmailDialog and dismiss, so setListener should come before show for the
 * callbacks to fire.
 */
package com.common.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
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

import com.common.account.utils.LoginUtils;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

import app.login.sdk.api.LoginView;
import app.login.api.LoginViewListenable;
import app.login.callback.ConfirmDialogCallback;
import app.login.callback.DismissCallback;

public class ChangeEmailView extends RelativeLayout implements LoginViewListenable {
    /**
     * Set through setListener; the close button and a matching OK tap both notify it, and each use
     * is null-checked, so the panel still opens and closes with no listener set.
     */
    private ConfirmDialogCallback listener;
    private static final String TAG = "login ChangeEmail ---";
    /**
     * Recreated on every show and kept here so dismiss can detach it from the activity content
     * together with the panel itself.
     */
    private RelativeLayout maskLayout;

    /**
     * Zero padding means the child margins set in showEmailDialog are measured straight from the
     * panel's edges; the tag is stored with setTag.
     */
    public ChangeEmailView(Context context, String tag) {
        super(context);
        this.setPadding(0, 0, 0, 0);
        this.setTag(tag);
    }

    /**
     * Detaches the panel and then the mask, each only if it still has a parent, so repeated calls
     * or a call before any show do nothing. Children are left in place; showEmailDialog clears
     * them with removeAllViews before rebuilding.
     */
    private void dismiss() {
        ViewGroup viewGroup = (ViewGroup) this.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
        if (maskLayout != null) {
            ViewGroup parent = (ViewGroup) maskLayout.getParent();
            if (parent != null) {
                parent.removeView(maskLayout);
            }
        }
    }

    /**
     * The click listener sits on a wrap-content container pinned top-right rather than on the
     * icon, so the tappable area includes the 20 dp margins around the 20 dp icon. A tap notifies
     * onDisMiss first and then removes the panel.
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout closeRel = new RelativeLayout(activity);
        RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(closeRel, relParam);

        ImageView closeView = new ImageView(activity);
        // The icon takes no clicks or focus, so taps on it fall through to closeRel's listener.
        closeView.setClickable(false);
        closeView.setFocusable(false);
        closeView.setBackgroundResource(CtUrlHelper
                .getIdByName("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = CommonUtil.dip2px(activity, 20);
        params.height = CommonUtil.dip2px(activity, 20);
        params.setMargins(CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 20), 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeRel.addView(closeView, params);
        closeRel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDisMiss();
                }
                dismiss();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMaskLayer(Activity activity) {
        maskLayout = new RelativeLayout(activity);
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        maskLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        FrameLayout.LayoutParams maskParam = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        activity.addContentView(maskLayout, maskParam);
    }

    /**
     * Every message gets the TAG prefix before it reaches LoginUtils.logDebug.
     */
    private void log(String msg) {
        LoginUtils.logDebug(TAG + msg);
    }

    /**
     * 展示邮箱绑定
     */
    public void showEmailDialog(String phoneNum) {
        // The host activity comes from UserAppHelper, not from the constructor context; if it is
        // missing or finishing, nothing is built and any earlier panel stays as it was.
        Activity activity = (Activity) UserAppHelper.getInstance().getMainAct();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A second call first removes the dialog, mask and children of the earlier one.
        dismiss();
        removeAllViews();
        // The mask goes into the content frame before the panel, and later children of that frame
        // draw above earlier ones, so this order keeps the panel above the dim layer.
        addMaskLayer(activity);
        this.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The panel is a 332 x 320 dp box centered in the content frame; the 300 dp input row and
        // button below are sized to fit inside it.
        params.width = CommonUtil.dip2px(activity, 332);
        params.height = CommonUtil.dip2px(activity, 320);
        params.gravity = Gravity.CENTER;
        activity.addContentView(this, params);
        addCloseButton(activity);

        ImageView imag = new ImageView(activity);
        // The text beside the icon and the text below it anchor to this id through RIGHT_OF and
        // BELOW. Ids 100023 and 100020 play the same role further down the column.
        imag.setId(1004);
        int imgId = CtUrlHelper.getIdByName("drawable", "login_email");
        Drawable sendDraw = getResources().getDrawable(imgId);
        // SRC_ATOP paints the color only over the drawable's non-transparent pixels, so the icon
        // keeps its shape and takes on the blue tint.
        sendDraw.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#3C7DFF"), PorterDuff.Mode.SRC_ATOP));
        imag.setImageDrawable(sendDraw);
        RelativeLayout.LayoutParams iparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iparams.setMargins(CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 49), 0, 0);
        this.addView(imag, iparams);

        TextView sendText = new TextView(activity);
        sendText.setText(LoginUtils.getInstance().getString("jh_change_email"));
        sendText.setTextColor(Color.parseColor("#3C7DFF"));
        sendText.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getTextSize("jh_text_16"));
        RelativeLayout.LayoutParams sparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sparams.addRule(RelativeLayout.RIGHT_OF, imag.getId());
        sparams.setMargins(CommonUtil.dip2px(activity, 2), CommonUtil.dip2px(activity, 45), 0, 0);
        this.addView(sendText, sparams);

        TextView maskText = new TextView(activity);
        maskText.setId(100023);
        log("maknum befo" + phoneNum);
        log("maknum " + LoginUtils.getInstance().maskAccount(phoneNum));
        // The text shows maskAccount's form of the value, while the OK check compares the typed
        // text against the raw phoneNum.
        maskText.setText(LoginUtils.getInstance().getString("jh_bind_notice") + LoginUtils.getInstance().maskAccount(phoneNum));
        maskText.setTextColor(Color.BLACK);
        maskText.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getTextSize("jh_text_16"));
        RelativeLayout.LayoutParams mparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mparams.addRule(RelativeLayout.BELOW, imag.getId());
        mparams.setMargins(CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 14), CommonUtil.dip2px(activity, 20), 0);
        this.addView(maskText, mparams);

        TextView inputText = new TextView(activity);
        inputText.setId(100020);
        inputText.setText(LoginUtils.getInstance().getString("jh_enter_bind"));
        inputText.setTextColor(Color.parseColor("#3C7DFF"));
        inputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getTextSize("jh_text_16"));
        RelativeLayout.LayoutParams iparam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iparam.addRule(RelativeLayout.BELOW, maskText.getId());
        iparam.setMargins(CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 14), CommonUtil.dip2px(activity, 20), 0);
        this.addView(inputText, iparam);
        // The row is 300 dp wide after a 20 dp left margin, so it ends at 320 of the panel's 332
        // dp.
        LinearLayout editLayout = new LinearLayout(activity);
        editLayout.setOrientation(LinearLayout.HORIZONTAL);
        editLayout.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_editview"));
        RelativeLayout.LayoutParams eparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        eparams.width = CommonUtil.dip2px(activity, 300);
        eparams.height = CommonUtil.dip2px(activity, 50);
        eparams.addRule(RelativeLayout.BELOW, inputText.getId());
        eparams.setMargins(CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 16), CommonUtil.dip2px(activity, 20), 0);
        this.addView(editLayout, eparams);

        final EditText editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setHint(LoginUtils.getInstance().getString("jh_com_email"));
        editText.setHintTextColor(Color.parseColor("#E5E5E5"));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getTextSize("jh_text_15"));
        // With the EditText's own background removed, editLayout's drawable alone frames the
        // field.
        editText.setBackground(null);
        editText.setTextColor(Color.parseColor("#3C3F41"));
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params1.gravity = Gravity.CENTER_VERTICAL;
        editLayout.addView(editText, params1);

        Button okButton = new Button(activity);
        okButton.setPadding(0, 0, 0, 0);
        okButton.setBackgroundResource(CtUrlHelper.getIdByName("drawable",
                "login_shape_round_bg_blue"));
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 输入需与当前绑定的账号一致才可继续
                if (phoneNum.equals(editText.getText().toString())) {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    // The listener is called before removal, so onConfirm runs while the panel is
                    // still attached.
                    dismiss();
                } else {
                    LoginUtils.getInstance().showToast(LoginUtils.getInstance().getString("jh_dl_ent_email"));
                }
            }
        });

        okButton.setText(LoginUtils.getInstance().getString("jh_dl_next"));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getTextSize("jh_text_button"));
        okButton.setGravity(Gravity.CENTER);
        okButton.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        okParams.width = CommonUtil.dip2px(activity, 300);
        okParams.height = CommonUtil.dip2px(activity, 45);
        // Bottom-anchored and centered: (332 - 300) / 2 leaves 16 dp on each side, and the button
        // sits 15 dp above the panel's bottom edge.
        okParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        okParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        okParams.setMargins(0, 0, 0, CommonUtil.dip2px(activity, 15));
        this.addView(okButton, okParams);
    }

    @Override
    public void finish() {
        dismiss();
    }

    @Override
    public void show(String phone) {
        showEmailDialog(phone);
    }
    @Override
    public LoginView getCallback() {
        return null;
    }

    @Override
    public void setListener(DismissCallback close) {
        listener = (ConfirmDialogCallback) close;
    }

    @Override
    public boolean isDismissed() {
        return false;
    }

}
