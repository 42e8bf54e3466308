/*
 * Wraps online-config and statistic-config lookups so that any exception is printed and turned
 * into an empty string instead of reaching the caller.
 */
package com.common.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.onlineconfig.OnlineConfig;
import com.common.common.statistic.StatisticConfigReader;

public class ConfigUtils {

    public static String getConfigValue(String key) {
        String result = "";
        try {
            result = OnlineConfig.getValue(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Only returns the value when the config was published for the running app version.
    public static String getVersionedConfigValue(String key) {
        String result = "";
        try {
            String appVer = OnlineConfig.getValue("c_appVer");
            String curVer = UserAppHelper.getVersionName(UserAppHelper.curApp());
            // The value is returned only when c_appVer exactly matches the running version name,
            // for example "2.3.0" against "2.3.0". "2.3" against "2.3.0", or either side empty,
            // gives an empty string.
            if (!TextUtils.isEmpty(appVer) && !TextUtils.isEmpty(curVer) && curVer.equals(appVer)) {
                result = OnlineConfig.getValue(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void initConfig(Context context) {
        OnlineConfig.getInstance(context).init();
    }

    /**
     * The context is not used, so this lookup is the same as getConfigValue.
     */
    public static String getConfigValueFor(Context context, String key) {
        return getConfigValue(key);
    }

    public static String getStatisticValue(String key) {
        try {
            return StatisticConfigReader.readValue(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
