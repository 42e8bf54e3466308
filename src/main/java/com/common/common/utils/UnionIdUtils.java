/*
 * Gathers id lookups in one place; each method only forwards to UserAppHelper or ChannelHelper and
 * adds no caching or checks.
 */
package com.common.common.utils;

import android.content.Context;

import com.common.common.UserAppHelper;

/**
 * Ids for statistics and login: the dbt id and Umeng app key (ChannelHelper) and the attribution values.
 */
public class UnionIdUtils {
    private static final UnionIdUtils instance = new UnionIdUtils();

    public static UnionIdUtils getInstance() {
        return instance;
    }

    /**
     * An instance method, unlike the static id getters below, so callers need getInstance for the
     * Umeng key.
     */
    public String getUmengAppKey() {
        return UserAppHelper.getUmengAppKey();
    }

    /**
     * The context goes straight to ChannelHelper, which decides how the id is read.
     */
    public static String getDbtId(Context context) {
        return ChannelHelper.getDbtId(context);
    }

    /**
     * The attribution getters map onto ChannelHelper's afId, campaign, siteId and media readers in
     * that order.
     */
    public static String getAppsflyerId(Context context) {
        return ChannelHelper.getAfId(context);
    }

    public static String getAppsflyerCamp(Context context) {
        return ChannelHelper.getCampaign(context);
    }

    public static String getAppsflyerSetid(Context context) {
        return ChannelHelper.getSiteId(context);
    }

    public static String getAppsflyerMedia(Context context) {
        return ChannelHelper.getMedia(context);
    }
}
