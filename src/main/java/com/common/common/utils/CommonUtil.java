package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.common.common.AppConstants;
import com.common.common.AppType;
import com.common.common.UserAppHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Screen sizes, manifest meta-data, app identity and small text helpers.
 */
public class CommonUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = metrics(context).density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        Context ctx = context != null ? context : UserAppHelper.curApp();
        return ctx.getResources().getDisplayMetrics();
    }

    public static String getAppPkgName(Context context) {
        return (context != null ? context : UserAppHelper.curApp()).getPackageName();
    }

    /**
     * A manifest meta-data value of the application as text ("" when absent).
     */
    public static String getAndroidValue(String metaKey) {
        try {
            Context ctx = UserAppHelper.curApp();
            Bundle meta = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.get(metaKey) != null) {
                return String.valueOf(meta.get(metaKey));
            }
        } catch (Exception e) {
            LogUtil.e("COM-CommonUtil", "meta-data " + metaKey + ": " + e);
        }
        return "";
    }

    /**
     * The package of the app store that matches the channel ("" when the channel has none).
     */
    public static String getChannelApp() {
        String channel = ChannelFlagHelper.getInstance().getChannel();
        for (int i = 0; i < AppConstants.CHANNEL_NAMES.length && i < AppConstants.MARKET_PACKAGES.length; i++) {
            if (AppConstants.CHANNEL_NAMES[i].equals(channel)) {
                return AppConstants.MARKET_PACKAGES[i];
            }
        }
        return "";
    }

    /**
     * The app's key for the given app type name: the dbt id for the SDK, else the Umeng app key.
     */
    public static String getAppKey(String appTypeName, Context context) {
        if (AppType.SDK.name.equals(appTypeName)) {
            return ChannelHelper.getDbtId(context);
        }
        return UserAppHelper.getUmengAppKey();
    }

    public static String date2TimeStamp(long time, String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format.format(new Date(time));
    }

    /**
     * The last path segment of a url (without query), with the suffix added when it lacks it.
     */
    public static String getUrlFileName(String url, String suffix) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (suffix != null && !name.endsWith(suffix)) {
            name = name + suffix;
        }
        return name;
    }

    public static String getReverseString(String str) {
        return str == null ? null : new StringBuilder(str).reverse().toString();
    }
}
