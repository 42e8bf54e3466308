/*
 * Shows an email-confirmation dialog, centred on the main activity over a touch-blocking backdrop.
 * It displays a notice built from the expected value and asks the user to type that value again.
 * show(data) passes data on as the expected value. The button compares the typed text with that
 * value exactly: on a match it calls the bound listener's onConfirm and removes the dialog,
 * otherwise it shows a toast and stays open. The top-right close area calls onDisMiss and then
 * removes the dialog. With no listener bound, both controls still remove the dialog.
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

import com.common.account.core.IBindView;
import com.common.account.core.IView;
import com.common.account.listener.LoginConAndCanListener;
import com.common.account.listener.LoginViewListener;
import com.common.account.utils.LoginUtils;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

/**
 * email变更
 */
public class LoginChangeEmailView extends RelativeLayout implements IBindView {


    private static final String TAG = "login ChangeEmail ---";
    /**
     * Set by bindListener and null until then; each callback checks it for null before calling it.
     */
    private LoginConAndCanListener mListener;
    /**
     * Backdrop layer, null until the first successful showChangePhoneView.
     */
    private RelativeLayout nonTouchView;

    @Override
    public IView createNext() {
        return null;
    }

    @Override
    public boolean isFinish() {
        return false;
    }

    /**
     * Only sets zero padding and the tag; the layout is built in showChangePhoneView.
     */
    public LoginChangeEmailView(Context context,String tag) {
        super(context);
        this.setPadding(0, 0, 0, 0);
        setTag(tag);
    }

    /**
     * Adds a full-screen black layer at alpha 160 of 255 to the activity content; it consumes
     * every touch so the screen beneath cannot be used while the dialog is up.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addBackGroundViewForNonTouch(Activity act) {
        nonTouchView = new RelativeLayout(act);
        nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));

        nonTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        act.addContentView(nonTouchView, lp);
    }

    private void addCloseButton(final Activity act) {

        // The click listener sits on this wrapper in the top-right corner, not on the icon, so the
        // tap area includes the icon's margins.
        RelativeLayout closeLayout = new RelativeLayout(act);
        LayoutParams mainparam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mainparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mainparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(closeLayout, mainparam);
        ImageView closebutton = new ImageView(act);
        // The icon is neither clickable nor focusable, so a tap on it passes to the wrapper's
        // listener instead of being taken by the icon.
        closebutton.setClickable(false);
        closebutton.setFocusable(false);
        int resid = CtUrlHelper.getIdByName("drawable",
                "login_closebtn");
        closebutton.setBackgroundResource(resid);
        LayoutParams linearParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.width = CommonUtil.dip2px(act, 20);
        linearParams.height = CommonUtil.dip2px(act, 20);
        // 20 dp left, top and right margins around the 20 dp icon widen the wrapper, and so the
        // tap target, beyond the icon itself.
        linearParams.setMargins(CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 20), 0);
        linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeLayout.addView(closebutton, linearParams);
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears the dismissal before the views are detached.
                if(mListener!=null)
                    mListener.onDisMiss();
                reMoveLoginView();
            }
        });
    }


    private void log(String msg){
        LoginUtils.LogLoginDebug(TAG + msg);
    }


    /**
     * Looks up each view's parent at call time and skips views that have none, so calling it when
     * nothing is attached, or more than once, is harmless.
     */
    private void reMoveLoginView(){
        ViewGroup vg=(ViewGroup) this.getParent();
        if(vg!=null){
            vg.removeView(this);
        }
        if(nonTouchView!=null){
            vg=(ViewGroup) nonTouchView.getParent();
            if(vg!=null){
                vg.removeView(this.nonTouchView);
            }
        }
    }


    /**
     * The cast requires a LoginConAndCanListener: any other listener type throws
     * ClassCastException here, while null simply leaves no listener bound.
     */
    @Override
    public void bindListener(LoginViewListener listener) {
        mListener=(LoginConAndCanListener)listener;
    }

    @Override
    public void finish() {
        reMoveLoginView();
    }

    @Override
    public void show(String data) {
        // data is the value the user must retype and is also shown in the notice.
        showChangePhoneView(data);
    }


    public void showChangePhoneView(final String number) {
        Activity act = UserAppHelper.getInstance().getMainAct();
        // Without a live main activity it returns before removing or building anything.
        if (act == null || act.isFinishing()) {
            return;
        }
        // A second call first removes the dialog, backdrop and children of the earlier one.
        reMoveLoginView();
        // Detaching the views alone would leave the earlier children inside this view; clearing
        // them stops a rebuild from adding the children a second time.
        removeAllViews();
        // The backdrop is added before the dialog so the dialog stacks above it.
        addBackGroundViewForNonTouch(act);
        int resid = 0;
        setBackgroundResource(CtUrlHelper.getIdByName("drawable",
                "login_shape_round_bg_white"));
        FrameLayout.LayoutParams mainparam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Fixed 332 x 320 dp, centred in the activity's content frame.
        mainparam.width = CommonUtil.dip2px(act, 332);
        mainparam.height = CommonUtil.dip2px(act, 320);
        mainparam.gravity = Gravity.CENTER;
        act.addContentView(this, mainparam);

        addCloseButton(act);

        ImageView imageView = new ImageView(act);
        // The ID anchors the heading RIGHT_OF the icon and the notice BELOW it.
        imageView.setId(1004);
        int email = CtUrlHelper.getIdByName("drawable",
                "login_email");
        /**email变色处理*/
        Drawable emaildrawable = getResources().getDrawable(email);
        // SRC_ATOP recolours only the icon's non-transparent pixels with #3C7DFF, the same colour
        // as the heading, while keeping the icon's shape.
        emaildrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#3C7DFF"),
                PorterDuff.Mode.SRC_ATOP));
        imageView.setImageDrawable(emaildrawable);
        LayoutParams paramui = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramui.setMargins(CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 49), 0, 0);
        addView(imageView, paramui);

        TextView tv_changpass = new TextView(act);
        tv_changpass.setText(LoginUtils.getInstance().getText("jh_change_email"));
        tv_changpass.setTextColor(Color.parseColor("#3C7DFF"));
        tv_changpass.setTextSize(TypedValue.COMPLEX_UNIT_SP,LoginUtils.getInstance().getSize("jh_text_16"));
        LayoutParams changpassParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        changpassParams.addRule(RelativeLayout.RIGHT_OF,imageView.getId());
        // The heading's 45 dp top margin against the icon's 49 dp places it slightly higher, which
        // lines the two up roughly in a row.
        changpassParams.setMargins(CommonUtil.dip2px(act, 2), CommonUtil.dip2px(act, 45), 0, 0);
        addView(tv_changpass, changpassParams);

        TextView tv_notice = new TextView(act);
        tv_notice.setId(100023);
        log("maknum befo"+number);
        log("maknum "+LoginUtils.getInstance().mkNumber(number));
        // The notice is the looked-up prefix followed by the result of mkNumber on the expected
        // value.
        tv_notice.setText(LoginUtils.getInstance().getText("jh_bind_notice")+LoginUtils.getInstance().mkNumber(number));
        tv_notice.setTextColor(Color.BLACK);
        tv_notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_16"));
        LayoutParams passPara = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Starts the left column under the icon; each later block anchors BELOW the one before it
        // by ID.
        passPara.addRule(RelativeLayout.BELOW, imageView.getId());
        passPara.setMargins(CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 14), CommonUtil.dip2px(act, 20), 0);
        addView(tv_notice, passPara);

        TextView tv_account_bind_notice = new TextView(act);
        tv_account_bind_notice.setId(100020);
        tv_account_bind_notice.setText(LoginUtils.getInstance().getText("jh_enter_bind"));
        tv_account_bind_notice.setTextColor(Color.parseColor("#3C7DFF"));
        tv_account_bind_notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_16"));
        LayoutParams account_bind_notice_param = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        account_bind_notice_param.addRule(RelativeLayout.BELOW, tv_notice.getId());
        account_bind_notice_param.setMargins(CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 14), CommonUtil.dip2px(act, 20), 0);
        addView(tv_account_bind_notice, account_bind_notice_param);

        final LinearLayout inputlayout = new LinearLayout(act);
        inputlayout.setOrientation(LinearLayout.HORIZONTAL);
        resid = CtUrlHelper.getIdByName("drawable",
                "login_editview");
        // The row's drawable gives the input its visible frame, because the EditText's own
        // background is cleared below.
        inputlayout.setBackgroundResource(resid);
        LayoutParams inputlayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        inputlayoutParams.width = CommonUtil.dip2px(act, 300);
        inputlayoutParams.height = CommonUtil.dip2px(act, 50);
        // The input row sits 16 dp under the second notice, 300 dp wide and 50 dp tall, starting
        // 20 dp from the left edge.
        inputlayoutParams.addRule(RelativeLayout.BELOW, tv_account_bind_notice.getId());
        inputlayoutParams.setMargins(CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 16), CommonUtil.dip2px(act, 20), 0);
        addView(inputlayout, inputlayoutParams);

        final EditText editTextPhone = new EditText(act);
        editTextPhone.setSingleLine(true);//不能换行
        editTextPhone.setHint(LoginUtils.getInstance().getText("jh_com_email"));
        editTextPhone.setHintTextColor(Color.parseColor("#E5E5E5"));
        editTextPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_15"));
        // With no background of its own, the field relies on the row's frame and fills the whole
        // row.
        editTextPhone.setBackground(null);
        editTextPhone.setTextColor(Color.parseColor("#3C3F41"));
        LinearLayout.LayoutParams editparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        editparams.gravity = Gravity.CENTER_VERTICAL;
        inputlayout.addView(editTextPhone, editparams);

        Button loginbutton = new Button(act);
        loginbutton.setPadding(0, 0, 0, 0);
        loginbutton.setBackgroundResource(CtUrlHelper.getIdByName("drawable",
                "login_shape_round_bg_blue"));
        loginbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number.equals(editTextPhone.getText().toString())) {
                    // onConfirm is called before the views are detached, while the dialog is still
                    // attached.
                    if(mListener!=null)
                        mListener.onConfirm();
                    reMoveLoginView();
                }else {
                    // On a mismatch the dialog stays open with the typed text kept, so the user
                    // can correct it and press again.
                    LoginUtils.getInstance().showToast(LoginUtils.getInstance().getText("jh_dl_ent_email"));
                }
            }
        });
        loginbutton.setText(LoginUtils.getInstance().getText("jh_dl_next"));
        loginbutton.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_button"));
        loginbutton.setGravity(Gravity.CENTER);
        loginbutton.setTextColor(Color.WHITE);
        LayoutParams loginparams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 300 dp centred in the 332 dp dialog leaves 16 dp on each side; the button sits 15 dp
        // above the bottom edge.
        loginparams.width = CommonUtil.dip2px(act, 300);
        loginparams.height = CommonUtil.dip2px(act, 45);
        loginparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loginparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loginparams.setMargins(0, 0, 0, CommonUtil.dip2px(act, 15));
        addView(loginbutton, loginparams);
    }



}
