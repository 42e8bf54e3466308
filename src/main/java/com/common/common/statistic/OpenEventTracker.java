/*
 * Singleton whose recordAppInfo stores the app version name as _app_ver and the package name as
 * _pkg, as persisted user properties through StatisticAttrs.put.
 */
package com.common.common.statistic;

import android.content.Context;

import com.common.common.UserAppHelper;

/**
 * 打开应用时记下应用信息(版本、包名)为用户属性, 随后的统计与在线参数请求会带上
 */
public class OpenEventTracker {
    private static final OpenEventTracker INSTANCE = new OpenEventTracker();

    public static OpenEventTracker getInstance() {
        return INSTANCE;
    }

    public void recordAppInfo(Context context) {
        StatisticAttrs.put("_app_ver", UserAppHelper.getVersionName(context));
        StatisticAttrs.put("_pkg", context.getPackageName());
    }
}
