/*
 * Builds the main login screen from the configured login types. Phone, email and guest buttons
 * appear only when their type is configured, and the types left after taking out guest, ATM, email
 * and phone go into a one-row grid of third-party buttons. Every click first passes isUnCheck,
 * which in the domestic locale requires the agreement checkbox to be ticked. Phone, email and
 * guest clicks set mFlag and call createNext, which maps mFlag to a view tag and a login adapter
 * from DAULoginManager. Guest and third-party clicks also report the login type to the listener
 * set by bindListener.
 */
package com.common.account.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.account.core.AbstractLoginAdapter;
import com.common.account.core.IBindView;
import com.common.account.core.ILoginView;
import com.common.account.core.IView;
import com.common.account.listener.LoginClickListener;
import com.common.account.listener.LoginViewListener;
import com.common.account.manager.DAULoginManager;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginMainOtherTypeAdapter;
import com.common.account.utils.LoginUtils;
import com.common.common.ConstantLookup;
import com.common.common.UserAppHelper;
import com.common.common.policy.PrivacyHelper;
import com.common.common.utils.CommonUtil;
import com.common.game.GameActHelper;
import com.common.login.ui.R;

import java.util.ArrayList;
import java.util.List;

public class LoginMainMainView extends  CustomMaxWidthFrameLayout implements IBindView {
    /**主界面展示点击事件的监听**/
    private LoginClickListener mLoginClickListener;
    /**其他三方登录类型的列表**/
    private RecyclerView loginOtherTypeList;
    /**标志是否选中了协议*/
    private boolean isAgree = false;
    /**游客类型的按钮*/
    private TextView loginTouristType;
    /**当前flag*/
    private int mFlag = 0;
    /**是否没有正常的登录的类型-比如手机或邮箱登录*/
    private boolean isNoNormalLoginType;

    public LoginMainMainView(@NonNull Context context, String tag) {
        super(context,tag, R.layout.login_main_view);
    }

    @Override
    public void initView(ViewGroup viewGroup) {
        super.initView(viewGroup);
        // A copy is taken so the removals further down do not touch the list that LoginUtils
        // returns.
        List<String> list = new ArrayList<>(LoginUtils.getInstance().getAppLoginType());
        //手机登录
        boolean isPhoneLogin = false;
        // isPhoneLogin, set here, later decides which of the two guest buttons is used.
        if(list.contains(LoginFormat.PHONE.getLoginType())){
            isPhoneLogin = true;
            View loginPhoneType = viewGroup.findViewById(R.id.login_phone_type);
            loginPhoneType.setVisibility(View.VISIBLE);
            loginPhoneType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    log(" 点击手机登录 ");
                    if(isUnCheck()){
                        // Flag 1 makes createNext open the view tagged "phone_login_tag" with the
                        // phone adapter.
                        mFlag = 1;
                        createNext();
                    }
                }
            });
        }
        boolean isEmailLogin = false;
        //邮箱登录
        if(list.contains(LoginFormat.EMAIL.getLoginType())){
            isEmailLogin = true;
            View loginEmailType = viewGroup.findViewById(R.id.login_email_type);
            loginEmailType.setVisibility(View.VISIBLE);
            loginEmailType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    log(" 点击邮箱登录 ");
                    if(isUnCheck()){
                        // Flag 2 makes createNext open the view tagged "email_login_tag" with the
                        // email adapter.
                        mFlag = 2;
                        createNext();
                    }
                }
            });
        }
        //游客登录
        if(list.contains(LoginFormat.TU.getLoginType())){
            // 没有登录配置或没有token时才显示游客登录
            boolean isTouristVisible = DAULoginManager.getInstance().dateConfig == null
                    || TextUtils.isEmpty(DAULoginManager.getInstance().getToken());
            if(isTouristVisible) {
                //手机登录和邮箱登录都没有选择的时候
                if (!isEmailLogin && !isPhoneLogin) {
                    // With neither phone nor email shown, the separate login_tourist1_type view is
                    // used. For example, a config holding only guest and one third-party type
                    // takes this branch.
                    loginTouristType = (TextView) viewGroup.findViewById(R.id.login_tourist1_type);
                } else {
                    loginTouristType = (TextView) viewGroup.findViewById(R.id.login_tourist_type);
                }
                loginTouristType.setVisibility(View.VISIBLE);
                // setFlags replaces all paint flags with the underline flag alone; it does not add
                // to the existing ones.
                loginTouristType.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                loginTouristType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //游客登录
                        log(" 点击游客登录 ");
                        if (isUnCheck()) {
                            // Flag 0 opens the "loading_login_tag" view first, and only then is
                            // the guest type passed to the listener.
                            mFlag = 0;
                            createNext();
                            if (mLoginClickListener != null) {
                                mLoginClickListener.onLogin(getContext(), LoginFormat.TU.getLoginType());
                            }
                        }
                    }
                });
            }
        }
        loginOtherTypeList = viewGroup.findViewById(R.id.login_other_type_list);
        // This must be worked out before the removals below, which take phone and email out of the
        // list. It also feeds getMaxWidth.
        isNoNormalLoginType = !(list.contains(LoginFormat.PHONE.getLoginType()) || list.contains(LoginFormat.EMAIL.getLoginType()));
        // remove drops one occurrence each, so what is left is treated as the third-party types.
        list.remove(LoginFormat.TU.getLoginType());
        list.remove(LoginFormat.ATM.getLoginType());
        list.remove(LoginFormat.EMAIL.getLoginType());
        list.remove(LoginFormat.PHONE.getLoginType());
        if(!list.isEmpty()){
            View loginOtherTypeGroup = viewGroup.findViewById(R.id.login_other_type_group);
            // When only third-party types exist, the tips line is hidden and the group loses its
            // background.
            if(isNoNormalLoginType){
                View tipsView = viewGroup.findViewById(R.id.login_other_type_tips);
                tipsView.setVisibility(View.GONE);
                loginOtherTypeGroup.setBackgroundColor(Color.TRANSPARENT);
            }
            loginOtherTypeGroup.setVisibility(View.VISIBLE);
            // The span count equals the number of types, so all of them sit in one row. With three
            // types, the grid has three columns.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(),list.size()); //创建
            loginOtherTypeList.setLayoutManager(layoutManager);//设置
            LoginMainOtherTypeAdapter adapter = new LoginMainOtherTypeAdapter(getContext(),list);
            adapter.setOnItemClickListener(new LoginMainOtherTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position, String loginType) {
                    log(" 点击三方登录登录 " + loginType);
                    // Third-party clicks neither change mFlag nor call createNext; they only
                    // notify the listener.
                    if(isUnCheck()) {
                        if (mLoginClickListener != null) {
                            mLoginClickListener.onLogin(getContext(), loginType);
                        }
                    }
                }
            });
            loginOtherTypeList.setAdapter(adapter);
        }else {
            log("没有配置三方类型");
        }
        //国内显示协议
        if (GameActHelper.getAppLocal() == 0) {
            viewGroup.findViewById(R.id.login_user_agreement_group).setVisibility(View.VISIBLE);
            CheckBox checkBox = (CheckBox) viewGroup.findViewById(R.id.login_check_box);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onAgreeChanged(buttonView, isChecked);
            });
            TextView rxt = (TextView) viewGroup.findViewById(R.id.login_agreement);
            // The four pieces are appended in order. Keys 2 and 4 act as links, while keys 1 and 3
            // carry spans whose clicks do nothing.
            rxt.append(clickString("jh_login_xy_login1", R.color.login_privacy_text));
            rxt.append(clickString("jh_login_xy_login2", R.color.login_privacy_link));
            rxt.append(clickString("jh_login_xy_login3", R.color.login_privacy_text));
            rxt.append(clickString("jh_login_xy_login4", R.color.login_privacy_link));
            // A transparent highlight hides the press colour on a span. LinkMovementMethod is
            // needed for ClickableSpan.onClick to fire at all.
            rxt.setHighlightColor(Color.TRANSPARENT);
            rxt.setMovementMethod(LinkMovementMethod.getInstance());
        }else {
            setMinimumWidth(CommonUtil.dip2px(getContext(),150));
        }
    }

    private void onAgreeChanged(CompoundButton buttonView, boolean isChecked) {
        // This is the only place isAgree changes. It starts false, so a domestic user must tick
        // the box before any login click goes through.
        isAgree = isChecked;
        log(String.format("用户%s了用户协议",isChecked ? "勾选" : "取消"));
    }

    /**
     * Key 2 opens the terms of service and key 4 opens the privacy policy. An AppLocation setting
     * of 1 picks the foreign page for either; any other key does nothing. This reads
     * ConstantLookup, not GameActHelper.getAppLocal.
     */
    private void changeClickAboutPrivacy(String text) {
        if (text.equals("jh_login_xy_login2")) {
            boolean isForeign = ConstantLookup.getAdsInt("AppLocation", 0) == 1;
            log("点击用户协议 isForeign " + isForeign);
            if (isForeign) {
                PrivacyHelper.gotoTermsServiceForeignStatic(UserAppHelper.getInstance().getMainAct());
            } else {
                PrivacyHelper.gotoTermsServiceStatic(UserAppHelper.getInstance().getMainAct());
            }
        }else if (text.equals("jh_login_xy_login4")) {
            boolean isForeign = ConstantLookup.getAdsInt("AppLocation", 0) == 1;
            log("点击隐私协议 isForeign " + isForeign);
            if (isForeign) {
                PrivacyHelper.gotoPrivacyForeignStatic(UserAppHelper.getInstance().getMainAct());
            } else {
                PrivacyHelper.gotoPrivacyPolicyStatic(UserAppHelper.getInstance().getMainAct());
            }
        }
    }

    private void changeUpdateDraw(String text, TextPaint ds) {
        // ClickableSpan's default drawing underlines the text, so the underline is turned off
        // again for the non-link keys.
        if (text.equals("jh_login_xy_login2") || text.equals("jh_login_xy_login4")) {
            ds.setUnderlineText(true);
        } else {
            ds.setUnderlineText(false);
        }
    }

    private SpannableString clickString(final String key, int color) {
        // The whole localized text gets one span. The key serves both as the text lookup and as
        // the switch for click and underline behaviour.
        final SpannableString spannableString = new SpannableString(LoginUtils.getInstance().getText(key));
        ClickableSpan clickspan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                changeClickAboutPrivacy(key);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                changeUpdateDraw(key, ds);
                // The colour is set after super.updateDrawState so it overrides the default link
                // colour; the resource id is resolved on each draw.
                ds.setColor(getContext().getResources().getColor(color));
            }
        };
        spannableString.setSpan(clickspan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 是否点击了协议
     */
    private boolean isUnCheck() {
        //国内版本才需要判断是否勾选协议-海外不判断协议
        if(GameActHelper.getAppLocal() == 1){
            // Locale 1 never needs the agreement, so every click proceeds.
            return true;
        }
        if (!isAgree) {
            // A toast is shown and false is returned, so the click handler does nothing further.
            LoginUtils.getInstance().showToastMain(LoginUtils.getInstance().getText("jh_login_yd_login"));
            return false;
        }else{
            return true;
        }
    }

    @Override
    public void bindListener(LoginViewListener loginViewListener) {
        // The listener must be a LoginClickListener; any other LoginViewListener fails this cast.
        mLoginClickListener = (LoginClickListener) loginViewListener;
    }

    @Override
    public IView createNext() {
        AbstractLoginAdapter adapter = null;
        LoginFormat loginType;
        String tag1 = null;
        String tag2 = "0";
        if(mFlag == 0){
            loginType = LoginFormat.TU;
            adapter = DAULoginManager.getInstance().getLoginAdapter(loginType.getLoginType());
            tag1 = "loading_login_tag";
            tag2 = "";
        } else if(mFlag == 1){
            loginType = LoginFormat.PHONE;
            adapter = DAULoginManager.getInstance().getLoginAdapter(loginType.getLoginType());
            tag1 = "phone_login_tag";
        }else if(mFlag == 2){
            loginType = LoginFormat.EMAIL;
            adapter = DAULoginManager.getInstance().getLoginAdapter(loginType.getLoginType());
            tag1 = "email_login_tag";
        }else {
            tag2 = "";
        }
        IView iView = DAULoginManager.getInstance().getLoginViewFactory().showView(tag1,tag2);
        if(adapter != null && iView instanceof ILoginView){
            ((ILoginView) iView).setLoginAdapter(adapter);
        }
        return iView;
    }

    @Override
    public void onClose() {
        super.onClose();
        // The parent closes first, then the listener is told of the dismissal.
        if(mLoginClickListener != null){
            mLoginClickListener.onDisMiss();
        }
    }

    @Override
    public float getMaxWidth() {
        // Applies only when there are no phone or email types and the locale is not domestic. The
        // width is 50dp per configured type plus 110dp, counted on the full list, guest included.
        // For three types, that gives 260dp.
        if(isNoNormalLoginType && GameActHelper.getAppLocal() != 0){
            return dip2px(50 * LoginUtils.getInstance().getAppLoginType().size() + 110);
        }
        return super.getMaxWidth();
    }
}
