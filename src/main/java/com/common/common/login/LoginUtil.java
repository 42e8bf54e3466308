package com.common.common.login;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The login kinds an app offers, from the manifest meta-data "LOGIN_TYPE" (digits of LoginFormat,
 * e.g. "0" tourist only, "013" tourist, phone and QQ). Without the entry the app offers tourist
 * login ("0").
 */
public class LoginUtil {

    public static String getAppLoginType(Context context) {
        if (context == null) {
            return "0";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("LOGIN_TYPE") != null) {
                return String.valueOf(info.metaData.get("LOGIN_TYPE"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }
}
