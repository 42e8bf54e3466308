/*
 * Builds and shows a centered confirmation dialog on the main activity, over a full-screen dimming
 * layer that swallows touches. show delegates to showCancellationCheckView, which adds the layer,
 * attaches this view to the activity content, and then fills it with a close control, a title, two
 * text blocks and two buttons. The close control and the cancel button call the bound
 * LoginConAndCanListener's onDisMiss and then detach both the view and the layer. The confirm
 * button only calls onConfirm and detaches nothing; finish removes both. Every handler skips the
 * callback while no listener is bound, so bindListener must run first for clicks to reach anyone.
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

public class LoginCancellationCheckView extends RelativeLayout implements IBindView {
    private static final String TAG = "CancellationCheckView ---";
    /**
     * Assigned in bindListener through a cast to LoginConAndCanListener, so passing any other
     * LoginViewListener type throws ClassCastException there; it stays null until bound.
     */
    private LoginConAndCanListener mListener;
    /**
     * Kept so reMoveLoginView can detach it separately: it is a sibling of this view in the
     * activity content, not a child of it.
     */
    private RelativeLayout nonTouchView;

    /**
     * The token is kept only as this view's tag; show ignores its own token argument.
     */
    public LoginCancellationCheckView(Context context, String cacheToken) {
        super(context);
        this.setPadding(0, 0, 0, 0);
        this.setTag(cacheToken);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addBackGroundViewForNonTouch(Activity mActivity) {
        nonTouchView = new RelativeLayout(mActivity);
        // Alpha 160 of 255 gives black at about 63 percent opacity over the activity.
        nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));

        // Returning true consumes every touch event, so taps on the dimmed area never reach the
        // activity views beneath it.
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
     * The close control is a wrapper RelativeLayout pinned to this view's top-right corner, and
     * the click handler sits on the wrapper rather than on the icon.
     */
    private void addCloseButton(Activity activity) {

        RelativeLayout rl = new RelativeLayout(activity);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        this.addView(rl, rlp);

        ImageView mCloseView = new ImageView(activity);
        // The icon neither clicks nor takes focus, so taps on it fall through to the wrapper's
        // handler.
        mCloseView.setClickable(false);
        mCloseView.setFocusable(false);

        mCloseView.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_closebtn"));

        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.width = CommonUtil.dip2px(activity, 20);
        llp.height = CommonUtil.dip2px(activity, 20);

        // With margins of 20 on the left, top and right around a 20-by-20 icon, the wrap-content
        // wrapper comes to 60 by 40, giving a larger tap area than the icon alone.
        llp.setMargins(CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 20), 0);

        llp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(mCloseView, llp);

        rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is told first, then both the dialog and the layer are removed.
                log(" 关闭");
                if (null != mListener) {
                    mListener.onDisMiss();
                }
                reMoveLoginView();
            }
        });
    }


    private void log(String info) {
        LoginUtils.LogLoginDebug(TAG + info);
    }

    /**
     * Each removal checks for a null parent first, so a second call after both views are already
     * detached does nothing.
     */
    private void reMoveLoginView(){
        log(" view 移除");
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

    /**
     * Always reports false, even after finish has removed the dialog.
     */
    @Override
    public boolean isFinish() {
        return false;
    }

    @Override
    public void finish() {
        log(" finish");
        // Unlike the confirm button, finish detaches the dialog without notifying the listener.
        reMoveLoginView();
    }

    @Override
    public void show(String cacheToken) {
        this.showCancellationCheckView();
    }

    /**
     * No follow-up view; always null.
     */
    @Override
    public IView createNext() {
        return null;
    }

    public void showCancellationCheckView() {

        log(" showCancellationCheckView 注销确认页面");

        // The dialog attaches to the main activity from UserAppHelper, not to the context given to
        // the constructor. If that activity is null or finishing, nothing is added and the view
        // stays detached.
        Activity mainAct = UserAppHelper.getInstance().getMainAct();

        if (mainAct == null || mainAct.isFinishing()) {
            return;
        }

        // The layer is added before this view, so it sits beneath the dialog in the content, and
        // the dialog still gets its own touches.
        addBackGroundViewForNonTouch(mainAct);

        this.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));


        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The 340 by 305 size goes through CommonUtil.dip2px, and Gravity.CENTER centers the box
        // in the FrameLayout content.
        rlp.width = CommonUtil.dip2px(mainAct, 340);
        rlp.height = CommonUtil.dip2px(mainAct, 305);
        rlp.gravity = Gravity.CENTER;

        mainAct.addContentView(this, rlp);

        addCloseButton(mainAct);

        /*
         * 	title
         */

        TextView title = new TextView(mainAct);
        title.setText(LoginUtils.getInstance().getText("jh_zx_check_title"));
        title.setTextColor(Color.parseColor("#515359"));
        // This size uses the default unit of setTextSize, while the other texts set
        // COMPLEX_UNIT_SP explicitly.
        title.setTextSize(LoginUtils.getInstance().getSize("jh_text_22"));
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        titleLp.setMargins(0, CommonUtil.dip2px(mainAct, 28), 0, 0);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        this.addView(title, titleLp);

        /**
         *  正文描述1
         */
        TextView desc1 = new TextView(mainAct);
        desc1.setText(LoginUtils.getInstance().getText("jh_zx_check_notice"));
        // The id lets desc2 be positioned with BELOW; it must be set before desc2's rule reads it
        // through getId.
        desc1.setId(100014);
        desc1.setTextColor(Color.parseColor("#FF3875F6"));
        desc1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        RelativeLayout.LayoutParams desc1Lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // desc1 has no vertical rule, so its top margin of 72 alone places it under the title,
        // whose top margin is 28.
        desc1Lp.setMargins(CommonUtil.dip2px(mainAct, 20), CommonUtil.dip2px(mainAct, 72), CommonUtil.dip2px(mainAct, 20), 0);
        this.addView(desc1, desc1Lp);

        /**
         *  正文描述2
         */
        TextView desc2 = new TextView(mainAct);
        desc2.setText(LoginUtils.getInstance().getText("jh_zx_check_desc"));
        desc2.setId(100022);
        desc2.setTextColor(Color.parseColor("#4c4e55"));
        desc2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        RelativeLayout.LayoutParams desc2Lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // desc2 follows desc1 at a 27 top margin, so a longer desc1 text pushes desc2 down.
        desc2Lp.addRule(RelativeLayout.BELOW, desc1.getId());

        desc2Lp.setMargins(CommonUtil.dip2px(mainAct, 20), CommonUtil.dip2px(mainAct, 27), CommonUtil.dip2px(mainAct, 20), 0);

        this.addView(desc2, desc2Lp);

        /**
         *  取消按钮
         */
        Button cancelBtn = new Button(mainAct);
        cancelBtn.setPadding(0, 0, 0, 0);
        cancelBtn.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_gray"));
        // Same flow as the close control: onDisMiss if bound, then removal of both views.
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                log(" 取消");
                if (null != mListener) {
                    mListener.onDisMiss();
                }
                reMoveLoginView();
            }
        });
        cancelBtn.setText(LoginUtils.getInstance().getText("jh_zx_check_can"));
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_button"));
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setTextColor(Color.parseColor("#3875F6"));

        RelativeLayout.LayoutParams cancelBtnLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Two buttons of 138 with outer margins of 20 in a 340 box leave 340 - 20 - 138 - 138 - 20
        // = 24 between them.
        cancelBtnLp.width = CommonUtil.dip2px(mainAct, 138);
        cancelBtnLp.height = CommonUtil.dip2px(mainAct, 45);

        // 底部居左
        cancelBtnLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelBtnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        cancelBtnLp.setMargins(CommonUtil.dip2px(mainAct, 20), 0, 0, CommonUtil.dip2px(mainAct, 28));

        this.addView(cancelBtn, cancelBtnLp);

        /**
         *  确定注销按钮
         */
        Button needCocelButton = new Button(mainAct);
        needCocelButton.setPadding(0, 0, 0, 0);

        needCocelButton.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue"));
        // Confirm only reports onConfirm; the dialog and the layer stay attached until finish or
        // another removal.
        needCocelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (null != mListener) {
                    mListener.onConfirm();
                }
            }
        });

        needCocelButton.setText(LoginUtils.getInstance().getText("jh_zx_check_conf"));
        needCocelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_button"));
        needCocelButton.setGravity(Gravity.CENTER);
        needCocelButton.setTextColor(Color.parseColor("#FFFFFF"));

        RelativeLayout.LayoutParams needCocelButtonLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        needCocelButtonLp.width = CommonUtil.dip2px(mainAct, 138);
        needCocelButtonLp.height = CommonUtil.dip2px(mainAct, 45);

        needCocelButtonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        needCocelButtonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        needCocelButtonLp.setMargins(0, 0, CommonUtil.dip2px(mainAct, 20), CommonUtil.dip2px(mainAct, 28));

        this.addView(needCocelButton, needCocelButtonLp);

    }

}
