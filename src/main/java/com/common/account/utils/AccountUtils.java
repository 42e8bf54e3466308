/*
 * Shared helpers for the account module: debug logging that obscures messages in release builds,
 * lookup of dimension and string resources by name through the main activity, local event
 * tracking, toasts posted to the UI thread, and masking of email or phone accounts for display.
 * Each resource and toast helper depends on UserAppHelper's main activity and falls back quietly
 * when it is null.
 */
package com.common.account.utils;

import android.app.Activity;
import android.widget.Toast;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.statistic.EventStatistic;
import com.common.common.utils.EncryptUtil;
import com.common.common.utils.Logger;
import com.common.common.utils.NumberParser;

import java.util.HashMap;

public class AccountUtils {

    private static final String LOGIN = "Account_login3.0";
    private static final String LOGOFFTAG = "Account_loginOff";

    /**
     * When the build is neither a debug version nor set to show logs, the message is passed
     * through EncryptUtil.EasyEncrypt and wrapped in "#$#" markers; otherwise it is logged as it
     * is. LogLoginDebug below does the same under the login tag.
     */
    public static void LogLogOffDebug(String msg) {
        if (!UserApp.isDebugVersion() && !UserApp.isShowLog()) {
            Logger.noRemoveLogD(LOGOFFTAG, "#$#" + EncryptUtil.EasyEncrypt(msg)
                    + "#$#");
        } else {
            Logger.noRemoveLogD(LOGOFFTAG, msg);
        }
    }

    public static void LogLoginDebug(String msg) {
        if (!UserApp.isDebugVersion() && !UserApp.isShowLog()) {
            Logger.noRemoveLogD(LOGIN, "#$#" + EncryptUtil.EasyEncrypt(msg) + "#$#");
        } else {
            Logger.noRemoveLogD(LOGIN, msg);
        }
    }

    /**
     * 获取res目录下values/dimens.xml对应的值
     *
     * @param id id
     * @return res目录下values/dimens.xml对应的值
     */
    public static int getSize(String id) {
        // Returns 14 when there is no main activity or the name has no dimen id (-1). Otherwise it
        // reads the resource's text, parses it as a float with 0 as the default, and the int cast
        // drops any fraction.
        Activity activy = UserAppHelper.getInstance().getMainAct();
        if (activy == null) {
            return 14;
        }

        int resid = CtUrlHelper.getIdByName("dimen", id);
        if (resid == -1) {
            return 14;
        }

        String text = activy.getString(resid);
        return (int) NumberParser.toFloat(text, 0f);
    }

    /**
     * 获取res目录下values/strings.xml对应的值
     *
     * @param id strid
     * @return res目录下values/strings.xml对应的值
     */
    public static String getText(String id) {
        Activity activy = UserAppHelper.getInstance().getMainAct();
        if (activy == null) {
            return "";
        }

        int resid = CtUrlHelper.getIdByName("string", id);
        if (resid == -1) {
            return "";
        }

        return activy.getString(resid);
    }

    /**新增LOGIN打点*/
    public static void onLoginNewEvent(String eventID, String eventMsg, String type)
    {
        HashMap<String,Object> ext = new HashMap<String,Object>();
        ext.put("name", eventMsg);
        EventStatistic.trackEventMap(eventID,ext, new int[]{EventStatistic.TARGET_LOCAL});
    }


    /**新增LOGOUT打点*/
    public static  void  onLogoffNewEvent(String type){
    	HashMap<String,Object> ext = new HashMap<String,Object>();
    	ext.put("name", type);
		EventStatistic.trackEventMap("dbt_jh_login_third_logoff",ext, new int[]{EventStatistic.TARGET_LOCAL});
    }
    
    /**
     * 以主线程进行详情吐司显示
     *
     * @param msg 显示文字
     */
    public static void showToastMain(final String msg) {

        // With no main activity the message is dropped. Inside run the activity is fetched again,
        // so the toast uses whichever activity is current when the UI thread runs it.
        Activity act = UserAppHelper.getInstance().getMainAct();
        if (act != null) {
            act.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast mToastL = Toast.makeText(
                            UserAppHelper.getInstance().getMainAct(), "", Toast.LENGTH_SHORT);
                    mToastL.setText(msg);
                    mToastL.show();
                }
            });
        }
    }



    /**
     * 以主线程进行详情吐司显示
     *
     * @param strlab string
     */
    public static void showToastStrRes(String strlab) {

        showToastMain(AccountUtils.getText(strlab));
    }

    /**
     * Masks part of an email or phone account for display. Email: a local part "abcdef" (len 6)
     * has indexes 4 to 5 replaced, giving "abcd***f@…", and a local part shorter than 3 such as
     * "ab" is masked from len/2 to its end, giving "a***". Phone: if there is an underscore, only
     * the second underscore-separated segment is kept. "13812345678" (len 11) has indexes 3 to 7
     * replaced, giving "138***5678", and "123456" (len 6) has indexes 2 to 4 replaced, giving
     * "12***56". Any exception, such as nothing after "@" or a null account, returns the input
     * unchanged.
     */
    public String mkNumber(String account) {
        try {
            if (account.contains("@")) {
                // 如果是邮箱，@之前字符串的后半部分用***代替
                String accountPre = account.split("@")[0];
                int len = accountPre.length();
                account = new StringBuffer(accountPre).replace(len < 3 ? len / 2 : len / 2 + 1,
                        len < 3 ? len : len - 1, "***")
                        + "@"
                        + account.split("@")[1];
            } else {
                // 如果是手机号，保留前3位和后4位，中间用***代替
                if (account.contains("_")) {
                    account = account.split("_")[1];
                }
                int len = account.length();
                account = new StringBuffer(account).replace(len < 7 ? len / 3 : 3,
                        len < 7 ? len - len / 3 : len - 4, "***").toString();
            }
        } catch (Exception e) {

        }
        return account;
    }
}
