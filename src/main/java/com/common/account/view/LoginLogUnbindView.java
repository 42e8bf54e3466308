/*
 * Shows a modal card that asks the user to confirm unbinding an account, over the app's main
 * activity. A dimmed touch-swallowing layer is added first, then this fixed-size card is centered
 * above it with an icon, a title, a row holding the account icon, the name passed to show and a
 * red dot, and cancel and confirm buttons. The bound LoginUnBindListener supplies the account
 * icon's drawable name, so binding has to happen before show. Cancel calls onDisMiss and tears the
 * card down, while confirm only calls onConfirm. The isFinish flag records whether the teardown
 * has run since the last show.
 */
package com.common.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.common.account.core.IBindView;
import com.common.account.core.IView;
import com.common.account.listener.LoginUnBindListener;
import com.common.account.listener.LoginViewListener;
import com.common.account.utils.LoginUtils;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

public class LoginLogUnbindView extends RelativeLayout implements IBindView {
    /**
     * Set only through bindListener; the click handlers check it for null, but building the
     * account row does not.
     */
    private LoginUnBindListener mListener;
    /**
     * A sibling of the card in the activity content, so it is kept here and removed separately.
     */
    private RelativeLayout nonTouchView;
    /**
     * Reset to false on each show and set to true by reMoveLoginView; read through isFinish.
     */
    private boolean isFinish = false;

    public LoginLogUnbindView(Context context, String tag) {
        super(context);
        this.setTag(tag);
    }

    @Override
    public IView createNext() {
        // Null means no follow-up view after this card.
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addBackGroundViewForNonTouch(Activity activity) {
        nonTouchView = new RelativeLayout(activity);
        nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        nonTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch so nothing under the dimmed area reacts while the card is
                // up.
                return true;
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(nonTouchView, layoutParams);
    }

    @SuppressLint("WrongConstant")
    public void showLogUnbindView(String uName) {
        final Activity activity = UserAppHelper.getInstance().getMainAct();
        // With no usable main activity the view is never attached and isFinish keeps its previous
        // value.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Reset before anything is added, so a card shown again after removal reports itself as
        // not finished.
        isFinish = false;
        // The layer goes in first, so the card added afterwards is drawn above it.
        addBackGroundViewForNonTouch(activity);
        this.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A fixed 360 by 320 dip with no clamp to the screen width.
        layoutParams.width = CommonUtil.dip2px(activity, 360);
        layoutParams.height = CommonUtil.dip2px(activity, 320);
        layoutParams.gravity = Gravity.CENTER;
        activity.addContentView(LoginLogUnbindView.this, layoutParams);

        //显示叹号的提示
        ImageView noticeIv = new ImageView(activity);
        // Referenced by the title's BELOW rule; it only needs to be unique among this card's
        // children.
        noticeIv.setId(10009);
        noticeIv.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_notice_blue"));
        RelativeLayout.LayoutParams noticeIvParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeIvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        noticeIvParams.width = CommonUtil.dip2px(activity, 60);
        noticeIvParams.height = CommonUtil.dip2px(activity, 60);
        noticeIvParams.setMargins(0, CommonUtil.dip2px(activity, 30), 0, 0);
        addView(noticeIv, noticeIvParams);

        //标题
        TextView titleNotice = new TextView(activity);
        titleNotice.setId(10010);
        titleNotice.setText(LoginUtils.getInstance().getText("jh_dl_qd_unbind"));
        titleNotice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleNotice.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams titleNoticeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleNoticeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleNoticeParams.addRule(RelativeLayout.BELOW, noticeIv.getId());
        titleNoticeParams.setMargins(CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 24),
                CommonUtil.dip2px(activity, 20), 0);
        addView(titleNotice, titleNoticeParams);

        LinearLayout tvContent = new LinearLayout(activity);
        tvContent.setOrientation(LinearLayout.HORIZONTAL);
        tvContent.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_gray"));
        // -1 is MATCH_PARENT, so the account row spans the card width minus its 30 dip margin on
        // each side.
        LayoutParams tvContentParam = new LayoutParams(-1, LayoutParams.WRAP_CONTENT);
        tvContentParam.height = CommonUtil.dip2px(activity, 50);
        tvContentParam.addRule(RelativeLayout.CENTER_VERTICAL);
        tvContentParam.addRule(RelativeLayout.BELOW, titleNotice.getId());
        tvContentParam.setMargins(CommonUtil.dip2px(activity, 30), CommonUtil.dip2px(activity, 20),
                CommonUtil.dip2px(activity, 30), 0);
        addView(tvContent, tvContentParam);

        ImageView accountImg = new ImageView(activity);
        // mListener is used here without a null check, so bindListener must have run before show.
        // The listener returns the drawable name used for the account icon.
        accountImg.setBackgroundResource(CtUrlHelper.getIdByName("drawable", mListener.unbindImg()));
        LinearLayout.LayoutParams accountImgParams = new LinearLayout.LayoutParams(-2, -2);
        accountImgParams.gravity = Gravity.CENTER_VERTICAL;
        accountImgParams.height = CommonUtil.dip2px(activity, 30);
        accountImgParams.width = CommonUtil.dip2px(activity, 30);
        accountImgParams.setMargins(CommonUtil.dip2px(activity, 12), 0, 0, 0);
        tvContent.addView(accountImg, accountImgParams);

        TextView showTv = new TextView(activity);
        showTv.setGravity(Gravity.CENTER_VERTICAL);
        showTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        showTv.setSingleLine(true);
        showTv.setEllipsize(TextUtils.TruncateAt.END);
        // One line, ellipsized at the end and limited to 10 ems, keeps a long name within the row.
        showTv.setMaxEms(10);
        showTv.setText(uName);
        showTv.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams showTvParams = new LinearLayout.LayoutParams(-2, -2);
        showTvParams.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 gives the name all leftover row width, which pushes the red dot to the right
        // end.
        showTvParams.weight = 1;
        showTvParams.setMargins(CommonUtil.dip2px(activity, 6), 0, 0, 0);
        tvContent.addView(showTv, showTvParams);

        // An empty TextView used only to draw a 10 dip round red shape.
        TextView redPoint = new TextView(activity);
        redPoint.setGravity(Gravity.CENTER_VERTICAL);
        redPoint.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_red"));
        LinearLayout.LayoutParams redPointParams = new LinearLayout.LayoutParams(-2, -2);
        redPointParams.gravity = Gravity.CENTER_VERTICAL;
        redPointParams.width = CommonUtil.dip2px(activity, 10);
        redPointParams.height = CommonUtil.dip2px(activity, 10);
        redPointParams.setMargins(0, 0, CommonUtil.dip2px(activity, 20), 0);
        tvContent.addView(redPoint, redPointParams);

        Button cancelButton = new Button(activity);
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_gray"));
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notify first, then tear down; after this, isFinish returns true.
                if (mListener != null) mListener.onDisMiss();
                reMoveLoginView();
            }
        });
        cancelButton.setText(LoginUtils.getInstance().getText("jh_zx_check_can"));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextColor(Color.parseColor("#95979D"));
        RelativeLayout.LayoutParams cancelButtonParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        cancelButtonParam.width = CommonUtil.dip2px(activity, 150);
        cancelButtonParam.height = CommonUtil.dip2px(activity, 44);
        cancelButtonParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelButtonParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cancelButtonParam.setMargins(CommonUtil.dip2px(activity, 20), 0, 0, CommonUtil.dip2px(activity, 20));
        addView(cancelButton, cancelButtonParam);

        // 添加确定按钮
        Button confirmButton = new Button(activity);
        confirmButton.setPadding(0, 0, 0, 0);
        confirmButton.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue"));
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm leaves the card up; removal waits for finish.
                if (mListener != null) mListener.onConfirm();
            }
        });
        confirmButton.setText(LoginUtils.getInstance().getText("jh_logout_conf"));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(Color.WHITE);
        LayoutParams confirmButtonParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        confirmButtonParam.width = CommonUtil.dip2px(activity, 150);
        confirmButtonParam.height = CommonUtil.dip2px(activity, 44);
        confirmButtonParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        confirmButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        confirmButtonParam.setMargins(0, 0, CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 20));
        addView(confirmButton, confirmButtonParam);


    }

    @Override
    public void show(String uName) {
        // The name passed in becomes the text of the account row.
        showLogUnbindView(uName);
    }

    private void reMoveLoginView() {
        // Clearing the children first means a later show starts from an empty card rather than
        // adding a second set on top of the old one.
        this.removeAllViews();
        ViewGroup root = (ViewGroup) this.getParent();
        if (root != null) {
            root.removeView(this);
        }
        if (nonTouchView != null) {
            ViewGroup root1 = (ViewGroup) nonTouchView.getParent();
            if (root1 != null) {
                root1.removeView(nonTouchView);
            }
        }
        // Set even when nothing was attached, so isFinish returns true after any teardown call.
        isFinish = true;
    }

    @Override
    public void bindListener(LoginViewListener listener) {
        // Throws ClassCastException unless the listener is a LoginUnBindListener; null passes the
        // cast.
        mListener = (LoginUnBindListener) listener;
    }

    @Override
    public void finish() {
        // Tears down without calling onDisMiss.
        reMoveLoginView();
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }
}
