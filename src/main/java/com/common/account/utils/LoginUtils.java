/*
 * Process-wide singleton for the account login module. It collects the login types offered by
 * routed login providers, formats user-facing text (pinyin, masked phone numbers and emails,
 * string and dimension resources) and shows toasts on the main activity. init should run first: it
 * gives the Application to each provider's init and fills loginType. getAppLoginType rebuilds that
 * list while it is empty, and getAppSupportLoginType reads it to decide whether to append a
 * tourist entry. The area-code asset text is read once and kept in area_dm.
 */
package com.common.account.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.core.AccountLoginAdapterProvider;
import com.common.account.core.AccountLoginLaunchListener;
import com.common.common.ConstantLookup;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.login.LoginDelegate;
import com.common.common.login.LoginUtil;
import com.common.common.utils.AesUtil;
import com.common.common.utils.EncryptUtil;
import com.common.common.utils.Logger;
import com.common.common.utils.NumberParser;
import app.login.api.LoginType;
import app.router.ServiceRouter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginUtils {
    /**
     * Logcat tag for every line written by LogLoginDebug, which CustomMaxWidthFrameLayout.log also
     * goes through.
     */
    static final String LOGINTAG = "Account-LOGIN3.0";
    private static final String TAG = "LoginUtils ---";
    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * constructed instance.
     */
    private static volatile LoginUtils mInstance;
    private Application application;
    /**
     * Filled by initLoginAdapter: provider types in router order, then possibly the tourist type;
     * getAppLoginType returns this list itself, not a copy.
     */
    private List<String> loginType = new ArrayList<>();
    private List<LoginSupportItemInfo> supportLoginItem = new ArrayList<>();
    private List<LoginDelegate> loginDelegateList;
    /**
     * When true, the tourist type is removed from loginType and getAppSupportLoginType does not
     * append it.
     */
    private boolean isRemoveTourist;
    private AlertDialog dialog;
    private Dialog selectDialog;
    /**
     * Cached asset text; empty means not read yet or the read produced nothing, so getJsonCnCode
     * tries again.
     */
    private String area_dm = "";

    private final String PASSWORD = "YOUR_PASSWORD_16";

    private LoginUtils() {
        // The instance is a singleton, so this flag is read only once per process.
        isRemoveTourist = ConstantLookup.getAdsBoolean("REMOVE_TOURIST_LOGIN", false);
    }

    public static LoginUtils getInstance() {
        // The unsynchronized check skips the lock once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each building one.
        if (mInstance == null) {
            synchronized (LoginUtils.class) {
                if (mInstance == null) {
                    mInstance = new LoginUtils();
                }
            }
        }
        return mInstance;
    }

    public void init(Application application) {
        // Stored before initLoginAdapter so each provider's init receives this Application.
        this.application = application;
        log("login init...");
        initLoginAdapter();
    }

    private void initLoginAdapter() {
        Iterator iterator = ServiceRouter.getInstance().getMultiRoutes(LoginType.class).iterator();
        while (iterator.hasNext()) {
            // A route that is not an AccountLoginAdapterProvider fails this cast with
            // ClassCastException, which escapes init.
            AccountLoginLaunchListener listener = (AccountLoginAdapterProvider) iterator.next();
            log("AccountLoginAdapterProvider: " + listener.getClass().getSimpleName());
            listener.init(application);
            loginType.add(listener.loginType());
        }

        // If no provider reported the tourist type, the app-level login type setting decides:
        // tourist is added when its text contains the character 0 anywhere.
        if (!loginType.contains(LoginFormat.TU.getLoginType())) {
            String type = String.valueOf(LoginUtil.getAppLoginType(UserAppHelper.getInstance().getMainAct()));

            if (!TextUtils.isEmpty(type) && type.contains("0")) {
                loginType.add(LoginFormat.TU.getLoginType());
            }
        }

        // Runs last so the REMOVE_TOURIST_LOGIN flag overrides both sources above; List.remove
        // drops only the first matching entry.
        if (isRemoveTourist) {
            loginType.remove(LoginFormat.TU.getLoginType());
        }
    }

    private void log(String log) {
        LogLoginDebug(TAG + log);
    }

    public static void LogLoginDebug(String log) {
        // Debug builds, or builds with logging shown, log the text as is; otherwise it passes
        // through EncryptUtil.EasyEncrypt and is wrapped in #$# markers.
        if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
            Logger.noRemoveLogD(LOGINTAG, log);
        } else {
            Logger.noRemoveLogD(LOGINTAG, "#$#" + EncryptUtil.EasyEncrypt(log) + "#$#");
        }
    }


    /**
     * 返回支持的登录方式
     */
    public List<String> getAppLoginType() {
        // If nothing qualifies the list stays empty and every call scans the routes again; without
        // a prior init, providers are initialised with a null Application.
        if (loginType.isEmpty()) {
            initLoginAdapter();
        }
        return loginType;
    }

    /**
     * 返回支持的登录方式
     */
    public List<LoginSupportItemInfo> getAppSupportLoginType() {
        if (supportLoginItem.isEmpty()) {
            int userLoginItem = 0;
            Iterator iterator = ServiceRouter.getInstance().getMultiRoutes(LoginType.class).iterator();
            while (iterator.hasNext()) {
                AccountLoginAdapterProvider item = (AccountLoginAdapterProvider) iterator.next();
                if (item != null) {
                    LoginSupportItemInfo bean = new LoginSupportItemInfo();
                    int type = item.getType();
                    // Records whether a provider already reports the tourist type, so the fallback
                    // entry below is not added twice.
                    if (userLoginItem == 0) {
                        if (type == LoginFormat.TU.getType()) {
                            userLoginItem = 1;
                        }
                    }
                    bean.setType(type);
                    bean.setSubType(item.getSubType());
                    supportLoginItem.add(bean);
                }
            }

            // loginType is read as is, not rebuilt, so calling this before init or getAppLoginType
            // leaves the tourist entry out, and once the list is non-empty that result stays
            // cached.
            if (!isRemoveTourist && userLoginItem == 0) {
                if (loginType.contains(LoginFormat.TU.getLoginType())) {
                    LoginSupportItemInfo bean = new LoginSupportItemInfo();
                    bean.setType(LoginFormat.TU.getType());
                    bean.setSubType(LoginFormat.TU.getSubType());
                    supportLoginItem.add(bean);
                }
            }
        }
        return supportLoginItem;
    }

    /**
     * AES前段解码
     */
    public String getDeCode(String str) {
        try {
            // Empty input, or any exception while decrypting, returns str unchanged, so a caller
            // gets the same value back for plain text and for a failed decryption.
            if (!TextUtils.isEmpty(str)) {
                return AesUtil.decrypt(str, "YOUR_AES_KEY_16B", "0000000000000000");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 获取拼音首字母  用户昵称  账号  可能会有带特殊字符的
     */
    public String getFirstSpell(String inputString) {
        StringBuffer sb = new StringBuffer();
        // A null inputString throws NullPointerException here.
        char[] input = inputString.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char curchar : input) {
            // Characters above code 128 are reduced to the first letter of their first pinyin
            // reading; ones with no reading give null and are dropped. Other characters are copied
            // as they are.
            if (curchar > 128) {
                try {
                    String[] temp;
                    temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    if (temp != null) {
                        sb.append(temp[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                sb.append(curchar);
            }
        }
        // \\W drops everything except ASCII letters, digits and underscore, e.g. "张三 ab!" becomes
        // "zsab" and "李_1" becomes "l_1".
        String str = sb.toString().replaceAll("\\W", "").trim();
        return str;
    }

    /**
     * 获取拼音 用户昵称  账号  可能会有带特殊字符的
     */
    public String getPinYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        char[] input = inputString.trim().toCharArray();
        String output = "";

        try {
            for (char curchar : input) {
                // Only characters in U+4E00 to U+9FA5 become their first full lowercase reading
                // without tones, so "中a 1" gives "zhonga 1"; everything else is kept.
                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    output += temp[0];
                } else
                    output += java.lang.Character.toString(curchar);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A format exception stops the loop and returns the text converted so far.
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 手机号脱敏
     */
    public String mkNumber(String phoneNumber) {
        try {
            if (phoneNumber.contains("@")) {//邮箱脱敏
                String[] email = phoneNumber.split("@");
                int length = email[0].length();
                int index = length / 2;
                phoneNumber = new StringBuffer(email[0]).replace(index + 1, length - 1, "***").toString();
                phoneNumber += "@" + email[1];
            } else {
                if (phoneNumber.contains("_")) {//地区码的id  去掉
                    // Text before the first underscore is dropped, then the first three and last
                    // four characters are kept: "86_13812345678" becomes "138***5678".
                    String[] strings = phoneNumber.split("_");
                    phoneNumber = strings[1];
                }
                // Numbers shorter than 7 characters give an invalid range and fall to the catch.
                phoneNumber = new StringBuffer(phoneNumber).replace(3, phoneNumber.length() - 4, "***").toString();
            }
        } catch (Exception e) {
            Logger.noRemoveLogD(LOGINTAG, "mkNumber: " + e.getClass().getSimpleName());
            // A non-empty input becomes just ***; a null input throws at contains and is returned
            // as null.
            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = "***";
            }
        }
        return phoneNumber;
    }

    /**
     * 国家代码的读取
     */
    public String getJsonCnCode() {
        if (!TextUtils.isEmpty(area_dm)) {
            return area_dm;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager aMgr = UserAppHelper.curApp().getAssets();
            // Lines are appended without separators, which leaves JSON text valid.
            bf = new BufferedReader(new InputStreamReader(aMgr.open("area_phone_code.json")));
            String temp;
            while ((temp = bf.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // After an IOException whatever was read is cached; if nothing was read, the empty cache
        // makes the next call retry.
        area_dm = sb.toString();
        return area_dm;
    }

    /**
     * 获取国家代码
     */
    public JSONArray getPhoneCnJSONArray() {
        try {
            // Returns null when the text is not a JSON array, including the empty text left by a
            // failed asset read.
            return new JSONArray(getJsonCnCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取提示的字符串
     */
    public String getText(String msg) {
        // The resource is looked up by name through CtUrlHelper; an empty string means there is no
        // main activity or no such resource.
        Activity act = UserAppHelper.getInstance().getMainAct();
        if (act == null) {
            return "";
        }
        int ids = CtUrlHelper.getIdByName("string", msg);
        if (ids == -1) {
            return "";
        } else {
            return act.getString(ids);
        }
    }

    /**
     * 获取尺寸，读取dimens.xml中对应名称的值，取不到时返回14
     */
    public int getSize(String msg) {
        Activity act = UserAppHelper.getInstance().getMainAct();
        if (act == null) {
            return 14;
        }
        int ids = CtUrlHelper.getIdByName("dimen", msg);
        if (ids == -1) {
            return 14;
        } else {
            // Parsed with NumberParser.toFloat and truncated by the int cast, e.g. 15.9 becomes
            // 15.
            float FontSize = NumberParser.toFloat(act.getString(ids), 0f);
            return (int) FontSize;
        }
    }

    public void showToastMain(final String msg) {
        Activity mainAct = UserAppHelper.getInstance().getMainAct();
        if (mainAct != null) {
            // Posts to the UI thread so callers may be on any thread; without a main activity the
            // message is dropped.
            mainAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(UserAppHelper.getInstance().getMainAct(), "", Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.show();
                }
            });
        }
    }

    public void showToast(String msg) {
        // Builds the toast on the calling thread, which therefore needs a Looper; showToastMain is
        // the variant for other threads.
        Toast toast = Toast.makeText(UserAppHelper.getInstance().getMainAct(), "", Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    public void showToastStrRes(String msg) {
        // Takes a string resource name; a name that cannot be resolved shows an empty toast.
        showToastMain(LoginUtils.getInstance().getText(msg));
    }

    private View interruptView = null;
}
