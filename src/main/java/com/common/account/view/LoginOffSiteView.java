/*
 * Shows a modal re-login notice over the main activity. A half-transparent full-screen layer
 * swallows touches, and this view is centered on top with an icon, a title, a notice, a re-login
 * button and a close button. Everything is built in showOffSiteView, which show also reaches; it
 * does nothing if the activity is missing or finishing. The re-login button calls onLogin and the
 * close button calls onDisMiss on the bound LoginOffLineListener, then both remove the view and
 * the layer. createNext returns null and isFinish returns false, so no follow-up view is chained.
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
import com.common.account.listener.LoginOffLineListener;
import com.common.account.listener.LoginViewListener;
import com.common.account.utils.LoginUtils;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

/**
 * 重新登录的界面
 */
public class LoginOffSiteView extends RelativeLayout implements IBindView {
    /**
     * Set by bindListener. While it is null, both buttons just remove the views.
     */
    private LoginOffLineListener mListener;
    /**
     * Kept so reMoveLoginView can detach the layer along with the view.
     */
    private RelativeLayout nonTouchView;

    /**
     * Only the tag and padding are set here; no children exist until showOffSiteView runs.
     */
    public LoginOffSiteView(Context context,String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addBackGroundViewForNonTouch(Activity activity) {
        nonTouchView = new RelativeLayout(activity);
        nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        nonTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 触摸空白的地方都没有反应
                return true;
            }
        });
        FrameLayout.LayoutParams mFullLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(nonTouchView, mFullLayoutParams);
    }

    /**
     * The close button is placed in the top-right corner, 20x20dp with 20dp margins.
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout closeLayout = new RelativeLayout(activity);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(closeLayout,layoutParams);
        ImageView closebtn = new ImageView(activity);
        // The image is neither clickable nor focusable, so taps fall to closeLayout, which holds
        // the listener.
        closebtn.setClickable(false);
        closebtn.setFocusable(false);
        closebtn.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_closebtn"));

        RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLayout.width = CommonUtil.dip2px(activity, 20);
        buttonLayout.height = CommonUtil.dip2px(activity, 20);
        buttonLayout.setMargins(CommonUtil.dip2px(activity, 20),
                CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 20), 0);
        buttonLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeLayout.addView(closebtn, buttonLayout);
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onDisMiss();
                }
                // The listener is called before removal.
                reMoveLoginView();
            }
        });
    }

    @Override
    public void bindListener(LoginViewListener loginViewListener) {
        // The listener must be a LoginOffLineListener, or this cast fails.
        mListener = (LoginOffLineListener) loginViewListener;
    }

    @Override
    public void show(String name) {
        // The name argument is not used.
        showOffSiteView();
    }

    @Override
    public IView createNext() {
        return null;
    }

    @Override
    public boolean isFinish() {
        return false;
    }

    @Override
    public void finish() {
    }

    public void showOffSiteView() {
        final Activity activity = UserAppHelper.getInstance().getMainAct();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The layer is added before this view so that it sits underneath the dialog.
        addBackGroundViewForNonTouch(activity);
        setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The width is 370dp, capped at the screen width minus 20 pixels, not dp. For example, on
        // a 1080px screen at density 3, 370dp is 1110px, so the width becomes 1060px.
        layoutParams.width = Math.min(CommonUtil.dip2px(activity,370),CommonUtil.getScreenWidth(activity) - 20);
        layoutParams.height = CommonUtil.dip2px(activity,330);
        layoutParams.gravity = Gravity.CENTER;
        activity.addContentView(this,layoutParams);
        ImageView imageView = new ImageView(activity);
        // Fixed ids let the BELOW rules chain the siblings: the title goes under the image, and
        // the notice under the title.
        imageView.setId(10009);
        imageView.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_notice_blue"));
        RelativeLayout.LayoutParams imageViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageViewLayout.setMargins(0, CommonUtil.dip2px(activity, 48), 0, 0);
        addView(imageView, imageViewLayout);

        TextView otherView = new TextView(activity);
        otherView.setId(10010);
        otherView.setText(LoginUtils.getInstance().getText("jh_login_other"));
        otherView.setTextSize(TypedValue.COMPLEX_UNIT_SP,LoginUtils.getInstance().getSize("jh_text_16"));
        otherView.setTextColor(Color.parseColor("#54545a"));
        RelativeLayout.LayoutParams otherViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        otherViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherViewLayout.addRule(RelativeLayout.BELOW, imageView.getId());
        otherViewLayout.setMargins(CommonUtil.dip2px(activity, 40), CommonUtil.dip2px(activity, 14),
                CommonUtil.dip2px(activity, 40), 0);
        addView(otherView, otherViewLayout);

        TextView otherContextView = new TextView(activity);
        otherContextView.setId(10011);
        otherContextView.setGravity(Gravity.CENTER);
        otherContextView.setText(LoginUtils.getInstance().getText("jh_login_other_notice"));
        otherContextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,LoginUtils.getInstance().getSize("jh_text_16"));
        otherContextView.setTextColor(Color.parseColor("#909190"));
        RelativeLayout.LayoutParams otherContextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        otherContextViewLayout.addRule(RelativeLayout.BELOW, otherView.getId());
        otherContextViewLayout.setMargins(CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 14),
                CommonUtil.dip2px(activity, 20), 0);
        addView(otherContextView, otherContextViewLayout);

        Button reLoginView = new Button(activity);
        reLoginView.setPadding(0,0,0,0);
        reLoginView.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue"));
        reLoginView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onLogin();
                }
                reMoveLoginView();
            }
        });
        reLoginView.setText(LoginUtils.getInstance().getText("jh_re_login"));
        reLoginView.setTextSize(TypedValue.COMPLEX_UNIT_SP,LoginUtils.getInstance().getSize("jh_text_button"));
        reLoginView.setGravity(Gravity.CENTER);
        reLoginView.setTextColor(Color.WHITE);
        reLoginView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams loginParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loginParams.width = CommonUtil.dip2px(activity, 322);
        loginParams.height = CommonUtil.dip2px(activity, 46);
        // The button is 322x46dp, anchored 23dp above the bottom edge.
        loginParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loginParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loginParams.setMargins(0, 0, 0, CommonUtil.dip2px(activity, 23));
        addView(reLoginView, loginParams);
        // The close button is added last, so it is drawn above the other children.
        addCloseButton(activity);
    }

    /**
     * Each removal checks for a parent first, so a second call finds none and does nothing.
     */
    private void reMoveLoginView() {
        ViewGroup parentView = (ViewGroup) getParent();
        if (parentView != null) {
            parentView.removeView(this);
        }
        if (nonTouchView != null) {
            ViewGroup viewGroup = (ViewGroup) nonTouchView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(nonTouchView);
            }
        }
    }
}
