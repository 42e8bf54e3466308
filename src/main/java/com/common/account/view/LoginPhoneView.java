/*
 * Builds, in code, a phone-number login dialog over the main activity, with an area-code picker.
 * The constructor loads the area list into mBeans and sorts it, so showPhoneLoginView can pick a
 * default code from the device country. It then adds a touch-blocking overlay and this view to the
 * activity. The get-code and confirm buttons check the input, join area code and number as
 * "code_number", and pass it to the login adapter when it implements IVerificationCode.
 * reMoveLoginView takes down the overlay, this view, the countdown and the keyboard helper.
 */
package com.common.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.bean.AreaPhoneBean;
import com.common.account.core.AbstractLoginAdapter;
import com.common.account.core.ILoginView;
import com.common.account.core.IVerificationCode;
import com.common.account.core.IView;
import com.common.account.manager.DAULoginManager;
import com.common.account.utils.AreaCodeListAdapter;
import com.common.account.utils.LoginKeyBoardUtil;
import com.common.account.utils.LoginUtils;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;

public class LoginPhoneView extends RelativeLayout implements ILoginView {
    private static final String TAG = "loginPhone ---";
    private TextView leftTitle;
    private TextView tvYzm;
    /**
     * Seconds left before the get-code button is usable again; doOutTime reads it to size the
     * timer, onTick lowers it, and onFinish puts it back to 30.
     */
    private int cunt = 30;
    private AbstractLoginAdapter mLoginAdapter;
    private RelativeLayout nonTouchView;
    /**
     * Set only by reMoveLoginView once the countdown is cancelled, so any tick still delivered
     * afterwards leaves the label alone; isFinish() reports it to callers.
     */
    private boolean isFinish = false;
    /**
     * Area entries sorted by initData; the picker list, the letter sidebar lookup and
     * getDeviceCode all read this same list, so list positions match sidebar indices.
     */
    private ArrayList<AreaPhoneBean> mBeans = new ArrayList<>();
    private AreaCodeListAdapter mAdapter;
    private RelativeLayout areaSelectView;
    private ListView listCountry;
    /**
     * Created in the constructor and released in reMoveLoginView through onDestroy.
     */
    private final LoginKeyBoardUtil keyBoardUtil;

    public LoginPhoneView(Context context, String tag) {
        super(context);
        // Runs before anything else so mBeans is filled by the time showPhoneLoginView calls
        // getDeviceCode for the default area code.
        initData();
        setPadding(0, 0, 0, 0);
        setTag(tag);
        keyBoardUtil = new LoginKeyBoardUtil();
        // Hands this view to the keyboard helper right after it is built; the helper is released
        // again in reMoveLoginView.
        keyBoardUtil.associationSoftInput(this);
    }

    /**
     * Rebuilds mBeans from the area JSON array, one bean per entry, choosing Chinese or English
     * names by isChina.
     */
    private void initData() {
        mBeans.clear();

        JSONArray phoneCnJSONArray = LoginUtils.getInstance().getPhoneCnJSONArray();
        // A missing array is replaced by an empty one, so the loop runs zero times and mBeans
        // stays empty; getDeviceCode then falls back to "+86".
        if (phoneCnJSONArray == null) {
            phoneCnJSONArray = new JSONArray();
        }

        boolean isChina = isChina();

        for (int i = 0; i < phoneCnJSONArray.length(); i++) {
            AreaPhoneBean bean = new AreaPhoneBean();
            // With a Chinese locale the "zh" name is shown and its pinyin and first letter are
            // stored for sorting and the sidebar; otherwise the "en" name serves as both, and its
            // first character is the sidebar letter.
            if (isChina) {
                bean.name = phoneCnJSONArray.optJSONObject(i).optString("zh");
                bean.name_py = LoginUtils.getInstance().getPinYin(bean.name);
                bean.firstSpell = LoginUtils.getInstance().getFirstSpell(bean.name.substring(0, 1));
            } else {
                bean.name = phoneCnJSONArray.optJSONObject(i).optString("en");
                bean.name_py = bean.name;
                bean.firstSpell = bean.name.substring(0, 1);
            }
            // The stored code gets a leading plus, e.g. a JSON code of "86" becomes "+86", which
            // is the form later shown in leftTitle and placed before the underscore in the phone
            // string.
            bean.code = "+" + phoneCnJSONArray.optJSONObject(i).optString("code");
            // The locale value is matched in getDeviceCode against the upper-cased device country,
            // so it must use the same form to be found.
            bean.locale = phoneCnJSONArray.optJSONObject(i).optString("locale");
            mBeans.add(bean);
        }

        // Sorting here fixes the order the picker shows and the order the sidebar listener scans,
        // so the first bean with a given letter is the one scrolled to.
        Collections.sort(mBeans, new AreaPhoneBean.ComparatorPY());

    }


    /**
     * Held so reMoveLoginView can stop the countdown started by the most recent get-code click.
     */
    private CountDownTimer mCountDown;

    /**
     * Locks the get-code label and counts down once per second from cunt, showing the remaining
     * seconds in gray.
     */
    private void doOutTime() {
        tvYzm.setClickable(false);

        // The total time comes from cunt at this moment, so with the default 30 the timer runs 30
        // 000 ms with a 1 000 ms tick.
        mCountDown = new CountDownTimer(cunt * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks after reMoveLoginView has set isFinish are ignored, so a closed dialog is
                // not updated.
                if (isFinish) {
                    return;
                }
                // Each tick lowers the shared counter before showing it, e.g. 30 becomes 29 and
                // the label reads "29s".
                cunt--;
                if (tvYzm != null) {
                    tvYzm.setText(cunt + "s");
                    tvYzm.setTextColor(Color.GRAY);
                }
            }


            @Override
            public void onFinish() {
                // Restores the clickable label, its text and blue color, and resets cunt to 30 so
                // the next doOutTime again runs 30 seconds.
                if (tvYzm != null) {
                    tvYzm.setClickable(true);
                    tvYzm.setText(LoginUtils.getInstance().getText("jh_pl_get_code"));
                    tvYzm.setTextColor(Color.parseColor("#2787F5"));
                    cunt = 30;
                }
            }
        };
        mCountDown.start();
    }


    @SuppressLint("ClickableViewAccessibility")
    private void addBackGroundViewForNonTouch(Activity act) {

        nonTouchView = new RelativeLayout(act);
        // Alpha 160 of 255 gives a partly see-through black layer.
        nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        nonTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes each touch event, so it never reaches the views beneath.
                return true;
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added before this view in showPhoneLoginView, so the dialog added next sits above the
        // overlay and stays usable.
        act.addContentView(nonTouchView, lp);
    }


    /**
     * 代表关闭登录界面
     */
    private void addCloseButton(Activity activity) {
        // The click target is the wrapping layout in the top-right corner, not the icon; the icon
        // is made non-clickable and non-focusable so taps pass to it.
        RelativeLayout closeRL = new RelativeLayout(activity);
        RelativeLayout.LayoutParams closeRLLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeRLLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeRLLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(closeRL, closeRLLp);

        ImageView closeIv = new ImageView(activity);
        closeIv.setClickable(false);
        closeIv.setFocusable(false);
        closeIv.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeLp.width = CommonUtil.dip2px(activity, 20);
        closeLp.height = CommonUtil.dip2px(activity, 20);
        closeLp.setMargins(CommonUtil.dip2px(activity, 9), CommonUtil.dip2px(activity, 9), CommonUtil.dip2px(activity, 9), 0);
        closeLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeRL.addView(closeIv, closeLp);
        closeRL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log("点击关闭");
                // The dialog is taken down first, then the adapter is told through close when it
                // implements IVerificationCode.
                reMoveLoginView();
                if (null != mLoginAdapter && mLoginAdapter instanceof IVerificationCode) {
                    ((IVerificationCode)mLoginAdapter).close();
                }
            }
        });
    }

    /**
     * Undoes everything showPhoneLoginView and doOutTime set up; each step checks for null or a
     * missing parent, so calling it twice or before the dialog is shown does nothing harmful.
     */
    public void reMoveLoginView() {
        ViewGroup parent1 = (ViewGroup)getParent();
        if (parent1 != null) {
            parent1.removeView(this);
        }
        if (nonTouchView != null) {
            ViewGroup parent = (ViewGroup)nonTouchView.getParent();
            if (parent != null) {
                parent.removeView(nonTouchView);
            }
        }
        if (mCountDown != null) {
            // onFinish is called by hand to reset the label and cunt to 30, then cancel stops
            // further ticks, and isFinish makes any remaining tick a no-op.
            mCountDown.onFinish();
            mCountDown.cancel();
            isFinish = true;
        }
        if (keyBoardUtil != null) {
            keyBoardUtil.onDestroy();
        }
    }

    @Override
    public void show(String msg) {
        // The message picks the dialog mode: "1" means bind phone, "0" means phone login, and
        // anything else means change phone.
        showPhoneLoginView(msg);
    }

    /**
     * 代表展示登录界面
     */
    public void showPhoneLoginView(String obj) {
        FrameLayout.LayoutParams lp;
        Activity act = UserAppHelper.getInstance().getMainAct();
        // Without a live main activity nothing is added, so no overlay or dialog appears.
        if (act == null || act.isFinishing()) {
            return;
        }
        // The overlay must be added before this view so the dialog is drawn above it.
        addBackGroundViewForNonTouch(act);
        setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width is 376 dp capped at the screen width minus 20 pixels; e.g. at 3x density 376 dp is
        // 1 128 px, so on a 1 080 px screen the dialog is 1 060 px wide.
        lp.width = Math.min(CommonUtil.dip2px(act, 376), CommonUtil.getScreenWidth(act) - 20);
        lp.height = CommonUtil.dip2px(act, 326);
        lp.gravity = Gravity.CENTER;
        act.addContentView(this, lp);
        addCloseButton(act);
        TextView titleString = new TextView(act);
        // The same "1" / "0" / other split chooses the button text further down, so both must stay
        // in step when a mode is added.
        if (TextUtils.equals("1", obj)) {
            titleString.setText(LoginUtils.getInstance().getText("jh_dl_bind_phone"));
        } else if (TextUtils.equals("0", obj)) {
            titleString.setText(LoginUtils.getInstance().getText("jh_login_phone_login"));
        } else {
            titleString.setText(LoginUtils.getInstance().getText("jh_change_phone"));
        }
        titleString.setTextColor(Color.parseColor("#54545a"));
        titleString.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleString.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams titleStringLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleStringLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleStringLP.setMargins(0, CommonUtil.dip2px(act, 32), 0, 0);
        addView(titleString, titleStringLP);

        // 代表手机号码布局
        LinearLayout llPhone = new LinearLayout(act);
        llPhone.setOrientation(LinearLayout.HORIZONTAL);
        int backResId = CtUrlHelper.getIdByName("drawable", "login_edit_button");
        llPhone.setBackgroundResource(backResId);
        LinearLayout.LayoutParams llPhoneLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llPhoneLP.width = CommonUtil.dip2px(act, 280);
        llPhoneLP.height = CommonUtil.dip2px(act, 39);
        llPhoneLP.setMargins(0, CommonUtil.dip2px(act, 15), 0, 0);
        LinearLayout llPhoneLeft = new LinearLayout(act);
        llPhoneLeft.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llPhoneLeftLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llPhone.addView(llPhoneLeft, llPhoneLeftLP);

        // Tapping anywhere on the phone row, outside the edit field, opens the area-code picker.
        llPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneDMCode();
            }
        });

        leftTitle = new TextView(act);
        // The default area code is the one whose locale matches the device country, and "+86" when
        // none matches.
        String code = getDeviceCode();
        leftTitle.setText(code);

        leftTitle.setTextColor(Color.parseColor("#3C7DFF"));
        leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        leftTitle.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams leftTitleLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftTitleLP.gravity = Gravity.CENTER_VERTICAL;
        leftTitleLP.setMargins(CommonUtil.dip2px(act, 9), 0, 0, 0);
        llPhoneLeft.addView(leftTitle, leftTitleLP);

        ImageView iv_right = new ImageView(act);
        iv_right.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_selectdown"));
        LinearLayout.LayoutParams ivRightLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivRightLP.gravity = Gravity.CENTER_VERTICAL;
        ivRightLP.width = CommonUtil.dip2px(act, 11);
        ivRightLP.height = CommonUtil.dip2px(act, 11);
        ivRightLP.setMargins(0, 0, CommonUtil.dip2px(act, 6), 0);
        llPhoneLeft.addView(iv_right, ivRightLP);

        final EditText editTextPhone = new EditText(act);
        editTextPhone.setSingleLine(true);//强制为一行
        editTextPhone.setHint(LoginUtils.getInstance().getText("jh_enter_phone"));//输入框预置的文字内容
        editTextPhone.setHintTextColor(Color.parseColor("#A6A6A6"));// 提示字体颜色
        editTextPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_14"));
        editTextPhone.setBackground(null);
        editTextPhone.setTextColor(Color.parseColor("#3C3F41"));
        // A number keyboard limits input to digits, which both buttons rely on when they build the
        // phone string.
        editTextPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout.LayoutParams editTextPhoneLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editTextPhoneLP.gravity = Gravity.CENTER_VERTICAL;
        editTextPhoneLP.weight = 1;
        editTextPhoneLP.setMargins(CommonUtil.dip2px(act, 8), CommonUtil.dip2px(act, 1), 0, 0);
        llPhone.addView(editTextPhone, editTextPhoneLP);

        // 代表编写验证码的线性布局
        LinearLayout llCode = new LinearLayout(act);
        llCode.setOrientation(LinearLayout.HORIZONTAL);
        llCode.setBackgroundResource(backResId);
        LinearLayout.LayoutParams llCodeLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llCodeLP.width = CommonUtil.dip2px(act, 280);
        llCodeLP.height = CommonUtil.dip2px(act, 39);
        llCodeLP.setMargins(0, CommonUtil.dip2px(act, 15), 0, 0);

        // 代表输入验证码
        TextView tvYzmInput = new TextView(act);
        tvYzmInput.setText(LoginUtils.getInstance().getText("jh_enter_code"));
        tvYzmInput.setTextColor(Color.parseColor("#54545a"));
        tvYzmInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_14"));
        LinearLayout.LayoutParams tvYzmInputLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvYzmInputLP.gravity = Gravity.CENTER_VERTICAL;
        tvYzmInputLP.setMargins(CommonUtil.dip2px(act, 8), 0, CommonUtil.dip2px(act, 8), 0);
        llCode.addView(tvYzmInput, tvYzmInputLP);

        // 代表编写验证码输入框布局
        LinearLayout llCodeEt = new LinearLayout(act);
        llCodeEt.setOrientation(LinearLayout.VERTICAL);
        llCodeEt.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llCodeEtLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With width 0, the code field (weight 2) and the get-code label (weight 1.2) split the
        // space left after the label 2 : 1.2; e.g. 160 px left gives 100 px and 60 px.
        llCodeEtLP.width = 0;
        llCodeEtLP.weight = 2;
        llCode.addView(llCodeEt, llCodeEtLP);

        LinearLayout llTvYzm = new LinearLayout(act);
        llTvYzm.setOrientation(LinearLayout.VERTICAL);
        llTvYzm.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llTvYzmLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llTvYzmLP.weight = 1.2f;
        llTvYzmLP.width = 0;
        llTvYzmLP.setMargins(CommonUtil.dip2px(act, 5), 0, 0, 0);
        llCode.addView(llTvYzm, llTvYzmLP);


        final EditText editTextYzm = new EditText(act);
        editTextYzm.setEllipsize(TextUtils.TruncateAt.END);// 当文字过长时，在结尾显示省略号“…”
        editTextYzm.setSingleLine(true);//强制一行
        editTextYzm.setHint(LoginUtils.getInstance().getText("jh_pl_enter_code"));//输入框预置的文字内容
        editTextYzm.setHintTextColor(Color.parseColor("#A6A6A6"));// 提示字体颜色
        editTextYzm.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_14"));
        editTextYzm.setBackground(null);
        editTextYzm.setTextColor(Color.parseColor("#3C3F41"));
        LinearLayout.LayoutParams editTextYzmLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editTextYzmLP.gravity = Gravity.CENTER;
        editTextYzmLP.setMargins(CommonUtil.dip2px(act, 5), 0, 0, 0);
        llCodeEt.addView(editTextYzm, editTextYzmLP);

        tvYzm = new TextView(act);
        LinearLayout.LayoutParams tvYzmLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvYzm.setLayoutParams(tvYzmLP);
        tvYzm.setText(LoginUtils.getInstance().getText("jh_pl_get_code"));
        tvYzm.setTextColor(Color.parseColor("#3C7DFF"));
        tvYzm.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_15"));
        tvYzm.setGravity(Gravity.CENTER);

        tvYzm.setOnClickListener(new View.OnClickListener() {
            @Override
            // 代表获取验证码并开始 30s 倒计时,每秒刷新
            public void onClick(View v) {

                // An empty phone field leads to the "no phone" toast at the end; a number shorter
                // than 3 characters gets the error toast and starts no countdown.
                if (editTextPhone != null && !TextUtils.isEmpty(editTextPhone.getText().toString())) {
                    //我的手机号码
                    if (editTextPhone.getText().toString().length() < 3) {
                        LoginUtils.getInstance().showToast(LoginUtils.getInstance().getText("jh_error_phone"));
                        return;
                    }
                    // The countdown starts before the code request, so the label is locked even
                    // while the loading view is up.
                    doOutTime();
                    // The request key is area code, underscore, number, e.g. "+86" and "12345"
                    // give "+86_12345".
                    String phoneString = leftTitle.getText().toString() + "_" + editTextPhone.getText().toString();

                    if (null != mLoginAdapter && mLoginAdapter instanceof IVerificationCode) {
                        // createNext shows the loading view before getCode is called on the
                        // adapter.
                        createNext();
                        ((IVerificationCode)mLoginAdapter).getCode(phoneString);
                    }
                    return;
                }
                LoginUtils.getInstance().showToast(LoginUtils.getInstance().getText("jh_no_phone"));
            }
        });
        llTvYzm.addView(tvYzm);

        // 代表手机号码和验证码的整体布局
        LinearLayout llAll2 = new LinearLayout(act);
        llAll2.setBackgroundColor(Color.parseColor("#EDF3FF"));
        llAll2.setOrientation(LinearLayout.VERTICAL);
        llAll2.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams llAllLP2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llAllLP2.height = CommonUtil.dip2px(act, 121);
        llAllLP2.setMargins(0, CommonUtil.dip2px(act, 80), 0, 0);

        // 代表添加手机号码
        llAll2.addView(llPhone, llPhoneLP);
        // 代表添加验证码
        llAll2.addView(llCode, llCodeLP);

        // 添加整体布局
        addView(llAll2, llAllLP2);


        // 代表确定按钮
        Button btEnter = new Button(act);
        btEnter.setPadding(0, 0, 0, 0);
        btEnter.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_blue"));
        btEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be filled, then each must have at least 3 characters, before
                // any verify call is made; each failure shows its own toast and returns.
                if (editTextPhone == null || TextUtils.isEmpty(editTextPhone.getText().toString())
                        || editTextYzm == null || TextUtils.isEmpty(editTextYzm.getText().toString())) {
                    LoginUtils.getInstance().showToast(LoginUtils.getInstance().getText("jh_empty_phone_code"));
                    return;
                }
                //我的手机号码
                if (editTextPhone.getText().toString().length() < 3) {
                    LoginUtils.getInstance().showToast(LoginUtils.getInstance().getText("jh_error_phone"));
                    return;
                }
                //我的验证码
                if (editTextYzm.getText().toString().length() < 3) {
                    LoginUtils.getInstance().showToast(LoginUtils.getInstance().getText("jh_enter_error_code"));
                    return;
                }
                // Here the number is trimmed before being joined to the area code, and the code
                // text is sent as typed.
                String phoneString = leftTitle.getText().toString() + "_" + editTextPhone.getText().toString().trim();
                String codeString = editTextYzm.getText().toString();

                if (null != mLoginAdapter && mLoginAdapter instanceof IVerificationCode) {
                    // The loading view is shown first, then verifyCode gets the phone string and
                    // the entered code.
                    createNext();
                    ((IVerificationCode)mLoginAdapter).verifyCode(phoneString, codeString);
                }
            }
        });
        if (TextUtils.equals("1", obj)) {
            btEnter.setText(LoginUtils.getInstance().getText("jh_bind"));
        } else if (TextUtils.equals("0", obj)) {
            btEnter.setText(LoginUtils.getInstance().getText("jh_login"));
        } else {
            btEnter.setText(LoginUtils.getInstance().getText("jh_dl_gh"));
        }
        btEnter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btEnter.setGravity(Gravity.CENTER);
        btEnter.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams btEnterLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btEnterLP.width = CommonUtil.dip2px(act, 322);
        btEnterLP.height = CommonUtil.dip2px(act, 46);
        btEnterLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btEnterLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btEnterLP.setMargins(0, 0, 0, CommonUtil.dip2px(act, 40));
        addView(btEnter, btEnterLP);
    }


    @Override
    public void finish() {
        // Closing from outside follows the same teardown as the close button, except that the
        // adapter's close is not called.
        reMoveLoginView();

    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        mLoginAdapter = adapter;
    }

    /**
     * Shows the view registered as "loading_login_tag" through the login view factory and always
     * returns null.
     */
    @Override
    public IView createNext() {
        DAULoginManager.getInstance().getLoginViewFactory().showView("loading_login_tag");
        return null;
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }

    /**
     * Moves the picker list to the first entry whose first letter matches the touched sidebar
     * letter, ignoring case; if no entry matches, the list stays where it is.
     */
    private LoginSelectCnBar.OnTouchingLetterChangedListener mSBTouchListener = new LoginSelectCnBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            if (mBeans.size() > 0) {
                for (int i = 0; i < mBeans.size(); i++) {
                    if (mBeans.get(i).firstSpell.compareToIgnoreCase(s) == 0) {// 首字母相同
                        if (listCountry != null) {
                            listCountry.setSelection(i);// 选择到首字母出现的位置
                        }
                        return;
                    }
                }
            }
        }
    };


    /**
     * Copies the tapped entry's code into leftTitle, which both buttons read, then closes the
     * picker.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            log("onItemClick");
            // The bean is looked up in the adapter's list by the tapped position, so the adapter
            // list and the rows shown must match.
            AreaPhoneBean bean = mAdapter.getList().get(position);
            log("onItemClick code" + bean.code);
            if (leftTitle != null && bean != null) {
                leftTitle.setText(bean.code);
            }
            reMoveSelectAreaView();
        }
    };

    /**
     * An empty language is treated as Chinese; otherwise any language string containing "zh"
     * counts, e.g. "zh" gives true and "en" gives false.
     */
    public boolean isChina() {
        String language = Locale.getDefault().getLanguage().toLowerCase();
        if (TextUtils.isEmpty(language)) {
            return true;
        }

        log("isChina " + language);
        return language.contains("zh");
    }

    /**
     * Scans mBeans for the first entry whose locale equals the upper-cased device country and
     * returns its code; an empty country or no match gives "+86".
     */
    public String getDeviceCode() {
        String getCountry = Locale.getDefault().getCountry().toUpperCase();//获取国家
        log("laaaaaaaaaan " + getCountry);

        if (TextUtils.isEmpty(getCountry)) {
            return "+86";
        }

        if (mBeans != null) {
            for (int i = 0; i < mBeans.size(); i++) {

                if (getCountry.equals(mBeans.get(i).locale)) {
                    return mBeans.get(i).code;
                }
            }
        }
        return "+86";
    }


    /**
     * Removes the picker panel if it is still attached, so calling it again after the picker is
     * closed does nothing.
     */
    private void reMoveSelectAreaView() {
        if (areaSelectView != null && areaSelectView.getParent() != null) {
            ((ViewGroup)areaSelectView.getParent()).removeView(areaSelectView);
        }
    }

    /**
     * Builds a new picker panel on each call and replaces areaSelectView, listCountry and
     * mAdapter, so the item click, sidebar and close handlers act on the latest panel.
     */
    private void showPhoneDMCode() {
        Activity act = UserAppHelper.getInstance().getMainAct();

        if (act == null || act.isFinishing()) {
            return;
        }
        // 代表布局Layout
        areaSelectView = new RelativeLayout(act);
        areaSelectView.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = CommonUtil.dip2px(act, 376);
        // The panel fills the screen height less 100 dp in portrait or 30 dp in landscape, and is
        // anchored to the bottom center.
        if (BaseActivityHelper.isPortrait(act)) {
            lp.height = CommonUtil.getScreenHeight(act) - CommonUtil.dip2px(act, 100);
        } else {
            lp.height = CommonUtil.getScreenHeight(act) - CommonUtil.dip2px(act, 30);
        }
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        act.addContentView(areaSelectView, lp);

        RelativeLayout closeRL = new RelativeLayout(act);
        RelativeLayout.LayoutParams closeRLLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeRLLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeRLLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        areaSelectView.addView(closeRL, closeRLLp);

        ImageView closeIv = new ImageView(act);
        closeIv.setClickable(false);
        closeIv.setFocusable(false);
        closeIv.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeLp.width = CommonUtil.dip2px(act, 20);
        closeLp.height = CommonUtil.dip2px(act, 20);
        closeLp.setMargins(CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 20), CommonUtil.dip2px(act, 20), 0);
        closeLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeRL.addView(closeIv, closeLp);
        closeRL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reMoveSelectAreaView();
            }
        });

        listCountry = new ListView(act);
        // The adapter is built on mBeans, so rows keep the sorted order that the sidebar lookup
        // and item clicks depend on.
        mAdapter = new AreaCodeListAdapter(act, mBeans);
        listCountry.setAdapter(mAdapter);
        listCountry.setDivider(null);
        int resId = CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_trans");
        listCountry.setSelector(resId);

        listCountry.setOnItemClickListener(mItemClickListener);

        listCountry.setBackgroundColor(Color.WHITE);

        listCountry.setVerticalScrollBarEnabled(false);

        listCountry.setSmoothScrollbarEnabled(false);

        listCountry.setScrollbarFadingEnabled(false);

        // Right padding of 46 dp keeps row text clear of the sidebar, which is 20 dp wide and sits
        // 8 dp from the right edge.
        listCountry.setPadding(CommonUtil.dip2px(act, 16), 0, CommonUtil.dip2px(act, 46), 0);

        LayoutParams llPhoneLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 40 dp top margin leaves room above the list for the title and close button.
        llPhoneLP.setMargins(0, CommonUtil.dip2px(act, 40), 0, 0);
        areaSelectView.addView(listCountry, llPhoneLP);

        LoginSelectCnBar sidebar = new LoginSelectCnBar(act);
        sidebar.setOnTouchingLetterChangedListener(mSBTouchListener);

        sidebar.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_gray"));

        RelativeLayout.LayoutParams sidebarLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        sidebarLP.width = CommonUtil.dip2px(act, 20);
        if (BaseActivityHelper.isPortrait(act)) {
            // The sidebar is two thirds of the panel height, using integer division; e.g. a 2 000
            // px screen at 3x density gives a 1 700 px panel and a 1 133 px sidebar.
            sidebarLP.height = (CommonUtil.getScreenHeight(act) - CommonUtil.dip2px(act, 100)) * 2 / 3;
        } else {
            sidebarLP.height = (CommonUtil.getScreenHeight(act) - CommonUtil.dip2px(act, 30)) * 2 / 3;
        }

        sidebarLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sidebarLP.addRule(RelativeLayout.CENTER_VERTICAL);
        sidebarLP.setMargins(0, 0, CommonUtil.dip2px(act, 8), 0);
        areaSelectView.addView(sidebar, sidebarLP);
        mAdapter.notifyDataSetChanged();

        TextView titleText = new TextView(act);
        titleText.setTextColor(Color.BLACK);
        titleText.setText(LoginUtils.getInstance().getText("jh_dl_phone_area"));
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginUtils.getInstance().getSize("jh_text_20"));
        LayoutParams titleTextLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleTextLp.setMargins(0, CommonUtil.dip2px(act, 10), 0, CommonUtil.dip2px(act, 20));
        areaSelectView.addView(titleText, titleTextLp);
    }

    private void log(String msg) {
        // Every debug line gets the TAG prefix so this view's messages can be told apart in the
        // login log.
        LoginUtils.LogLoginDebug(TAG + msg);
    }
}
