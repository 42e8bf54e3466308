/*
 * Shows a centered notice dialog on the main activity, over a full-screen dimming layer that
 * swallows touches, with one button to exit and one to switch account. show delegates to
 * showCancellationHaveNoticeView, which adds the layer, attaches this view to the activity
 * content, and then adds a close control, a title, one text line and two buttons. The close
 * control only detaches the view and the layer, without telling the listener. The exit button
 * calls onDisMiss and then System.exit(0). The switch button calls onConfirm and then detaches.
 * finish does nothing here, so only these handlers remove the dialog.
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

public class LoginCancellationHaveNoticeView extends RelativeLayout implements IBindView {

    /**
     * Set in bindListener by a cast, so another LoginViewListener type throws ClassCastException
     * there; it stays null until bound, and the handlers then skip their callbacks.
     */
    private LoginConAndCanListener mListener;
    /**
     * Referenced here so reMoveLoginView can take the layer out of the activity content separately
     * from this view.
     */
    private RelativeLayout nonTouchView;

    /**
     * The token is kept only as the view tag; show does not use its argument.
     */
    public LoginCancellationHaveNoticeView(Context context, String cacheToken) {
        super(context);
        this.setPadding(0, 0, 0, 0);
        this.setTag(cacheToken);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addBackGroundViewForNonTouch(Activity mActivity) {
        nonTouchView = new RelativeLayout(mActivity);
        // Black at alpha 160 of 255 dims the activity behind the dialog.
        nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));

        // Consuming every event keeps taps outside the dialog from reaching the activity
        // underneath.
        nonTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams nonTouchLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mActivity.addContentView(nonTouchView, nonTouchLp);

    }

    /**
     * The handler sits on the top-right wrapper, and the icon is made non-clickable so taps reach
     * the wrapper.
     */
    private void addCloseButton(Activity activity) {

        RelativeLayout rl = new RelativeLayout(activity);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        this.addView(rl, rlp);
        ImageView mCloseView = new ImageView(activity);
        mCloseView.setClickable(false);
        mCloseView.setFocusable(false);

        mCloseView.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_closebtn"));

        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.width = CommonUtil.dip2px(activity, 20);
        llp.height = CommonUtil.dip2px(activity, 20);

        // Unlike the check dialog there is no left margin, so the wrapper comes to 40 by 40 around
        // the 20-by-20 icon.
        llp.setMargins(0, CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 20), 0);

        llp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(mCloseView, llp);

        // Closing here only detaches; no listener method is called.
        rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reMoveLoginView();
            }
        });
    }

    /**
     * Null-parent checks make repeated calls harmless once both views are already removed.
     */
    private void reMoveLoginView() {
        ViewGroup parent = (ViewGroup) this.getParent();
        if (null != parent) {
            parent.removeView(this);
        }
        if (null != nonTouchView) {
            ViewGroup parent1 = (ViewGroup) nonTouchView.getParent();
            if (null != parent1) {
                parent1.removeView(nonTouchView);
            }
        }
    }

    @Override
    public void bindListener(LoginViewListener mListener) {
        this.mListener = (LoginConAndCanListener) mListener;
    }

    @Override
    public IView createNext() {
        return null;
    }

    @Override
    public boolean isFinish() {
        // Always false, whatever the dialog's state.
        return false;
    }

    @Override
    public void finish() {
    }

    @Override
    public void show(String cacheToken) {
        // The token argument is ignored.
        this.showCancellationHaveNoticeView();
    }

    public void showCancellationHaveNoticeView() {

        // Attaches to UserAppHelper's main activity; if that is null or finishing, the method
        // returns before anything is added.
        Activity mainAct = UserAppHelper.getInstance().getMainAct();

        if (mainAct == null || mainAct.isFinishing()) {
            return;
        }

        // The layer goes in first so it lies below the dialog and does not block the dialog's own
        // buttons.
        addBackGroundViewForNonTouch(mainAct);

        this.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));

        // 设置基本宽高
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The 332 by 230 box goes through CommonUtil.dip2px and is centered in the content by
        // Gravity.CENTER.
        rlp.width = CommonUtil.dip2px(mainAct, 332);
        rlp.height = CommonUtil.dip2px(mainAct, 230);
        rlp.gravity = Gravity.CENTER;

        mainAct.addContentView(this, rlp);
        addCloseButton(mainAct);

        /*
         * 	title
         */
        TextView title = new TextView(mainAct);
        title.setText(LoginUtils.getInstance().getText("jh_zx_ts_title"));
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(0, CommonUtil.dip2px(mainAct, 28), 0, 0);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(title, titleLp);

        /**
         * 提示文字
         */
        TextView desc1 = new TextView(mainAct);
        desc1.setText(LoginUtils.getInstance().getText("jh_zx_ts_check"));
        desc1.setId(100022);
        desc1.setTextColor(Color.parseColor("#4c4e55"));
        // Center gravity centers each line of wrapped text, while CENTER_HORIZONTAL below centers
        // the whole block at a top margin of 72.
        desc1.setGravity(Gravity.CENTER_HORIZONTAL);
        desc1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        RelativeLayout.LayoutParams desc1Lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        desc1Lp.setMargins(0, CommonUtil.dip2px(mainAct, 72), 0, 0);
        desc1Lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        this.addView(desc1, desc1Lp);

        // 退出按钮
        Button cancelBtn = new Button(mainAct);
        cancelBtn.setPadding(0, 0, 0, 0);
        cancelBtn.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_gray"));
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                System.exit(0);
            }
        });
        cancelBtn.setText(LoginUtils.getInstance().getText("jh_zx_ts_exit"));
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_14"));
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setTextColor(Color.parseColor("#95979D"));


        // 退出按钮
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The listener is notified before System.exit(0), which ends the process.
                if (null != mListener) {
                    mListener.onDisMiss();
                }
                System.exit(0);
                reMoveLoginView();
            }
        });


        RelativeLayout.LayoutParams needCancelButtonLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Buttons of 138 with margins of 20 on the left and 21 on the right in a 332 box leave 332
        // - 20 - 138 - 138 - 21 = 15 between them.
        needCancelButtonLp.width = CommonUtil.dip2px(mainAct, 138);
        needCancelButtonLp.height = CommonUtil.dip2px(mainAct, 45);

        // 底部居左
        needCancelButtonLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        needCancelButtonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The bottom margin of 29 is the same for both buttons, so their baselines line up.
        needCancelButtonLp.setMargins(CommonUtil.dip2px(mainAct, 20), 0, 0, CommonUtil.dip2px(mainAct, 29));
        this.addView(cancelBtn, needCancelButtonLp);

        /**
         *   切换账号
         */
        Button needCocelButton = new Button(mainAct);
        needCocelButton.setPadding(0, 0, 0, 0);

        needCocelButton.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue"));
        // After onConfirm this button removes the dialog and the layer itself.
        needCocelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (null != mListener) {
                    mListener.onConfirm();
                }

                reMoveLoginView();
            }
        });

        needCocelButton.setText(LoginUtils.getInstance().getText("jh_zx_ts_other"));
        needCocelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_14"));
        needCocelButton.setGravity(Gravity.CENTER);
        needCocelButton.setTextColor(Color.parseColor("#FFFFFF"));


        RelativeLayout.LayoutParams otherLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        otherLp.width = CommonUtil.dip2px(mainAct, 138);
        otherLp.height = CommonUtil.dip2px(mainAct, 45);
        // 底部居右
        otherLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        otherLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Width 138, plus right and bottom margins of 21 and 29, pins this button to the
        // bottom-right corner.
        otherLp.setMargins(0, 0, CommonUtil.dip2px(mainAct, 21), CommonUtil.dip2px(mainAct, 29));

        this.addView(needCocelButton, otherLp);
    }


}
