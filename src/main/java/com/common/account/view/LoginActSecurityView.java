/*
 * Builds an account-security panel and shows it on top of the main activity. The panel has a
 * dimming overlay that swallows touches, a close button, a header, a list of bindable login
 * providers, and logout and account-deletion buttons. show() is the entry point: its "showFirst"
 * command builds the whole panel through showActSecurity, while "update" rebuilds the row data and
 * pushes it into the existing adapter through upDate. getUserBean turns the app's enabled login
 * types into rows by calling getAccountInfo for each type, which fills the row from the manager's
 * account list and counts bound rows in the shared infoSize field. User actions go to the bound
 * LoginActSecurityListener; the panel then hides itself, or reMoveLoginView detaches it and sets
 * the finished flag that blocks later visibility changes.
 */
package com.common.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.bean.AccountBindBean;
import com.common.account.bean.LoginAccountInfo;
import com.common.account.core.IBindView;
import com.common.account.core.IView;
import com.common.account.listener.LoginActSecurityListener;
import com.common.account.listener.LoginViewListener;
import com.common.account.manager.DAULoginManager;
import com.common.account.utils.AccountBindListAdapter;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginUtils;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.NumberParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号安全页面
 */
public class LoginActSecurityView extends LinearLayout implements IBindView {
    /**
     * Prefix that log() puts in front of every debug message from this panel.
     */
    private static final String TAG = "login ActSecurityView ---";
    /**
     * 列表适配器
     */
    private AccountBindListAdapter mAdapter;
    /**
     * 监听
     */
    private LoginActSecurityListener mListener;

    /**
     * 是否已销毁
     */
    private boolean isFinish = false;

    /**
     * 首次弹出账号安全页面的时候 是否是先检查可绑定的列表
     */
    private boolean showMore = true;
    /**
     * 绑定信息list条目
     */
    private int infoSize = 0;

    /**
     * 非触屏
     */
    private RelativeLayout nonTouchView;

    /**
     * 账号列表
     */
    private ListView accountList;
    /**
     * 退出登录
     */
    private Button logOutBtn;

    /**
     * 高度
     */
    private int height;
    /**
     * 宽度
     */
    private int with;

    /**
     * Rows currently shown. showActSecurity and upDate replace it, and the row-button callback
     * reads it by the adapter position, so it must be the same list the adapter was last given.
     */
    private ArrayList<AccountBindBean> beans;


    /**
     * The attr string becomes the view tag. No child views are built here; that only happens in
     * showActSecurity once show() receives a "showFirst" command.
     */
    public LoginActSecurityView(Context context, String attr) {
        super(context);
        this.setPadding(0, 0, 0, 0);
        this.setTag(attr);
    }

    /**
     * 添加非触屏 覆盖层
     *
     * @param mActivity
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addBackGroundViewForNonTouch(Activity mActivity) {
        // showActSecurity adds this overlay to the activity content before the panel itself, so
        // the panel is drawn above it.
        nonTouchView = new RelativeLayout(mActivity);
        nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));//修改透明度 这里设置为半透明
        // Returning true consumes every touch that lands on the overlay, so nothing beneath the
        // panel reacts while it is open.
        nonTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // MATCH_PARENT in both directions makes the overlay cover the whole content area.
        FrameLayout.LayoutParams relativeLayoutParams = new FrameLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        mActivity.addContentView(nonTouchView, relativeLayoutParams);
    }

    /**
     * 关闭按钮
     */
    private void addCloseButton(Activity mActivity) {
        // The close target is a wrapper RelativeLayout aligned to the top right of this vertical
        // panel. It is added before the header, so it sits above it.
        RelativeLayout mRelative = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(mRelative, llParams);

        ImageView mImageView = new ImageView(mActivity);
        // 设置 Img不接受点击事件
        mImageView.setClickable(false);
        mImageView.setFocusable(false);
        // link the button image
        mImageView.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_closebtn"));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = CommonUtil.dip2px(mActivity, 20);
        params.height = CommonUtil.dip2px(mActivity, 20);
        // Margins in dp: left 20, while top and right go through isPortDp, giving 20 in portrait
        // and 10 in landscape.
        params.setMargins(CommonUtil.dip2px(mActivity, 20), CommonUtil.dip2px(mActivity, isPortDp(20)), CommonUtil.dip2px(mActivity, isPortDp(20)), 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRelative.addView(mImageView, params);

        mRelative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, then the panel and overlay are detached. With no
                // listener bound, the panel still closes.
                if (mListener != null) {
                    mListener.onDisMiss();
                }
                reMoveLoginView();
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param type
     * @param subType
     */
    private boolean getAccountInfo(int type, int subType, AccountBindBean accountBindBean) {
        // Linear scan over the manager's account list that skips null entries. The first entry
        // whose type and subType both match fills the row and ends the method.
        List<LoginAccountInfo> mAccountList = DAULoginManager.getInstance().getAccountList();
        for (int i = 0; i < mAccountList.size(); i++) {
            if (mAccountList.get(i) == null) continue;

            if (type == mAccountList.get(i).getType() && subType == mAccountList.get(i).getSubType()) {
                accountBindBean.setOpenId(mAccountList.get(i).getOpenId());
                accountBindBean.setUnionId(mAccountList.get(i).getUnionId());
                // Phone and email names go through mkNumber before display and get the "jh_dl_gh"
                // status text, whatever showMore is.
                if (mAccountList.get(i).getType() == LoginFormat.PHONE.getType() || mAccountList.get(i).getType() == LoginFormat.EMAIL.getType()) {
                    accountBindBean.setName(LoginUtils.getInstance().mkNumber(mAccountList.get(i).getName()));
                    accountBindBean.setStatus(LoginUtils.getInstance().getText("jh_dl_gh"));
                } else {
                    accountBindBean.setName(mAccountList.get(i).getName());
                    // For other providers the status depends on showMore. When it is set, bound
                    // rows get the "jh_dis_bind" text. When it is cleared, only the TU row gets
                    // "jh_bind", and other rows keep whatever status the bean already had.
                    if (showMore) {
                        accountBindBean.setStatus(LoginUtils.getInstance().getText("jh_dis_bind"));
                    } else {
                        if (type == LoginFormat.TU.getType()) {
                            accountBindBean.setStatus(LoginUtils.getInstance().getText("jh_bind"));
                        }
                    }
                }
                // Each matched row adds one to infoSize, so after getUserBean finishes it equals
                // the number of bound rows.
                accountBindBean.setBind(true);
                infoSize++;
                return true;
            }
        }
        // With no matching account, the row shows the "jh_unbind" name and "jh_bind" status, is
        // marked unbound, and infoSize is left unchanged.
        accountBindBean.setName(LoginUtils.getInstance().getText("jh_unbind"));
        accountBindBean.setStatus(LoginUtils.getInstance().getText("jh_bind"));
        accountBindBean.setBind(false);
        return false;
    }

    /**
     * 获取用户的绑定信息
     */
    private ArrayList<AccountBindBean> getUserBean() {
        // infoSize is reset here because getAccountInfo only ever increments it. show() passes
        // getUserBean() before infoSize, and Java evaluates arguments left to right, so the count
        // read is the fresh one.
        infoSize = 0;
        ArrayList<AccountBindBean> mBeanList = new ArrayList<>();

        // Each provider below is added only if its login type is enabled for the app. The checks
        // run in a fixed order: FB, WT, QQ, LINE, GOOGLE, GOOGLE_GAME_SERVICE, EMAIL, PHONE, then
        // TU.
        List<String> mLoginType = LoginUtils.getInstance().getAppLoginType();
        log("getUserBean types : " + mLoginType);

        if (mLoginType.contains(LoginFormat.FB.getLoginType())) {
            log(" 创建 FB 视图");
            int type = LoginFormat.FB.getType();
            int subType = LoginFormat.FB.getSubType();
            AccountBindBean mAccountBean = new AccountBindBean();
            mAccountBean.setIconId(CtUrlHelper.getIdByName("drawable", "login_fb_nobg"));
            // setSf is true for the six third-party providers and false for EMAIL, PHONE and TU.
            mAccountBean.setSf(true);
            // 设置类型
            mAccountBean.setType(LoginFormat.FB.getLoginType());
            boolean isBind = getAccountInfo(type, subType, mAccountBean);

            // list Item 排序 已绑定的排在最上面
            if (isBind) {
                mBeanList.add(0, mAccountBean);
            } else {
                mBeanList.add(mAccountBean);
            }
        }

        if (mLoginType.contains(LoginFormat.WT.getLoginType())) {
            log(" 创建 微信 视图");
            int type = LoginFormat.WT.getType();
            int subType = LoginFormat.WT.getSubType();
            AccountBindBean mAccountBean = new AccountBindBean();
            mAccountBean.setIconId(CtUrlHelper.getIdByName("drawable", "login_wt_nobg"));
            mAccountBean.setSf(true);
            // 设置类型
            mAccountBean.setType(LoginFormat.WT.getLoginType());
            boolean isBind = getAccountInfo(type, subType, mAccountBean);

            // list Item 排序 已绑定的排在最上面
            if (isBind) {
                mBeanList.add(0, mAccountBean);
            } else {
                mBeanList.add(mAccountBean);
            }
        }

        if (mLoginType.contains(LoginFormat.QQ.getLoginType())) {
            log(" 创建 QQ 视图");
            int type = LoginFormat.QQ.getType();
            int subType = LoginFormat.QQ.getSubType();
            AccountBindBean mAccountBean = new AccountBindBean();
            mAccountBean.setIconId(CtUrlHelper.getIdByName("drawable", "login_qq_nobg"));
            mAccountBean.setSf(true);
            // 设置类型
            mAccountBean.setType(LoginFormat.QQ.getLoginType());
            boolean isBind = getAccountInfo(type, subType, mAccountBean);

            // list Item 排序 已绑定的排在最上面
            if (isBind) {
                mBeanList.add(0, mAccountBean);
            } else {
                mBeanList.add(mAccountBean);
            }
        }

        if (mLoginType.contains(LoginFormat.LINE.getLoginType())) {
            log(" 创建 line 视图");
            int type = LoginFormat.LINE.getType();
            int subType = LoginFormat.LINE.getSubType();
            AccountBindBean mAccountBean = new AccountBindBean();
            mAccountBean.setIconId(CtUrlHelper.getIdByName("drawable", "login_line_nobg"));
            mAccountBean.setSf(true);
            // 设置类型
            mAccountBean.setType(LoginFormat.LINE.getLoginType());
            boolean isBind = getAccountInfo(type, subType, mAccountBean);

            // list Item 排序 已绑定的排在最上面
            if (isBind) {
                mBeanList.add(0, mAccountBean);
            } else {
                mBeanList.add(mAccountBean);
            }
        }

        if (mLoginType.contains(LoginFormat.GOOGLE.getLoginType())) {
            log(" 创建 GOOGLE 视图");
            int type = LoginFormat.GOOGLE.getType();
            int subType = LoginFormat.GOOGLE.getSubType();
            AccountBindBean mAccountBean = new AccountBindBean();
            mAccountBean.setIconId(CtUrlHelper.getIdByName("drawable", "login_google_nobg"));
            mAccountBean.setSf(true);
            // 设置类型
            mAccountBean.setType(LoginFormat.GOOGLE.getLoginType());
            boolean isBind = getAccountInfo(type, subType, mAccountBean);

            // list Item 排序 已绑定的排在最上面
            if (isBind) {
                mBeanList.add(0, mAccountBean);
            } else {
                mBeanList.add(mAccountBean);
            }
        }

        if (mLoginType.contains(LoginFormat.GOOGLE_GAME_SERVICE.getLoginType())) {
            log(" 创建 google-game-service 视图");
            int type = LoginFormat.GOOGLE_GAME_SERVICE.getType();
            int subType = LoginFormat.GOOGLE_GAME_SERVICE.getSubType();
            AccountBindBean mAccountBean = new AccountBindBean();
            mAccountBean.setIconId(CtUrlHelper.getIdByName("drawable", "login_google_game_service_nobg"));
            mAccountBean.setSf(true);
            // 设置类型
            mAccountBean.setType(LoginFormat.GOOGLE_GAME_SERVICE.getLoginType());
            boolean isBind = getAccountInfo(type, subType, mAccountBean);

            // list Item 排序 已绑定的排在最上面
            if (isBind) {
                mBeanList.add(0, mAccountBean);
            } else {
                mBeanList.add(mAccountBean);
            }
        }

        if (mLoginType.contains(LoginFormat.EMAIL.getLoginType())) {
            log(" 创建 EMAIL 视图");
            int type = LoginFormat.EMAIL.getType();
            int subType = LoginFormat.EMAIL.getSubType();
            AccountBindBean mAccountBean = new AccountBindBean();
            mAccountBean.setIconId(CtUrlHelper.getIdByName("drawable", "login_email_blue"));
            mAccountBean.setSf(false);
            // 设置类型
            mAccountBean.setType(LoginFormat.EMAIL.getLoginType());
            boolean isBind = getAccountInfo(type, subType, mAccountBean);

            // list Item 排序 已绑定的排在最上面
            if (isBind) {
                mBeanList.add(0, mAccountBean);
            } else {
                mBeanList.add(mAccountBean);
            }
        }

        if (mLoginType.contains(LoginFormat.PHONE.getLoginType())) {
            log(" 创建 PHONE 视图");
            int type = LoginFormat.PHONE.getType();
            int subType = LoginFormat.PHONE.getSubType();
            AccountBindBean mAccountBean = new AccountBindBean();
            mAccountBean.setIconId(CtUrlHelper.getIdByName("drawable", "login_phone_blue"));
            mAccountBean.setSf(false);
            // 设置类型
            mAccountBean.setType(LoginFormat.PHONE.getLoginType());
            boolean isBind = getAccountInfo(type, subType, mAccountBean);

            // list Item 排序 已绑定的排在最上面
            if (isBind) {
                mBeanList.add(0, mAccountBean);
            } else {
                mBeanList.add(mAccountBean);
            }
        }

        // TU is checked last and added only when bound, so whenever it is present it is row 0.
        // showActSecurity and upDate rely on this to decide whether the logout button is hidden.
        if (mLoginType.contains(LoginFormat.TU.getLoginType())) {
            int type = LoginFormat.TU.getType();
            int subType = LoginFormat.TU.getSubType();
            AccountBindBean mAccountBean = new AccountBindBean();
            mAccountBean.setIconId(CtUrlHelper.getIdByName("drawable", "login_to"));
            mAccountBean.setSf(false);
            // 设置类型
            mAccountBean.setType(LoginFormat.TU.getLoginType());
            boolean isBind = getAccountInfo(type, subType, mAccountBean);

            // 游客只有已绑定时才显示，排在最上面
            if (isBind) {
                log(" 创建 游客 视图");
                mBeanList.add(0, mAccountBean);
            }
        }
        return mBeanList;
    }


    /**
     * 调整dp
     *
     * @param dp
     * @return 竖屏x, 横屏：x-10
     */
    private int isPortDp(int dp) {
        // Orientation is read from the main activity at call time, so sizes computed while
        // building the layout do not change if the device rotates later. For example, isPortDp(20)
        // gives 20 in portrait and 10 in landscape.
        if (BaseActivityHelper.isPortrait(UserAppHelper.getInstance().getMainAct())) {
            return dp;
        } else {
            return dp - 10;
        }
    }

    private void log(String msg) {
        LoginUtils.LogLoginDebug(TAG + msg);
    }

    /**
     * 移除View
     */
    private void reMoveLoginView() {
        // The panel and then the overlay are each detached only if they still have a parent. A
        // second call therefore finds no parents and only sets isFinish again.
        ViewGroup viewParent = (ViewGroup) this.getParent();
        if (viewParent != null) {
            viewParent.removeView(this);
        }
        if (nonTouchView != null) {
            ViewGroup nonTchviewParent = (ViewGroup) nonTouchView.getParent();
            if (nonTchviewParent != null) {
                nonTchviewParent.removeView(nonTouchView);
            }
        }
        isFinish = true;
    }

    @Override
    public void bindListener(LoginViewListener listener) {
        // The cast requires the listener to be a LoginActSecurityListener; any other
        // LoginViewListener throws ClassCastException here. Until this is called, every callback
        // in the panel is skipped by its null check.
        this.mListener = (LoginActSecurityListener) listener;
    }

    @Override
    public void finish() {
        // Detaches the panel the same way as the close button, but without calling onDisMiss.
        reMoveLoginView();
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }

    /**
     * Ignored once the panel has been removed, so hide or show calls that arrive after removal
     * leave its state alone.
     */
    public void setViewVisible(int vis) {
        if (!isFinish) {
            this.setVisibility(vis);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The overlay follows the panel, also when the factory shows the panel again by its tag.
        if (this.nonTouchView != null) {
            this.nonTouchView.setVisibility(visibility);
        }
    }

    @Override
    public void show(String data) {
        // Null or empty data does nothing. "showFirst" is matched with contains, and the text
        // after the first '|' sets showMore: "showFirst|1" turns it on, while "showFirst|0" or
        // plain "showFirst" turns it off.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (data.contains("showFirst")) {
            String[] r = data.split("\\|");
            showMore = r.length > 1 && r[1].equals("1");
            showActSecurity(getUserBean(), infoSize);
        } else if ("update".equals(data)) {
            setViewVisible(View.VISIBLE);
            upDate(getUserBean(), infoSize);
        }
    }

    /**
     * 展示账号安全页面
     *
     * @param beans       绑定信息
     * @param bindListNum 已绑定的条目
     */
    public void showActSecurity(ArrayList<AccountBindBean> beans, int bindListNum) {
        // isFinish and beans are set before the activity check. Without a live activity, the
        // method returns after storing the rows but before building any view.
        isFinish = false;
        this.beans = beans;
        Activity mActivity = UserAppHelper.getInstance().getMainAct();
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // 添加背景遮罩
        addBackGroundViewForNonTouch(mActivity);
        setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));

        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The width is 370dp capped at the screen width minus 20 pixels. For example, on a
        // 1080px-wide screen at density 3, 370dp is about 1110px, so the 1060px cap is used.
        llp.width = Math.min(CommonUtil.dip2px(mActivity, 370), CommonUtil.getScreenWidth(mActivity) - 20);

        if (!BaseActivityHelper.isPortrait(mActivity)) {
            height = (CommonUtil.getScreenHeight(mActivity) - 20);
        }

        llp.gravity = Gravity.CENTER;
        this.setOrientation(LinearLayout.VERTICAL);

        // 添加view
        mActivity.addContentView(this, llp);

        // 添加关闭按钮
        addCloseButton(mActivity);

        // In this vertical LinearLayout, children stack in the order they are added: close button,
        // this header, the list, logout, then deletion.
        RelativeLayout headLayout = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams headLayoutP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headLayoutP.setMargins(CommonUtil.dip2px(mActivity, 28), 0, 0, 0);
        this.addView(headLayout, headLayoutP);

        ImageView imgIcon = new ImageView(mActivity);
        // The fixed id is what the title's RIGHT_OF rule refers to, placing the title just right
        // of the icon inside headLayout.
        imgIcon.setId(1004);
        @SuppressLint("ResourceType") int sercurityIconR = CtUrlHelper.getIdByName("drawable", "login_sercurity");

        // 图标着色
        Drawable mySecurityIcon = getResources().getDrawable(sercurityIconR);
        // SRC_ATOP with this color keeps the icon's shape and paints its opaque pixels in the same
        // blue as the title text.
        int color = Color.parseColor("#2787F5");
        mySecurityIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        imgIcon.setImageDrawable(mySecurityIcon);

        RelativeLayout.LayoutParams rParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        headLayout.addView(imgIcon, rParams2);

        TextView txtView = new TextView(mActivity);
        txtView.setText(LoginUtils.getInstance().getText("jh_act_sec"));
        txtView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        txtView.setTextColor(Color.parseColor("#2787F5"));
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rParams.addRule(RelativeLayout.RIGHT_OF, imgIcon.getId());
        rParams.setMargins(CommonUtil.dip2px(mActivity, 2), 0, 0, 0);
        headLayout.addView(txtView, rParams);

        // 列表
        accountList = new ListView(mActivity);
        // The adapter receives the bound-row count and showMore, the same inputs upDate later
        // passes to updateAccountListView.
        mAdapter = new AccountBindListAdapter(mActivity, beans, bindListNum, showMore);

        mAdapter.setOnButtonClick(new AccountBindListAdapter.IListButtonOnclickListener() {

            @Override
            public void onButtonClick(View v) {
                // Each row button's tag holds its position, which indexes this.beans. upDate
                // replaces beans and the adapter's list together, so the two stay aligned.
                int position = NumberParser.parseInt(v.getTag());
                log("position: " + position);
                if (mListener == null) return;
                // Order of handling: a TU row calls onLogin and stops. Otherwise a bound row
                // requests an unbind and hides the panel, and an unbound row requests a bind but
                // hides the panel only for phone or email.
                if (TextUtils.equals(LoginFormat.TU.getLoginType(), LoginActSecurityView.this.beans.get(position).getType())) {
                    mListener.onLogin();
                    return;
                }
                if (LoginActSecurityView.this.beans.get(position).isBind()) {
                    // 执行解绑
                    mListener.onItemUnbind(LoginActSecurityView.this.beans.get(position).getType(), LoginActSecurityView.this.beans.get(position).getOpenId(), LoginActSecurityView.this.beans.get(position).getUnionId(), LoginActSecurityView.this.beans.get(position).getName());
                    setViewVisible(View.GONE);
                }

                if (!LoginActSecurityView.this.beans.get(position).isBind()) {
                    // 执行绑定
                    mListener.onItemBind(LoginActSecurityView.this.beans.get(position).getType());
                    if (LoginActSecurityView.this.beans.get(position).getType().equals(LoginFormat.PHONE.getLoginType()) || LoginActSecurityView.this.beans.get(position).getType().equals(LoginFormat.EMAIL.getLoginType())) {
                        setViewVisible(View.GONE);
                    }
                }
            }
        });

        // 加添列表
        accountList.setAdapter(mAdapter);
        accountList.setDivider(null);
        int listbgR = CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_trans");
        accountList.setSelector(listbgR);
        accountList.setBackgroundColor(Color.WHITE);
        accountList.setVerticalScrollBarEnabled(false);
        accountList.setSmoothScrollbarEnabled(false);
        accountList.setScrollbarFadingEnabled(false);

        LinearLayout.LayoutParams listP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listP.gravity = Gravity.CENTER_HORIZONTAL;
        // Weight 1 gives the list any spare height in the panel, and the fixed 300dp width
        // replaces the MATCH_PARENT width.
        listP.weight = 1;
        listP.width = CommonUtil.dip2px(mActivity, 300);
        listP.setMargins(0, CommonUtil.dip2px(mActivity, isPortDp(20)), 0, 0);
        this.addView(accountList, listP);

        // 退出登录
        logOutBtn = new Button(mActivity);
        logOutBtn.setPadding(0, 0, 0, 0);
        int shapeID = CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue");
        logOutBtn.setBackgroundResource(shapeID);
        logOutBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout notifies the listener and only hides the panel rather than removing it,
                // so a later "update" can show it again.
                if (mListener != null) mListener.onLogOut();
                setViewVisible(View.GONE);
            }
        });

        logOutBtn.setText(LoginUtils.getInstance().getText("jh_out_log"));
        logOutBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        logOutBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        logOutBtn.setGravity(Gravity.CENTER);
        logOutBtn.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams layoutParamsLogOut = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsLogOut.width = CommonUtil.dip2px(mActivity, 300);
        layoutParamsLogOut.height = CommonUtil.dip2px(mActivity, 50);
        layoutParamsLogOut.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParamsLogOut.setMargins(CommonUtil.dip2px(mActivity, 30), CommonUtil.dip2px(mActivity, isPortDp(20)),
                CommonUtil.dip2px(mActivity, 30), 0);
        this.addView(logOutBtn, layoutParamsLogOut);

        // Row 0 can only be TU when a TU account is bound, as getUserBean guarantees, so the
        // logout button is hidden in that case.
        if (!beans.isEmpty() && beans.get(0).getType().equals(LoginFormat.TU.getLoginType())) {
            logOutBtn.setVisibility(View.GONE);
        }

        // 删除账号
        Button buttonDeletionAccount = new Button(mActivity);
        buttonDeletionAccount.setPadding(0, 0, 0, 0);
        int account_deletionShaoeID = CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_gray");
        buttonDeletionAccount.setBackgroundResource(account_deletionShaoeID);
        buttonDeletionAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same pattern as logout: the listener handles account deletion and
                // the panel is only hidden.
                if (mListener != null) mListener.onCancellation();
                setViewVisible(View.GONE);
            }
        });

        buttonDeletionAccount.setText(LoginUtils.getInstance().getText("jh_deletion_act"));
        buttonDeletionAccount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        buttonDeletionAccount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        buttonDeletionAccount.setGravity(Gravity.CENTER);
        buttonDeletionAccount.setTextColor(Color.parseColor("#FF898989"));

        LinearLayout.LayoutParams mlayoutParamsDeletionAccount = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mlayoutParamsDeletionAccount.width = CommonUtil.dip2px(mActivity, 300);
        mlayoutParamsDeletionAccount.height = CommonUtil.dip2px(mActivity, 50);
        mlayoutParamsDeletionAccount.gravity = Gravity.CENTER_HORIZONTAL;
        // The bottom margin goes through isPortDp, so the panel ends 20dp below this button in
        // portrait and 10dp in landscape.
        mlayoutParamsDeletionAccount.setMargins(CommonUtil.dip2px(mActivity, 30), CommonUtil.dip2px(mActivity, 10),
                CommonUtil.dip2px(mActivity, 30), CommonUtil.dip2px(mActivity, isPortDp(20)));
        this.addView(buttonDeletionAccount, mlayoutParamsDeletionAccount);
    }

    public void upDate(ArrayList<AccountBindBean> beans, int bindListNum) {
        //用户更新数据
        this.beans = beans;
        // The adapter stays null until showActSecurity has built the panel; before that, upDate
        // only stores the rows.
        if (mAdapter != null) {
            mAdapter.updateAccountListView(beans, bindListNum, showMore);
        }
        // An empty list returns before logOutBtn is touched. Otherwise the button is shown or
        // hidden depending on row 0, unlike showActSecurity, which can only hide it.
        if (beans.isEmpty()) {
            return;
        }
        logOutBtn.setVisibility(beans.get(0).getType().equals(LoginFormat.TU.getLoginType()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public IView createNext() {
        return null;
    }
}
