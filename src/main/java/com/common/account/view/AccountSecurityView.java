/*
 * Builds and runs an account-security panel that lists each login provider enabled by LoginUtils
 * and whether the current account is bound to it. setStatus drives it: a status containing
 * "showFirst" reads the bind-mode flag, builds the rows with getUserBean and lays out the dimmed
 * overlay plus panel with showSecurityView, and "update" rebuilds the rows and pushes them into
 * the existing adapter. getUserBean and fillBindState share boundCount, which is reset per build
 * and passed to the adapter. Row, logout, delete and close clicks are forwarded to the
 * LoginPageCallback. dismiss removes both views and sets dismissed, after which setViewVisible no
 * longer changes visibility.
 */
package com.common.account.view;

import app.login.callback.DismissCallback;
import app.login.callback.LoginPageCallback;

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

import app.login.sdk.api.LoginView;
import app.login.api.LoginViewListenable;

import com.common.account.bean.AccountBindBean;
import com.common.account.bean.LoginAccountInfo;
import com.common.account.manager.AccountLoginManager;
import com.common.account.utils.AccountBindAdapter;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginUtils;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.NumberParser;

import java.util.ArrayList;
import java.util.List;

public class AccountSecurityView extends LinearLayout implements LoginViewListenable {
    private static final String LOG_TAG = "login ActSecurityView ---";
    /**
     * Full-screen dimming layer added to the activity before the panel; kept so dismiss and
     * setVisibility can remove or hide it together with the panel.
     */
    private RelativeLayout overlayLayout;
    private AccountBindAdapter adapter;
    /**
     * Rows shown in the list; the row click handler reads this field, so after updateList it
     * indexes the new list.
     */
    private ArrayList<AccountBindBean> bindBeans;
    private LoginPageCallback listener;
    /**
     * Reset to false by showSecurityView and set to true by dismiss; while true, setViewVisible
     * ignores every request.
     */
    private boolean dismissed = false;
    /**
     * Assigned only in landscape, as screen height minus 20, inside showSecurityView.
     */
    private int maxDialogHeight;
    private int selectedIndex;
    private ListView listView;
    private Button logoutButton;
    /**
     * Overwritten on each "showFirst" status; when true, bound social rows get the "jh_dis_bind"
     * status text instead of a bind action.
     */
    private boolean disableBindMode = true;
    /**
     * Number of bound rows from the last getUserBean call, incremented once per match in
     * fillBindState.
     */
    private int boundCount = 0;

    public AccountSecurityView(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
    }

    /**
     * Adds a top-right row holding a 20x20 dp close icon; the click target is the whole
     * RelativeLayout, not the image, which is set non-clickable so taps fall through to its
     * parent.
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout closeLayout = new RelativeLayout(activity);
        LinearLayout.LayoutParams lp_iv_layout = new LinearLayout.LayoutParams(-2, -2);
        // 53 is Gravity.TOP | Gravity.RIGHT, pinning the close area to the panel's right edge.
        lp_iv_layout.gravity = 53;
        addView(closeLayout, lp_iv_layout);
        ImageView closeImage = new ImageView(activity);
        closeImage.setClickable(false);
        closeImage.setFocusable(false);
        int ret_close = CtUrlHelper.getIdByName("drawable", "login_closebtn");
        closeImage.setBackgroundResource(ret_close);
        RelativeLayout.LayoutParams lp_close = new RelativeLayout.LayoutParams(-2, -2);
        lp_close.width = CommonUtil.dip2px(activity, 20.0F);
        lp_close.height = CommonUtil.dip2px(activity, 20.0F);
        // Top and right margins shrink by 10 dp in landscape through adjustDp, left stays 20 dp.
        lp_close.setMargins(CommonUtil.dip2px(activity, 20.0F), CommonUtil.dip2px(activity, adjustDp(20)),
                CommonUtil.dip2px(activity, adjustDp(20)), 0);
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT.
        lp_close.addRule(13);
        closeLayout.addView(closeImage, lp_close);
        //close_btn 点击事件
        closeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The callback is told first, then the views are removed; dismiss also sets
                // dismissed, so later hide or show requests are ignored.
                if (AccountSecurityView.this.listener != null)
                    AccountSecurityView.this.listener.onDisMiss();
                AccountSecurityView.this.dismiss();
            }
        });
    }

    /**
     * Returns dp unchanged in portrait and dp minus 10 in landscape, judged from the main
     * activity, e.g. 20 becomes 10 when landscape.
     */
    private int adjustDp(int dp) {
        if (BaseActivityHelper.isPortrait((Activity) UserAppHelper.getInstance().getMainAct())) {
            return dp;
        }
        return dp - 10;
    }

    /**
     * Scans the logged-in account list for the first entry whose type and subType both match,
     * copies its ids and name into bean, sets the status text and returns true; null entries are
     * skipped. With no match the bean gets the "jh_unbind" name and "jh_bind" status and false is
     * returned.
     */
    private boolean fillBindState(int type, int subType, AccountBindBean bean) {
        List<LoginAccountInfo> gameAccountInfos = AccountLoginManager.getInstance().getAccountList();
        for (int i = 0; i < gameAccountInfos.size(); i++) {
            if (gameAccountInfos.get(i) != null) {
                int j = gameAccountInfos.get(i).getType();
                int myType = gameAccountInfos.get(i).getSubType();
                if ((type == j) && (subType == myType)) {
                    bean.setOpenId(gameAccountInfos.get(i).getOpenId());
                    bean.setUnionId(gameAccountInfos.get(i).getUnionId());
                    // Phone and email accounts show a masked name and the "jh_dl_gh" status; all
                    // other types show the raw name.
                    if ((j != LoginFormat.PHONE.getType()) && (j != LoginFormat.EMAIL.getType())) {
                        bean.setName(gameAccountInfos.get(i).getName());
                        // For a bound non-phone, non-email row with bind mode off, only the guest
                        // type gets a status here; other types keep whatever status the new bean
                        // already carries.
                        if (disableBindMode) {
                            bean.setStatus(LoginUtils.getInstance().getStringByName("jh_dis_bind"));
                        } else if (type == LoginFormat.TU.getType()) {
                            bean.setStatus(LoginUtils.getInstance().getStringByName("jh_bind"));
                        }
                    } else {
                        bean.setName(LoginUtils.getInstance().maskAccount(gameAccountInfos.get(i).getName()));
                        bean.setStatus(LoginUtils.getInstance().getStringByName("jh_dl_gh"));
                    }
                    bean.setBind(true);
                    // Only a successful match counts, so boundCount equals the number of beans
                    // returned true in this build.
                    boundCount += 1;
                    return true;
                }
            }
        }
        bean.setName(LoginUtils.getInstance().getStringByName("jh_unbind"));
        bean.setStatus(LoginUtils.getInstance().getStringByName("jh_bind"));
        bean.setBind(false);
        return false;
    }

    private void log(String msg) {
        LoginUtils.logDebug(LOG_TAG + msg);
    }

    /**
     * Removes the panel and then the overlay from their parents, each only if attached, so a
     * second call is harmless.
     */
    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null)
            parent.removeView(this);
        if (overlayLayout != null) {
            ViewGroup overlayParent = (ViewGroup) overlayLayout.getParent();
            if (overlayParent != null)
                overlayParent.removeView(overlayLayout);
        }
        dismissed = true;
    }

    /**
     * Builds one row per enabled provider in a fixed check order, inserting bound rows at index 0
     * and appending unbound ones. Because each bound row is inserted at the front, later-checked
     * bound rows come first: with FB and GOOGLE both bound and EMAIL unbound, the list ends
     * GOOGLE, FB, EMAIL.
     */
    private ArrayList<AccountBindBean> getUserBean() {
        // Reset before the fillBindState calls below so counts from an earlier build are not added
        // twice.
        boundCount = 0;
        ArrayList<AccountBindBean> beanArrayList = new ArrayList<>();
        List<String> Modearraylist = LoginUtils.getInstance().getLoginTypes();
        log("getUserBean types : " + Modearraylist);
        if (Modearraylist.contains(LoginFormat.FB.getLoginType())) {
            log(" 创建 FB 视图");
            int i = LoginFormat.FB.getType();//获得基础类型
            int j = LoginFormat.FB.getSubType();//获得二级类型
            AccountBindBean accountBindBean = new AccountBindBean();
            int logFbIcon = CtUrlHelper.getIdByName("drawable", "login_fb_nobg");
            accountBindBean.setIconId(logFbIcon);
            // Social providers get true here; the EMAIL, PHONE and guest rows below get false.
            accountBindBean.setSf(true);
            accountBindBean.setType(LoginFormat.FB.getLoginType());//登录类型
            if (fillBindState(i, j, accountBindBean))
                beanArrayList.add(0, accountBindBean);
            else
                beanArrayList.add(accountBindBean);
        }
        if (Modearraylist.contains(LoginFormat.WT.getLoginType())) {
            log(" 创建 微信 视图");
            int i = LoginFormat.WT.getType();//获得基础类型
            int j = LoginFormat.WT.getSubType();//获得二级类型
            AccountBindBean accountBindBean = new AccountBindBean();
            int logWtIcon = CtUrlHelper.getIdByName("drawable", "login_wt_nobg");
            accountBindBean.setIconId(logWtIcon);
            accountBindBean.setSf(true);
            accountBindBean.setType(LoginFormat.WT.getLoginType());//登录类型
            if (fillBindState(i, j, accountBindBean))
                beanArrayList.add(0, accountBindBean);
            else
                beanArrayList.add(accountBindBean);
        }
        if (Modearraylist.contains(LoginFormat.QQ.getLoginType())) {
            log(" 创建 QQ 视图");
            int i = LoginFormat.QQ.getType();
            int j = LoginFormat.QQ.getSubType();
            AccountBindBean accountBindBean = new AccountBindBean();
            int id = CtUrlHelper.getIdByName("drawable", "login_qq_nobg");
            accountBindBean.setIconId(id);
            accountBindBean.setSf(true);
            accountBindBean.setType(LoginFormat.QQ.getLoginType());
            if (fillBindState(i, j, accountBindBean))
                beanArrayList.add(0, accountBindBean);
            else
                beanArrayList.add(accountBindBean);
        }
        if (Modearraylist.contains(LoginFormat.LINE.getLoginType())) {
            log(" 创建 line 视图");
            int i = LoginFormat.LINE.getType();
            int j = LoginFormat.LINE.getSubType();
            AccountBindBean accountBindBean = new AccountBindBean();
            int id = CtUrlHelper.getIdByName("drawable", "login_line_nobg");
            accountBindBean.setIconId(id);
            accountBindBean.setSf(true);
            accountBindBean.setType(LoginFormat.LINE.getLoginType());
            if (fillBindState(i, j, accountBindBean))
                beanArrayList.add(0, accountBindBean);
            else
                beanArrayList.add(accountBindBean);
        }

        if (Modearraylist.contains(LoginFormat.GOOGLE.getLoginType())) {
            log(" 创建 GOOGLE 视图");
            int i = LoginFormat.GOOGLE.getType();
            int j = LoginFormat.GOOGLE.getSubType();
            AccountBindBean accountBindBean = new AccountBindBean();
            int id = CtUrlHelper.getIdByName("drawable", "login_google_nobg");
            accountBindBean.setIconId(id);
            accountBindBean.setSf(true);
            accountBindBean.setType(LoginFormat.GOOGLE.getLoginType());
            if (fillBindState(i, j, accountBindBean))
                beanArrayList.add(0, accountBindBean);
            else
                beanArrayList.add(accountBindBean);
        }

        if (Modearraylist.contains(LoginFormat.GOOGLE_GAME_SERVICE.getLoginType())) {
            log(" 创建 google-game-service 视图");
            int i = LoginFormat.GOOGLE_GAME_SERVICE.getType();
            int j = LoginFormat.GOOGLE_GAME_SERVICE.getSubType();
            AccountBindBean accountBindBean = new AccountBindBean();
            int id = CtUrlHelper.getIdByName("drawable", "login_google_game_service_nobg");
            accountBindBean.setIconId(id);
            accountBindBean.setSf(true);
            accountBindBean.setType(LoginFormat.GOOGLE_GAME_SERVICE.getLoginType());
            if (fillBindState(i, j, accountBindBean))
                beanArrayList.add(0, accountBindBean);
            else
                beanArrayList.add(accountBindBean);
        }

        if (Modearraylist.contains(LoginFormat.EMAIL.getLoginType())) {
            log(" 创建 EMAIL 视图");
            int i = LoginFormat.EMAIL.getType();
            int j = LoginFormat.EMAIL.getSubType();
            AccountBindBean accountBindBean = new AccountBindBean();
            int id = CtUrlHelper.getIdByName("drawable", "login_email_blue");
            accountBindBean.setIconId(id);
            accountBindBean.setSf(false);
            accountBindBean.setType(LoginFormat.EMAIL.getLoginType());
            if (fillBindState(i, j, accountBindBean))
                beanArrayList.add(0, accountBindBean);
            else
                beanArrayList.add(accountBindBean);
        }
        if (Modearraylist.contains(LoginFormat.PHONE.getLoginType())) {
            log(" 创建 PHONE 视图");
            int i = LoginFormat.PHONE.getType();
            int j = LoginFormat.PHONE.getSubType();
            AccountBindBean accountBindBean = new AccountBindBean();
            int id = CtUrlHelper.getIdByName("drawable", "login_phone_blue");
            accountBindBean.setIconId(id);
            accountBindBean.setSf(false);
            accountBindBean.setType(LoginFormat.PHONE.getLoginType());
            if (fillBindState(i, j, accountBindBean))
                beanArrayList.add(0, accountBindBean);
            else
                beanArrayList.add(accountBindBean);
        }
        // The guest row is added only when the account is bound to it, and since it is checked
        // last it always lands at index 0; updateList and showSecurityView rely on that to hide
        // the logout button.
        if (Modearraylist.contains(LoginFormat.TU.getLoginType())) {
            int i = LoginFormat.TU.getType();
            int j = LoginFormat.TU.getSubType();
            AccountBindBean accountBindBean = new AccountBindBean();
            int id = CtUrlHelper.getIdByName("drawable", "login_to");
            accountBindBean.setIconId(id);
            accountBindBean.setSf(false);
            accountBindBean.setType(LoginFormat.TU.getLoginType());
            if (fillBindState(i, j, accountBindBean)) {
                log(" 创建 游客 视图");
                beanArrayList.add(0, accountBindBean);
            }
        }
        return beanArrayList;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addOverlay(Activity activity) {
        overlayLayout = new RelativeLayout(activity);
        overlayLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        overlayLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // Consuming every touch stops taps from reaching the activity content behind the
                // panel.
                return true;
            }
        });
        FrameLayout.LayoutParams lp_overlay = new FrameLayout.LayoutParams(-1, -1);
        activity.addContentView(overlayLayout, lp_overlay);
    }

    @Override
    public boolean isShowing() {
        // Returns the dismissed flag as stored.
        return dismissed;
    }

    /**
     * Replaces the rows held here and in the adapter, then shows the logout button unless the
     * first row is the guest type; with an empty list the button's visibility is left as it was.
     */
    public void updateList(ArrayList<AccountBindBean> bindBeans, int boundCount) {
        this.bindBeans = bindBeans;
        if (adapter != null) {
            adapter.updateData(bindBeans, boundCount, disableBindMode);
        }
        if (bindBeans.isEmpty()) {
            return;
        }
        logoutButton.setVisibility(bindBeans.get(0).getType().equals(LoginFormat.TU.getLoginType()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the whole panel: overlay first, then this view, so the panel is drawn above the
     * dimming layer. Children are added top to bottom in order: close row, title, list, logout
     * button, delete button.
     */
    public void showSecurityView(ArrayList<AccountBindBean> beans, int boundCount) {
        dismissed = false;
        bindBeans = beans;
        Activity mainAct = (Activity) UserAppHelper.getInstance().getMainAct();
        // If there is no live main activity, nothing is added, but dismissed and bindBeans have
        // already been reset.
        if ((mainAct == null) || (mainAct.isFinishing())) {
            return;
        }
        addOverlay(mainAct);
        int ret_shape = CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white");
        setBackgroundResource(ret_shape);
        FrameLayout.LayoutParams lp_contentView = new FrameLayout.LayoutParams(-2, -2);
        // Width is the smaller of 370 dp and screen width minus 20 px; e.g. if 370 dp is 1110 px
        // on a 1080 px wide screen, the panel is 1060 px.
        lp_contentView.width = Math.min(CommonUtil.dip2px(mainAct, 370.0F), CommonUtil.getScreenWidth(mainAct) - 20);
        if (!BaseActivityHelper.isPortrait(mainAct)) {
            maxDialogHeight = (CommonUtil.getScreenHeight(mainAct) - 20);
        }
        lp_contentView.gravity = Gravity.CENTER;
        setOrientation(LinearLayout.VERTICAL);
        // Added with WRAP_CONTENT height and centered; the children are added after this call.
        mainAct.addContentView(this, lp_contentView);
        addCloseButton(mainAct);
        RelativeLayout titleLayout = new RelativeLayout(mainAct);
        LinearLayout.LayoutParams lp_layout = new LayoutParams(-2, -2);
        lp_layout.setMargins(CommonUtil.dip2px(mainAct, 28.0F), 0, 0, 0);
        addView(titleLayout, lp_layout);
        ImageView imageView = new ImageView(mainAct);
        // A fixed id so the title text can be placed RIGHT_OF the icon.
        imageView.setId(1004);
        int ret_sercurity = CtUrlHelper.getIdByName("drawable", "login_sercurity");
        Drawable drpAppIcon = getResources().getDrawable(ret_sercurity);
        int color = Color.parseColor("#2787F5");
        // Tints the shield drawable with the same blue used for the title text.
        drpAppIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        imageView.setImageDrawable(drpAppIcon);
        RelativeLayout.LayoutParams lp_imageView = new RelativeLayout.LayoutParams(-2, -2);
        titleLayout.addView(imageView, lp_imageView);
        TextView titleView = new TextView(mainAct);
        titleView.setText(LoginUtils.getInstance().getStringByName("jh_act_sec"));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextColor(color);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        RelativeLayout.LayoutParams lp_textView = new RelativeLayout.LayoutParams(-2, -2);
        lp_textView.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
        lp_textView.setMargins(CommonUtil.dip2px(mainAct, 2.0F), 0, 0, 0);
        titleLayout.addView(titleView, lp_textView);
        listView = new ListView(mainAct);
        adapter = new AccountBindAdapter(mainAct, bindBeans, boundCount, disableBindMode);
        adapter.setOnButtonClick(new AccountBindAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                // The adapter stores each row's position in the button tag; it indexes the current
                // bindBeans list.
                int position = NumberParser.parseInt(view.getTag());
                log("position: " + position);
                if (listener == null) {
                    return;
                }
                // The guest row opens the login flow and skips the bind checks below.
                if (TextUtils.equals(LoginFormat.TU.getLoginType(), bindBeans.get(position).getType())) {
                    listener.onOpen();
                    return;
                }
                // 已经绑定
                if (bindBeans.get(position).isBind()) {
                    listener.onSubmit(bindBeans.get(position).getType(), bindBeans.get(position).getOpenId(), bindBeans.get(position).getUnionId(),bindBeans.get(position).getName());
                    setViewVisible(GONE);
                }

                //未绑定
                if (!bindBeans.get(position).isBind()) {
                    // Unbound rows ask the callback to start binding that type; only phone and
                    // email hide the panel, the other types leave it showing.
                    listener.onTextChanged(bindBeans.get(position).getType());
                    if (bindBeans.get(position).getType().equals(LoginFormat.PHONE.getLoginType()) || bindBeans.get(position).getType().equals(LoginFormat.EMAIL.getLoginType())) {
                        setViewVisible(GONE);
                    }
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setDivider(null);
        int ret_selector = CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_trans");
        listView.setSelector(ret_selector);
        listView.setBackgroundColor(Color.WHITE);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSmoothScrollbarEnabled(false);
        listView.setScrollbarFadingEnabled(false);
        LinearLayout.LayoutParams lp_list = new LayoutParams(-1, -2);
        lp_list.gravity = Gravity.CENTER_HORIZONTAL;
        // Weight 1 lets the list take the vertical space left after the buttons, so it scrolls
        // instead of pushing them off the panel.
        lp_list.weight = 1.0F;
        lp_list.width = CommonUtil.dip2px(mainAct, 300.0F);
        lp_list.setMargins(0, CommonUtil.dip2px(mainAct, adjustDp(20)), 0, 0);
        addView(listView, lp_list);
        logoutButton = new Button(mainAct);
        logoutButton.setPadding(0, 0, 0, 0);
        int ret_shape_btn = CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue");
        logoutButton.setBackgroundResource(ret_shape_btn);
        // Notifies onReset, then hides the panel and overlay; they can be shown again by an
        // "update" status.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onReset();
                }
                setViewVisible(GONE);
            }
        });
        logoutButton.setText(LoginUtils.getInstance().getStringByName("jh_out_log"));
        logoutButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        logoutButton.setGravity(Gravity.CENTER);
        logoutButton.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams lp_logout = new LayoutParams(-2, -2);
        lp_logout.width = CommonUtil.dip2px(mainAct, 300.0F);
        lp_logout.height = CommonUtil.dip2px(mainAct, 50.0F);
        lp_logout.gravity = Gravity.CENTER_HORIZONTAL;
        lp_logout.setMargins(CommonUtil.dip2px(mainAct, 30.0F), CommonUtil.dip2px(mainAct, adjustDp(20)),
                CommonUtil.dip2px(mainAct, 30.0F), 0);
        addView(logoutButton, lp_logout);
        // Same guest-first check as updateList, applied to the first build.
        if (!beans.isEmpty() && beans.get(0).getType().equals(LoginFormat.TU.getLoginType())) {
            logoutButton.setVisibility(GONE);
        }
        Button deleteButton = new Button(mainAct);
        deleteButton.setPadding(0, 0, 0, 0);
        int ret_shape_button = CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_gray");
        deleteButton.setBackgroundResource(ret_shape_button);
        // Notifies onCancelled, then hides the panel and overlay without removing them.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancelled();
                }
                setViewVisible(GONE);
            }
        });
        deleteButton.setText(LoginUtils.getInstance().getStringByName("jh_deletion_act"));
        deleteButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        deleteButton.setGravity(Gravity.CENTER);
        deleteButton.setTextColor(Color.parseColor("#FF898989"));
        LinearLayout.LayoutParams lp_button = new LayoutParams(-2, -2);
        lp_button.width = CommonUtil.dip2px(mainAct, 300.0F);
        lp_button.height = CommonUtil.dip2px(mainAct, 50.0F);
        lp_button.gravity = Gravity.CENTER_HORIZONTAL;
        lp_button.setMargins(CommonUtil.dip2px(mainAct, 30.0F), CommonUtil.dip2px(mainAct, 10.0F),
                CommonUtil.dip2px(mainAct, 30.0F), CommonUtil.dip2px(mainAct, adjustDp(20)));
        addView(deleteButton, lp_button);
    }

    @Override
    public void finish() {
        dismiss();
    }

    @Override
    public void setStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            return;
        }
        if (status.contains("showFirst")) {
            // The pipe is escaped because split takes a regex; "showFirst|1" gives bind mode true,
            // while "showFirst" or "showFirst|0" gives false.
            String[] split = status.split("\\|");
            disableBindMode = split.length > 1 && split[1].equals("1");
            // getUserBean runs before boundCount is read, because Java evaluates arguments left to
            // right, so the freshly reset count is passed.
            showSecurityView(getUserBean(), boundCount);
        } else if ("update".equals(status)) {
            // Showing again comes before the list rebuild; after dismiss this has no effect, but
            // updateList still runs against the detached views.
            setViewVisible(VISIBLE);
            updateList(getUserBean(), boundCount);
        }
    }

    /**
     * Used by every button handler to hide, and by the "update" status to show.
     */
    public void setViewVisible(int p_visiable) {
        if (dismissed) {
            return;
        }
        this.setVisibility(p_visiable);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The overlay follows the panel, also when the manager shows the panel again by its tag.
        if (overlayLayout != null)
            overlayLayout.setVisibility(visibility);
    }

    @Override
    public void setListener(DismissCallback listener) {
        // The cast throws ClassCastException unless the listener is also a LoginPageCallback.
        this.listener = (LoginPageCallback) listener;
    }

    @Override
    public LoginView getContentView() {
        // Returns null.
        return null;
    }

}
