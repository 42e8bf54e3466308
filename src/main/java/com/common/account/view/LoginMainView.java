/*
 * Builds a login dialog on top of the main activity's content: a dimming overlay that swallows
 * touches, plus a rounded panel whose buttons depend on the login types that LoginUtils reports.
 * Each show() call goes through showLoginView, which builds one of two layouts: one with phone and
 * email buttons when either type is configured, and an icon-only one otherwise. Clicks set mFlag
 * and call createNext, which asks the login manager's view factory for the next view and gives it
 * an adapter; guest and third-party clicks also go to the bound LoginClickListener. finish()
 * detaches both views and sets isFinish, after which setViewVisible does nothing.
 */
package com.common.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.account.core.AbstractLoginAdapter;
import com.common.account.core.IBindView;
import com.common.account.core.ILoginView;
import com.common.account.core.IView;
import com.common.account.factory.LoginFactory;
import com.common.account.listener.LoginClickListener;
import com.common.account.listener.LoginViewListener;
import com.common.account.manager.DAULoginManager;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginUtils;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;
import com.common.game.GameActHelper;

import java.util.List;
import java.util.Locale;

public class LoginMainView extends RelativeLayout implements IBindView {

    /**
     * Set true by reMoveLoginView and reset to false at the start of showLoginView. While it is
     * true, setViewVisible ignores its calls.
     */
    private boolean isFinish = false;
    /**
     * Refilled from LoginUtils on every showLoginView call; the layout builders and addToView read
     * it, so they depend on showLoginView having run first.
     */
    private List<String> loginType;
    private static final String TAG = "loginMainView ---";
    /**
     * Assigned only in bindListener. Every use checks for null, so without a bound listener clicks
     * still change the view but start no login.
     */
    private LoginClickListener mLoginClickListener;
    /**
     * Created lazily on the first createNext call and reused by later calls.
     */
    private LoginFactory loginFactory = null;
    /**
     * Created only by addYhXyView; while it is null, isUnCheck never blocks a click.
     */
    private CheckBox checkBox;
    /**
     * The dimming overlay from addBackGroundViewForNonTouch, kept here so finish and
     * setViewVisible can remove or hide it together with the panel.
     */
    private RelativeLayout nonTouchView;
    /**
     * Selects what createNext opens: 0 for guest, 1 for phone, 2 for email. Any other value leaves
     * both the adapter and the tag null.
     */
    private int mFlag = 0;


    /**
     * The tag becomes the view tag. Padding is zeroed so that content laid out inside the rounded
     * background drawable starts at the panel's edge.
     */
    public LoginMainView(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }

    /**
     * Detaches the views rather than hiding them, so a later show() rebuilds everything from
     * scratch.
     */
    @Override
    public void finish() {
        log("finish");
        reMoveLoginView();
    }

    /**
     * Each call adds a new overlay and panel to the activity through showLoginView.
     */
    @Override
    public void show(String tag) {
        showLoginView(tag);
    }


    @Override
    public void bindListener(LoginViewListener listener) {
        // The cast requires a LoginClickListener; any other LoginViewListener implementation
        // throws ClassCastException here.
        mLoginClickListener = (LoginClickListener) listener;
    }

    /**
     * Maps mFlag to a login format, an adapter, a data string and a view tag, then asks the shared
     * view factory to show that tag. For example, mFlag 2 creates the EMAIL adapter, passes data
     * "0" and shows "email_login_tag", while mFlag 0 passes empty data and "loading_login_tag".
     * The click handlers in this class ignore the returned view.
     */
    @Override
    public IView createNext() {
        if (loginFactory == null) {
            loginFactory = new LoginFactory();
        }
        AbstractLoginAdapter mPhonelogin = null;
        String data = "";
        String nextTag = null;
        if (mFlag == 0) {
            mPhonelogin = loginFactory.createAdapter(LoginFormat.TU.getLoginType());
            data = "";
            nextTag = "loading_login_tag";
        } else if (mFlag == 1) {
            mPhonelogin = loginFactory.createAdapter(LoginFormat.PHONE.getLoginType());
            data = "0";
            nextTag = "phone_login_tag";
        } else if (mFlag == 2) {
            mPhonelogin = loginFactory.createAdapter(LoginFormat.EMAIL.getLoginType());
            data = "0";
            nextTag = "email_login_tag";
        }
        // When mFlag is outside 0–2, the null tag and the empty data are still passed to showView.
        IView iView = DAULoginManager.getInstance().getLoginViewFactory().showView(nextTag, data);

        // The instanceof test also fails when the factory returns null, so the adapter is attached
        // only to a real ILoginView.
        if (mPhonelogin != null && iView instanceof ILoginView) {
            ((ILoginView) iView).setLoginAdapter(mPhonelogin);
        }

        return iView;
    }

    private void log(String msg) {
        LoginUtils.LogLoginDebug(TAG + msg);
    }

    /**
     * Removes each view only if it is still attached, so a second call does no harm. isFinish is
     * set even when nothing was attached.
     */
    private void reMoveLoginView() {
        log(" view 移除 ");
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (nonTouchView != null) {
            ViewGroup p = (ViewGroup) nonTouchView.getParent();
            if (p != null) {
                p.removeView(nonTouchView);
            }
        }

        isFinish = true;
    }

    /**
     * Builds nothing when the main activity is null or finishing; isFinish is still cleared in
     * that case.
     */
    private void showLoginView(String tag) {
        isFinish = false;
        log("showLoginView");
        Activity activity = UserAppHelper.getInstance().getMainAct();
        if (activity != null && !activity.isFinishing()) {
            // translucent overlay that swallows touches behind the dialog
            addBackGroundViewForNonTouch(activity);

            setBackgroundResource(CtUrlHelper
                    .getIdByName("drawable", "login_shape_round_bg_white"));

            // This list decides the layout. If it contains PHONE or EMAIL, the button layout is
            // used; otherwise only icons and the guest link appear.
            loginType = LoginUtils.getInstance().getAppLoginType();
            log("loginType : " + loginType);


            if (loginType.contains(LoginFormat.PHONE.getLoginType())
                    || loginType.contains(LoginFormat.EMAIL.getLoginType())) {
                showWithPhoneViewLoginView(activity);
            } else {
                showNoPhoneOrEmailLoginView(activity);
            }
        }
    }


    //no phone or email view
    private void showNoPhoneOrEmailLoginView(Activity activity) {
        // Icon-only layout: a fixed-height panel with a close button, a row of third-party icons,
        // an optional guest link and, for locale 0, the agreement row.
        log(" 展示无手机或邮箱页面：" + loginType);
        FrameLayout.LayoutParams loginViewParams = new FrameLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The width is capped so the panel fits the screen. If dip2px(370) gives 1110 px on a 1080
        // px wide screen, the width becomes 1060.
        loginViewParams.width = Math
                .min(CommonUtil.dip2px(activity, 370), CommonUtil.getScreenWidth(activity) - 20);
        // This height ignores orientation, unlike the button layout, which passes its height
        // through isPortDp.
        loginViewParams.height = CommonUtil.dip2px(activity, 250);
        loginViewParams.gravity = Gravity.CENTER;

        activity.addContentView(this, loginViewParams);

        addCloseButton(activity);

        LinearLayout p1 = new LinearLayout(activity);
        p1.setOrientation(LinearLayout.HORIZONTAL);

        // Size value for each icon. The row is pd + 2 high and pd * 5 + 20 = 320 wide before
        // dip2px, which leaves room for five icons side by side.
        final int pd = 60;

        // addIconView skips the TU, PHONE and EMAIL entries, so only third-party types add icons
        // to the row.
        for (int i = 0; i < loginType.size(); i++) {
            String loginName = loginType.get(i);
            addIconView(activity, p1, loginName, pd);
        }

        RelativeLayout.LayoutParams medium1Params = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        medium1Params.height = CommonUtil.dip2px(activity, pd + 2);
        medium1Params.width = CommonUtil.dip2px(activity, pd * 5 + 20);
        medium1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        medium1Params.setMargins(0, CommonUtil.dip2px(activity, 70), 0, 0);
        addView(p1, medium1Params);

        addToView(activity);

        // Only locale 0 gets the agreement row. Elsewhere checkBox stays null and isUnCheck lets
        // clicks through.
        if (GameActHelper.getAppLocal() == 0) {
            addYhXyView(activity);
        }
    }


    // phone / email buttons, guest login and third-party icons
    private void showWithPhoneViewLoginView(Activity activity) {
        // Button layout: phone and email buttons stacked at the top, an underlined guest link,
        // then a tinted strip holding the third-party icons, with the agreement row at the bottom
        // for locale 0.
        log(" 展示手机或邮箱页面：" + loginType);
        RelativeLayout relativeLayout = this;

        FrameLayout.LayoutParams loginViewParams = new FrameLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        loginViewParams.width = Math
                .min(CommonUtil.dip2px(activity, 376), CommonUtil.getScreenWidth(activity) - 20);
        // In landscape, isPortDp(400, true) gives 380. The height is also capped at the screen
        // height minus 20 px.
        loginViewParams.height = Math
                .min(CommonUtil.dip2px(activity, isPortDp(400, true)), CommonUtil.getScreenHeight(activity) - 20);
        loginViewParams.gravity = Gravity.CENTER;

        activity.addContentView(this, loginViewParams);

        addCloseButton(activity);

        if (loginType.contains(LoginFormat.PHONE.getLoginType())) {
            RelativeLayout phoneLayout = new RelativeLayout(activity);
            phoneLayout
                    .setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_phone_button"));
            RelativeLayout.LayoutParams phonelayoutParams = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            phonelayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            phonelayoutParams.width = CommonUtil.dip2px(activity, 300);

            phonelayoutParams.height = CommonUtil.dip2px(activity, 44);

            // With both buttons present, phone sits at 48 and email at 104. That leaves 56 between
            // their tops: the 44-high button plus a 12 gap. A lone button sits at 68. Each value
            // drops by 10 in landscape.
            if (loginType.contains(LoginFormat.EMAIL.getLoginType())) {
                phonelayoutParams.topMargin = CommonUtil.dip2px(activity, isPortDp(48));
            } else {
                phonelayoutParams.topMargin = CommonUtil.dip2px(activity, isPortDp(68));
            }

            addView(phoneLayout, phonelayoutParams);


            TextView t1 = new TextView(activity);
            // The text needs an id because the icon's LEFT_OF rule refers to it. This puts the
            // icon just left of the centred label.
            t1.setId(10002);
            t1.setText(LoginUtils.getInstance().getText("jh_login_phone_login"));
            t1.setTextColor(Color.WHITE);
            t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            t1.setBackgroundColor(Color.TRANSPARENT);

            RelativeLayout.LayoutParams t1Parms = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            t1Parms.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            phoneLayout.addView(t1, t1Parms);

            ImageView iv2 = new ImageView(activity);
            iv2.setFocusable(false);
            iv2.setClickable(false);

            final int id = CtUrlHelper.getIdByName("drawable", "login_phone");
            iv2.setBackgroundResource(id);

            // The white SRC_ATOP filter keeps the icon's alpha shape and replaces its colours with
            // white, to match the white label.
            Drawable drawable = getResources().getDrawable(id);
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP));
            iv2.setImageDrawable(drawable);

            RelativeLayout.LayoutParams iv2Params = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv2Params.addRule(RelativeLayout.CENTER_VERTICAL);
            iv2Params.addRule(RelativeLayout.LEFT_OF, t1.getId());
            iv2Params.height = CommonUtil.dip2px(activity, isPortDp(22));
            iv2Params.width = CommonUtil.dip2px(activity, isPortDp(22));


            phoneLayout.addView(iv2, iv2Params);

            // Blocked until the agreement is ticked. Unlike the guest and third-party clicks, this
            // keeps the panel visible after opening the phone view through createNext.
            phoneLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    log(" 点击手机登录");
                    if (isUnCheck()) {
                        log(" 未同意用户协议");
                        return;
                    }
                    mFlag = 1;
                    createNext();
                    setViewVisible(VISIBLE);
                }
            });
        }

        if (loginType.contains(LoginFormat.EMAIL.getLoginType())) {
            RelativeLayout phoneLayout = new RelativeLayout(activity);
            phoneLayout
                    .setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_email_button"));
            RelativeLayout.LayoutParams phonelayoutParams = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            phonelayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            phonelayoutParams.width = CommonUtil.dip2px(activity, 300);
            phonelayoutParams.height = CommonUtil.dip2px(activity, 44);

            // Mirrors the phone button's spacing: below phone at 104 when both exist, otherwise in
            // the top slot at 68.
            if (loginType.contains(LoginFormat.PHONE.getLoginType())) {
                phonelayoutParams.topMargin = CommonUtil.dip2px(activity, isPortDp(104));
            } else {
                phonelayoutParams.topMargin = CommonUtil.dip2px(activity, isPortDp(68));
            }

            addView(phoneLayout, phonelayoutParams);


            TextView t1 = new TextView(activity);
            // Same as the phone button, the label id lets the icon's LEFT_OF rule sit the icon
            // beside the text.
            t1.setId(10003);
            t1.setText(LoginUtils.getInstance().getText("jh_login_email_login"));
            t1.setTextColor(Color.WHITE);
            t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            t1.setBackgroundColor(Color.TRANSPARENT);

            RelativeLayout.LayoutParams t1Parms = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            t1Parms.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            phoneLayout.addView(t1, t1Parms);

            ImageView iv2 = new ImageView(activity);
            iv2.setFocusable(false);
            iv2.setClickable(false);


            final int id = CtUrlHelper.getIdByName("drawable", "login_email");
            iv2.setBackgroundResource(id);
            Drawable drawable = getResources().getDrawable(id);
            drawable.setColorFilter(new PorterDuffColorFilter(
                    Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP));
            iv2.setImageDrawable(drawable);


            RelativeLayout.LayoutParams iv2Params = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv2Params.addRule(RelativeLayout.CENTER_VERTICAL);
            iv2Params.addRule(RelativeLayout.LEFT_OF, t1.getId());
            iv2Params.width = CommonUtil.dip2px(activity, isPortDp(22));
            iv2Params.height = CommonUtil.dip2px(activity, isPortDp(22));


            phoneLayout.addView(iv2, iv2Params);

            // Sets mFlag to 2 so that createNext opens the email view; the panel stays visible.
            phoneLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    log(" 点击邮箱登录");
                    if (isUnCheck()) {
                        log(" 未同意用户协议");
                        return;
                    }
                    mFlag = 2;
                    createNext();
                    setViewVisible(VISIBLE);
                }
            });
        }


        //游客登录
        if (loginType.contains(LoginFormat.TU.getLoginType())) {
            // This guest link is drawn underlined in green, while the icon-only layout uses the
            // bold blue link from addToView.
            TextView toLoginTextView = new TextView(activity);
            toLoginTextView.setText(LoginUtils.getInstance().getText("jh_login_to_login"));
            toLoginTextView.setTextColor(Color.parseColor("#51B05A"));
            toLoginTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            toLoginTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            toLoginTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    log(" 点击游客登录");
                    if (isUnCheck()) {
                        log(" 未同意用户协议");
                        return;
                    }
                    // createNext and onLogin run only when a listener is bound. The panel is
                    // hidden either way, so with no listener the dialog disappears without
                    // starting a login.
                    if (mLoginClickListener != null) {
                        mFlag = 0;
                        createNext();
                        mLoginClickListener.onLogin(activity, LoginFormat.TU.getLoginType());
                    }
                    setViewVisible(GONE);
                }
            });
            RelativeLayout.LayoutParams toLoginTextViewParams = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toLoginTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Both margins go through isPortDp, so each is 10 smaller in landscape, for example
            // 167 becomes 157.
            toLoginTextViewParams.setMargins(0, CommonUtil.dip2px(activity, isPortDp(167)),
                    0, CommonUtil.dip2px(activity, isPortDp(169)));


            relativeLayout.addView(toLoginTextView, toLoginTextViewParams);

        }


        // Heading for the third-party section. It is placed with the icon row in a vertical strip
        // whose top sits at a fixed 204, with no orientation adjustment.
        TextView orginLoginTextView = new TextView(activity);
        orginLoginTextView.setTextColor(Color.parseColor("#777B81"));
        orginLoginTextView.setId(10004);
        orginLoginTextView.setText(LoginUtils.getInstance().getText("jh_login_other_login"));
        orginLoginTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        final LinearLayout.LayoutParams orginLoginTextViewParams = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        orginLoginTextViewParams.setMargins(0, CommonUtil.dip2px(activity, 13), 0, 0);
        orginLoginTextViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        orginLoginTextView.setLayoutParams(orginLoginTextViewParams);

        LinearLayout p1 = new LinearLayout(activity);
        p1.setOrientation(LinearLayout.HORIZONTAL);

        // Smaller icons than the icon-only layout's 60, in a row 320 wide before dip2px.
        final int pd = 50;

        for (int i = 0; i < loginType.size(); i++) {
            String loginName = loginType.get(i);
            addIconView(activity, p1, loginName, pd);
        }

        LinearLayout.LayoutParams medium1Params = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        medium1Params.height = CommonUtil.dip2px(activity, pd);
        medium1Params.width = CommonUtil.dip2px(activity, 320);
        medium1Params.setMargins(0, CommonUtil.dip2px(activity, 19), 0, CommonUtil.dip2px(activity, 10));
        medium1Params.gravity = Gravity.CENTER_HORIZONTAL;
        p1.setLayoutParams(medium1Params);

        LinearLayout mediumLayout = new LinearLayout(activity);
        mediumLayout.setOrientation(LinearLayout.VERTICAL);
        mediumLayout.setBackgroundColor(Color.parseColor("#EDF3FF"));

        RelativeLayout.LayoutParams mediumLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mediumLayoutParams.setMargins(0, CommonUtil.dip2px(activity, 204), 0, 0);
        mediumLayout.addView(orginLoginTextView, orginLoginTextViewParams);
        mediumLayout.addView(p1, medium1Params);
        addView(mediumLayout, mediumLayoutParams);


        if (GameActHelper.getAppLocal() == 0) {
            addYhXyView(activity);
        }
    }

    /**
     * Does nothing after finish, so a late click cannot show removed views again. The overlay gets
     * the same visibility, so it stops blocking touches while the panel is hidden.
     */
    public void setViewVisible(int visbale) {
        if (!isFinish) {
            log(" view 隐藏/展示 " + visbale);
            setVisibility(visbale);
            if (nonTouchView != null) {
                nonTouchView.setVisibility(visbale);
            }
        }
    }


    /**
     * The overlay is black at alpha 160. Its touch listener returns true for every event, which
     * consumes each touch so the views beneath never receive it; the lint suppression covers the
     * missing performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addBackGroundViewForNonTouch(Activity activity) {
        nonTouchView = new RelativeLayout(activity);
        nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        nonTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        activity.addContentView(nonTouchView, params);
    }


    /**
     * The close icon is not clickable, so taps fall through to its top-right container. That
     * container's listener asks the view factory to show "phone_login_tag" with no data, and this
     * panel does not finish itself.
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout closeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(closeLayout, closeLayoutParams);

        ImageView closeIV = new ImageView(activity);
        closeIV.setClickable(false);
        closeIV.setFocusable(false);
        closeIV.setBackgroundResource(CtUrlHelper
                .getIdByName("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.width = CommonUtil.dip2px(activity, 20);
        closeParams.height = CommonUtil.dip2px(activity, 20);
        // Because CENTER_IN_PARENT is set, the top and right margins of 20 enlarge the
        // wrap-content container, which widens the tap area around the 20-sized icon.
        closeParams.setMargins(0, CommonUtil.dip2px(activity, 20), CommonUtil.dip2px(activity, 20), 0);
        closeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        closeLayout.addView(closeIV, closeParams);

        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log("点击关闭");
                DAULoginManager.getInstance().getLoginViewFactory().showView("phone_login_tag");
            }
        });

    }

    /**
     * Matching uses contains, so any type string that contains the TU, PHONE or EMAIL type string
     * is skipped. Icons are picked by the first match in the order WT, QQ, FB, LINE, GOOGLE,
     * GOOGLE_GAME_SERVICE, so that order matters if one type string contains another. A type that
     * matches none still gets a clickable icon, just without a background.
     */
    private void addIconView(final Activity activity, LinearLayout p1, final String type, int pd) {

        if (!type.contains(LoginFormat.TU.getLoginType())
                && !type.contains(LoginFormat.PHONE.getLoginType())
                && !type.contains(LoginFormat.EMAIL.getLoginType())) {
            //第三方登录
            ImageView qqimage = new ImageView(activity);
            qqimage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    log(" 点击三方登录登录 " + type);
                    if (isUnCheck()) {
                        log(" 未同意用户协议");
                        return;
                    }

                    // The panel is hidden even when no listener is bound to start the login.
                    if (mLoginClickListener != null) {
                        mLoginClickListener.onLogin(activity, type);
                    }
                    setViewVisible(GONE);
                }
            });

            if (type.contains(LoginFormat.WT.getLoginType())) {
                qqimage.setBackgroundResource(CtUrlHelper
                        .getIdByName("drawable", "login_wt"));
            } else if (type.contains(LoginFormat.QQ.getLoginType())) {

                qqimage.setBackgroundResource(CtUrlHelper
                        .getIdByName("drawable", "login_qq"));
            } else if (type.contains(LoginFormat.FB.getLoginType())) {

                qqimage.setBackgroundResource(CtUrlHelper
                        .getIdByName("drawable", "login_fb"));
            } else if (type.contains(LoginFormat.LINE.getLoginType())) {

                qqimage.setBackgroundResource(CtUrlHelper
                        .getIdByName("drawable", "login_line"));
            } else if (type.contains(LoginFormat.GOOGLE.getLoginType())) {

                qqimage.setBackgroundResource(CtUrlHelper
                        .getIdByName("drawable", "login_google"));
            } else if (type.contains(LoginFormat.GOOGLE_GAME_SERVICE.getLoginType())) {
                qqimage.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_google_game_service"));
            }

            RelativeLayout qqLayout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams qqimageParams = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            qqimageParams.width = CommonUtil.dip2px(activity, pd);
            qqimageParams.height = CommonUtil.dip2px(activity, pd);
            qqimageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            qqLayout.addView(qqimage, qqimageParams);

            LinearLayout.LayoutParams qqLayoutParams = new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With weight 1 each icon cell gets an equal share of the row's width, so three icons
            // each take a third of it.
            qqLayoutParams.weight = 1;
            qqLayoutParams.gravity = Gravity.CENTER;

            p1.addView(qqLayout, qqLayoutParams);

        }
    }

    /**
     * Guest link for the icon-only layout only, 158 from the top. Its click works the same way as
     * the guest link in the button layout.
     */
    private void addToView(Activity activity) {
        if (loginType.contains(LoginFormat.TU.getLoginType())) {
            TextView t5 = new TextView(activity);
            t5.setText(LoginUtils.getInstance().getText("jh_login_to_login"));
            t5.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            t5.setTextColor(Color.parseColor("#2787F5"));
            t5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            t5.setId(10001);
            t5.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    log(" 点击游客登录");
                    if (isUnCheck()) {
                        log(" 未同意用户协议");
                        return;
                    }

                    if (mLoginClickListener != null) {
                        mFlag = 0;
                        createNext();
                        mLoginClickListener.onLogin(activity, LoginFormat.TU.getLoginType());
                    }
                    setViewVisible(GONE);
                }
            });

            RelativeLayout.LayoutParams t5Params = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            t5Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            t5Params.setMargins(0, CommonUtil.dip2px(activity, 158), 0, 0);
            addView(t5, t5Params);
        }
    }

    /**
     * Builds the agreement row at the bottom of the panel: a checkbox inside a 30-sized tap area,
     * then text made of four clickable segments.
     */
    private void addYhXyView(Activity activity) {
        LinearLayout xyLayout = new LinearLayout(activity);
        xyLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams xyLayoutParams = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        xyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        xyLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        xyLayoutParams.setMargins(0, 0, 0, CommonUtil.dip2px(activity, isPortDp(27)));
        addView(xyLayout, xyLayoutParams);

        RelativeLayout ckBlayout = new RelativeLayout(activity);
        LinearLayout.LayoutParams ckBlayoutParams = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ckBlayoutParams.gravity = Gravity.CENTER_VERTICAL;
        ckBlayoutParams.width = CommonUtil.dip2px(activity, 30);
        ckBlayoutParams.height = CommonUtil.dip2px(activity, 30);
        xyLayout.addView(ckBlayout, ckBlayoutParams);

        checkBox = new CheckBox(activity);
        checkBox.setChecked(false);
        // The checkbox itself ignores touches; ticks come from its container calling performClick,
        // which on a CheckBox toggles the checked state.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);

        int bg = CtUrlHelper.getIdByName("drawable", "login_checkbox_selector");
        // Removing the default check mark leaves the selector background as the only sign of the
        // checked state.
        checkBox.setButtonDrawable(null);

        checkBox.setBackgroundResource(bg);


        RelativeLayout.LayoutParams cbParams = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cbParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        cbParams.width = CommonUtil.dip2px(activity, 18);
        cbParams.height = CommonUtil.dip2px(activity, 18);
        ckBlayout.addView(checkBox, cbParams);
        ckBlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 点击同意/不同意协议");
                if (checkBox != null) {
                    checkBox.performClick();
                }
            }
        });


        final TextView xyTextView = new TextView(activity);
        xyTextView.setTextColor(Color.parseColor("#000000"));
        xyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams xyTextViewParams = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        xyTextViewParams.gravity = Gravity.CENTER_VERTICAL;
        xyLayout.addView(xyTextView, xyTextViewParams);
        // The texts come from four resource keys. Segments 2 and 4 are green, underlined and open
        // the user agreement or the privacy policy; segments 1 and 3 are grey and do nothing when
        // tapped.
        xyTextView.append(clickString("jh_login_xy_login1", "#777B81"));
        xyTextView.append(clickString("jh_login_xy_login2", "#51B05A"));
        xyTextView.append(clickString("jh_login_xy_login3", "#777B81"));
        xyTextView.append(clickString("jh_login_xy_login4", "#51B05A"));

        xyTextView.setHighlightColor(Color.TRANSPARENT);
        // ClickableSpan.onClick fires only when LinkMovementMethod is set. The transparent
        // highlight hides the tap flash.
        xyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Wraps the whole resolved text in one span. In updateDrawState the colour is set after super,
     * so it replaces the default link colour, and the underline depends on the key.
     */
    private SpannableString clickString(final String textPrivacy, final String color) {
        String msg = LoginUtils.getInstance().getText(textPrivacy);
        SpannableString spanString = new SpannableString(msg);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                changeClickAboutPrivacy(textPrivacy);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                changeUpdateDraw(textPrivacy, ds);
                ds.setColor(Color.parseColor(color));
            }
        };
        spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }


    /**
     * Reads the orientation from the main activity on every call. In landscape it subtracts 20
     * when landFlag is true and 10 otherwise; for example, 400 with landFlag becomes 380.
     */
    private int isPortDp(int portDp, boolean landFlag) {
        boolean port = BaseActivityHelper
                .isPortrait(UserAppHelper.getInstance().getMainAct());
        int dp = portDp;
        if (!port) {
            if (landFlag) {
                dp = portDp - 20;
            } else {
                dp = portDp - 10;
            }
        }
        return dp;
    }


    /**
     * Returns portDp unchanged in portrait and portDp - 10 in landscape, so 68 becomes 58.
     */
    private int isPortDp(int portDp) {
        boolean port = BaseActivityHelper
                .isPortrait(UserAppHelper.getInstance().getMainAct());
        int dp = portDp;
        if (!port) {
            dp = portDp - 10;
        }
        return dp;
    }


    private void changeUpdateDraw(String textPrivacy, TextPaint textPaint) {
        // Only segments 2 and 4 are underlined; every other key has its underline cleared
        // explicitly.
        if (textPrivacy.equals("jh_login_xy_login2") || textPrivacy.equals("jh_login_xy_login4")) {
            log("设置《用户协议》下划线");
            textPaint.setUnderlineText(true);
        } else {
            textPaint.setUnderlineText(false);
        }
    }


    private void changeClickAboutPrivacy(String textPrivacy) {
        // Segment 2 calls onYhXyClick and segment 4 calls onYsXyClick. Other keys, and any click
        // while no listener is bound, do nothing.
        if (textPrivacy.equals("jh_login_xy_login2")) {
            log("点击了用户协议");
            if (mLoginClickListener != null) {
                mLoginClickListener.onYhXyClick();
            }
        } else if (textPrivacy.equals("jh_login_xy_login4")) {
            log("点击了隐私政策");
            if (mLoginClickListener != null) {
                mLoginClickListener.onYsXyClick();
            }
        }
    }


    /**
     * Returns true when the default language code is empty or contains "ko" or "ja". For example,
     * "ja" gives true and "en" gives false.
     */
    public boolean changLang() {
        String language = Locale.getDefault().getLanguage().toLowerCase();
        log(" lang" + language);
        if (TextUtils.isEmpty(language)) {
            return true;
        } else if (language.contains("ko") || language.contains("ja")) {
            return true;
        }
        return false;
    }

    /**
     * Locale 1 skips the check entirely. Otherwise a click is blocked, with a toast, only when the
     * checkbox exists and is unticked, so layouts without the agreement row never block.
     */
    private boolean isUnCheck() {
        if (GameActHelper.getAppLocal() == 1) {
            return false;
        }
        if (checkBox != null && !checkBox.isChecked()) {
            LoginUtils.getInstance().showToast(LoginUtils.getInstance().getText("jh_login_yd_login"));
            return true;
        }
        return false;
    }


}
