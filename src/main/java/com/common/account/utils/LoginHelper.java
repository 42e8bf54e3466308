/*
 * Static helpers for the login flow: they report named events to the local statistics target,
 * write login and logoff logs, and resolve string and dimension resources by name through the main
 * activity. When no main activity is set, the helpers fall back to an empty string, the value 14,
 * or no toast.
 */
package com.common.account.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.statistic.EventStatistic;
import com.common.common.utils.CryptoUtil;
import com.common.common.utils.NumberParser;

import java.util.HashMap;

public class LoginHelper {
    private static final String loginTag = "Account_login3.0";
    private static final String logoffTag = "Account_loginOff";

    public static void reportThirdLogoff(String name) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        EventStatistic.trackEventMap("dbt_jh_login_third_logoff", params, EventStatistic.TARGET_LOCAL);
    }

    public static void logLogoff(String log) {
        // Debug or show-log builds log the text as is; other builds log only its
        // CryptoUtil.encrypt form, framed by "#$#" markers.
        if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
            UserApp.LogD(logoffTag, log);
        } else {
            UserApp.LogD(logoffTag, "#$#" + CryptoUtil.encrypt(log) + "#$#");
        }
    }

    public static void reportEvent(String eventId, String content, String ext) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", content);
        EventStatistic.trackEventMap(eventId, map, EventStatistic.TARGET_LOCAL);
    }

    public static String getStringByName(String name) {
        Activity activity = UserAppHelper.getInstance().getMainAct();
        if (activity == null) {
            return "";
        }
        // CtUrlHelper gives -1 when no string resource has this name, which yields an empty
        // string, as a missing activity does.
        int stringId = CtUrlHelper.getIdByName("string", name);
        if (stringId == -1) {
            return "";
        }
        return activity.getString(stringId);
    }

    public static int getDimenPixels(String name) {
        Activity activity = UserAppHelper.getInstance().getMainAct();
        if (activity == null) {
            return 14;
        }
        int stringId = CtUrlHelper.getIdByName("dimen", name);
        if (stringId == -1) {
            return 14;
        }
        // The dimension resource is read as text, parsed by NumberParser and truncated to int.
        return (int) NumberParser.parseNumber(activity.getString(stringId));
    }

    public static void logInfo(String log) {
        if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
            UserApp.LogD(loginTag, log);
        } else {
            UserApp.LogD(loginTag, "#$#" + CryptoUtil.encrypt(log) + "#$#");
        }
    }

    public static void showStringToast(String msgName) {
        showToast(getStringByName(msgName));
    }

    public static void showToast(final String content) {
        final Activity activity = UserAppHelper.getInstance().getMainAct();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(UserAppHelper.getInstance().getMainAct(), "", Toast.LENGTH_SHORT);
                    toast.setText(content);
                    toast.show();
                }
            });
        }
    }

    public String maskAccount(String value) {
        try {
            String verifyName = "";
            if (value.contains("@")) {
                String[] splitValue = value.split("@");
                verifyName = splitValue[0];
                int mailLength = verifyName.length();
                int startLen = mailLength / 2;
                StringBuffer stringBuffer = new StringBuffer(verifyName);
                verifyName = (startLen + 1 > mailLength - 1 ? "***" : stringBuffer.replace(startLen + 1, mailLength - 1, "***").toString()) + "@" + splitValue[1];
            } else {
                // Only the segment after the first underscore, up to any next one, is masked. With
                // a trailing underscore the split yields one element, so strings[1] throws.
                if (value.contains("_")) {
                    String[] strings = value.split("_");
                    value = strings[1];
                }
                verifyName = value;
                StringBuffer stringBuffer = new StringBuffer(verifyName);
                // Keeps the first three and last four characters: for "13812345678", 11 - 4 = 7,
                // so replace(3, 7) gives "138***5678". Values under 7 characters become "***".
                verifyName = value.length() - 4 < 3 ? "***" : stringBuffer.replace(3, value.length() - 4, "***").toString();
            }
            return verifyName;
        } catch (Exception e) {
            Log.d("Login", "mkNumber: " + value);
        }
        return value;
    }

}
