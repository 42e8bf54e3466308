/*
 * Shows a modal dialog over the main activity that asks the user to retype the phone number tied
 * to the account before going on. show() takes the number out of the account string, removes any
 * earlier copy of the dialog, adds a touch-blocking mask and then this layout, and builds an icon,
 * headings, a notice with the masked number, an input field and a confirm button. Confirm compares
 * the typed text with the stored number. On a match it calls the ConfirmDialogCallback and
 * dismisses; otherwise it shows a toast and the dialog stays open. setStatus() and finish() route
 * the login flow to show() and dismiss().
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

public class PhoneChangeView extends RelativeLayout implements LoginViewListenable {

    /**
     * The number the user must retype. show() sets it and the confirm listener reads it at tap
     * time, so it always holds the value from the latest show().
     */
    private String phoneNumber;
    /**
     * Mask from the latest show(). The next show() removes it through dismiss() before creating a
     * new one.
     */
    private RelativeLayout maskLayout;

    /**
     * Set by setListener. When it is null, the close control still dismisses and a matching
     * confirm still dismisses, but nobody is notified.
     */
    private ConfirmDialogCallback callback;

    public PhoneChangeView(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
    }

    /**
     * Detaches the dialog and then the mask, checking each parent for null. This lets show() call
     * it on the first run, when nothing is attached yet.
     */
    private void dismiss() {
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

    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity main) {
        maskLayout = new RelativeLayout(main);
        // An alpha of 160 out of 255 darkens the screen behind to roughly 63 percent black.
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Swallow all touches so the content behind the dialog cannot be used
        maskLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        main.addContentView(maskLayout, maskParams);
    }

    /**
     * Adds a top-right wrapper holding a 20dp icon. The icon takes no clicks, so taps land on the
     * wrapper's listener.
     */
    private void addCloseButton(Activity main) {
        RelativeLayout closeLayout = new RelativeLayout(main);
        LayoutParams relativeLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(closeLayout, relativeLayoutParams);

        ImageView close = new ImageView(main);
        close.setClickable(false);
        close.setFocusable(false);
        close.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_closebtn"));
        LayoutParams closeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.width = CommonUtil.dip2px(main, 20);
        closeParams.height = CommonUtil.dip2px(main, 20);
        closeParams.setMargins(CommonUtil.dip2px(main, 20), CommonUtil.dip2px(main, 20), CommonUtil.dip2px(main, 20), 0);
        closeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeLayout.addView(close, closeParams);

        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells the callback before the views are removed.
                if (callback != null) {
                    callback.onDisMiss();
                }
                dismiss();
            }
        });
    }

    /**
     * account must not be null. Each call that passes the activity check first removes the dialog,
     * mask and children of an earlier call, then adds a new mask and the full set of children.
     */
    public void show(final String account) {
        // With an underscore, the text between the first and second underscore is kept: "ab_123"
        // gives "123", and so does "ab_123_x". Without one, the whole account is used. If nothing
        // follows the underscore, as in "ab_", split returns one element and index 1 throws
        // ArrayIndexOutOfBoundsException.
        phoneNumber = account;
        if (account.contains("_")) {
            phoneNumber = account.split("_")[1];
        }
        // phoneNumber is already updated here, even if the activity check below returns early.
        Activity main = (Activity) UserAppHelper.getInstance().getMainAct();
        if (main == null || main.isFinishing()) {
            return;
        }
        dismiss();
        // Clears the children of an earlier call. Otherwise they would stay, and the new views,
        // which reuse the same ids, would be stacked over them.
        removeAllViews();
        // The mask is added before the dialog, so it lies under the dialog in drawing order.
        addMask(main);
        setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sizes the dialog to 332 by 320 dp and centres it within the activity's content frame.
        params.width = CommonUtil.dip2px(main, 332);
        params.height = CommonUtil.dip2px(main, 320);
        params.gravity = Gravity.CENTER;
        main.addContentView(this, params);
        addCloseButton(main);

        ImageView phoneImg = new ImageView(main);
        // The ids form the chain that the layout rules follow: changeTxt sits right of the icon,
        // bindNotice below the icon, enterPhoneTxt below bindNotice, and the input row below
        // enterPhoneTxt. Changing an id means changing the rule that names it.
        phoneImg.setId(1004);
        int drawableId = CtUrlHelper.getIdByName("drawable", "login_phone");
        Drawable drawable = getResources().getDrawable(drawableId);
        // SRC_ATOP paints the colour over the icon's opaque pixels only and leaves its transparent
        // areas clear.
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#3C7DFF"), PorterDuff.Mode.SRC_ATOP));
        phoneImg.setImageDrawable(drawable);
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(CommonUtil.dip2px(main, 20), CommonUtil.dip2px(main, 54), 0, 0);
        addView(phoneImg, params1);

        TextView changeTxt = new TextView(main);
        changeTxt.setText(LoginUtils.getInstance().getStringByName( "jh_change_phone"));
        changeTxt.setTextColor(Color.parseColor("#2787F5"));
        changeTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenInt("jh_text_16"));
        LayoutParams params2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.RIGHT_OF,phoneImg.getId());
        params2.setMargins(CommonUtil.dip2px(main, 2), CommonUtil.dip2px(main, 50), 0, 0);
        addView(changeTxt, params2);

        TextView bindNotice = new TextView(main);
        bindNotice.setId(100023);
        // The notice shows the number extracted above, passed through maskAccount, not the raw
        // account string.
        bindNotice.setText(LoginUtils.getInstance().getStringByName( "jh_bind_notice") + LoginUtils.getInstance().maskAccount(phoneNumber));
        bindNotice.setTextColor(Color.BLACK);
        bindNotice.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenInt("jh_text_16"));
        LayoutParams params3 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.BELOW,phoneImg.getId());
        params3.setMargins(CommonUtil.dip2px(main, 20), CommonUtil.dip2px(main, 14), CommonUtil.dip2px(main, 20), 0);
        addView(bindNotice, params3);

        TextView enterPhoneTxt = new TextView(main);
        enterPhoneTxt.setId(100020);
        enterPhoneTxt.setText(LoginUtils.getInstance().getStringByName( "jh_enter_bind"));
        enterPhoneTxt.setTextColor(Color.parseColor("#3C7DFF"));
        enterPhoneTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenInt("jh_text_16"));
        LayoutParams params4 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.BELOW,bindNotice.getId());
        params4.setMargins(CommonUtil.dip2px(main, 20), CommonUtil.dip2px(main, 14), CommonUtil.dip2px(main, 20), 0);
        addView(enterPhoneTxt, params4);

        LinearLayout inputPhoneLayout = new LinearLayout(main);
        inputPhoneLayout.setOrientation(LinearLayout.HORIZONTAL);
        inputPhoneLayout.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_editview"));
        LayoutParams params5 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.width = CommonUtil.dip2px(main, 300);
        params5.height = CommonUtil.dip2px(main, 50);
        params5.addRule(RelativeLayout.BELOW,enterPhoneTxt.getId());
        params5.setMargins(CommonUtil.dip2px(main, 20), CommonUtil.dip2px(main, 16), CommonUtil.dip2px(main, 20), 0);
        addView(inputPhoneLayout, params5);

        final EditText inputPhone = new EditText(main);
        inputPhone.setSingleLine(true);

        inputPhone.setHint(LoginUtils.getInstance().getStringByName( "jh_com_phone"));
        inputPhone.setHintTextColor(Color.parseColor("#E5E5E5"));
        inputPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenInt("jh_text_14"));
        // With the EditText's own background removed, the login_editview drawable on the wrapping
        // row acts as the field's frame.
        inputPhone.setBackground(null);
        inputPhone.setTextColor(Color.parseColor("#3C3F41"));
        inputPhone.setInputType(2);
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params6.gravity = Gravity.CENTER_VERTICAL;
        inputPhoneLayout.addView(inputPhone, params6);

        Button confrimBtn = new Button(main);
        confrimBtn.setPadding(0, 0, 0, 0);
        confrimBtn.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue"));
        confrimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exact, case-sensitive match with no trimming. Typing "123 " against "123"
                // fails, shows the toast and keeps the dialog open.
                String s1 = inputPhone.getText().toString();
                if (phoneNumber.equals(s1)) {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    dismiss();
                } else {
                    LoginUtils.getInstance().showToast(LoginUtils.getInstance().getStringByName( "jh_dl_ent_phone"));
                }
            }
        });
        confrimBtn.setText(LoginUtils.getInstance().getStringByName( "jh_dl_next"));
        confrimBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getDimenInt("jh_text_button"));
        confrimBtn.setGravity(Gravity.CENTER);
        confrimBtn.setTextColor(Color.WHITE);
        LayoutParams params7 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 300dp button centred in the 332dp dialog leaves 16dp on each side. It sits 20dp above
        // the bottom edge.
        params7.width = CommonUtil.dip2px(main, 300);
        params7.height = CommonUtil.dip2px(main, 50);
        params7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params7.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params7.setMargins(0, 0, 0, CommonUtil.dip2px(main, 20));
        addView(confrimBtn, params7);
    }

    @Override
    public void finish() {
        dismiss();
    }

    @Override
    public void setStatus(String account) {
        show(account);
    }

    @Override
    public void setListener(DismissCallback _callback) {
        callback = (ConfirmDialogCallback) _callback;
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
