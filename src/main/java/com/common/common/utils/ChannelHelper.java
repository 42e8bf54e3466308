package com.common.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.UserAppHelper;

/**
 * The app's ids on the company's servers: the dbt id (manifest meta-data DBT_ID; a game without one uses
 * its Umeng app key), the company name (COMPANY_NAME) and the attribution values. No attribution SDK runs
 * in this build, so those read as "".
 */
public class ChannelHelper {
    private static final ChannelHelper instance = new ChannelHelper();

    public static ChannelHelper getInstance() {
        return instance;
    }

    public static String getDbtId(Context context) {
        String id = CommonUtil.getAndroidValue("DBT_ID");
        return TextUtils.isEmpty(id) ? UserAppHelper.getUmengAppKey() : id;
    }

    public static String readDbtId(Context context) {
        return getDbtId(context);
    }

    public static String getSdkDbtId(Context context) {
        return getDbtId(context);
    }

    public static String getUserIdForApp(Context context) {
        return getDbtId(context);
    }

    public static String getUmengKey(Context context) {
        return UserAppHelper.getUmengAppKey();
    }

    public static String getCompanyName() {
        return CommonUtil.getAndroidValue("COMPANY_NAME");
    }

    public static String getAfId(Context context) {
        return "";
    }

    public static String getMedia(Context context) {
        return "";
    }

    public static String getCampaign(Context context) {
        return "";
    }

    public static String getSiteId(Context context) {
        return "";
    }

    public String getDbtId() {
        return getDbtId(UserAppHelper.curApp());
    }

    public String getId() {
        return getDbtId();
    }

    public String getUserId() {
        return getDbtId();
    }
}
