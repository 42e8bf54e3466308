/*
 * Static helpers that read online config values as strings, each returning an empty string when
 * its lookup throws. Most reads go through OnlineConfig.getParam, while getStatisticValue reads
 * StatisticConfigReader instead. getParamForAppVersion only returns a value while the cached
 * c_appVer matches the running version name. refreshConfig triggers OnlineConfig's refresh for the
 * given context.
 */
package com.common.common.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.onlineconfig.OnlineConfig;
import com.common.common.statistic.StatisticConfigReader;
import com.common.common.utils.AppVersionProvider;
import com.common.common.utils.LogUtil;

/**
 * 在线参数获取 帮助类
 */
public class RemoteConfigHelper {

    private static final String TAG = "COM-RemoteConfigHelper";
    /**
     * All four platform codes equal 0, so they are interchangeable as arguments and
     * getRemoteConfig cannot tell them apart.
     */
    public static final int PLATFORM_CACHED = 0;
    public static final int PLATFORM_LOCAL = 0;
    public static final int PLATFORM_VERSIONED = 0;
    public static final int PLATFORM_ONLINE = 0;

    /**
     * 获取对应的在线参数的值
     *
     * @param params   获取的关键字
     * @param platform 获取的平台
     */
    public static String getRemoteConfig(String params, int platform) {
        // Stays empty for any platform other than 0, or when the lookup throws.
        String result = "";
        try {
            if (platform == PLATFORM_CACHED) {
                result = getCachedParam(params);
            }
            // 所有平台常量都为 0，此分支不会执行
            else if (platform == PLATFORM_LOCAL) {
                result = getStatisticValue(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged on every call, empty results included, together with the platform and the key.
        LogUtil.d(TAG, "获取在线参数platform:" + platform + ", " + params + ":" + result);
        return result;
    }

    /**
     * 刷新在线参数
     */
    public static void refreshConfig(Context context) {
        OnlineConfig.getInstance(context).refresh();
    }

    /**
     * 仅当缓存的版本号与当前应用版本一致时，取对应的参数
     */
    public static String getParamForAppVersion(Context context, String params) {
        String value = "";
        try {
            String oldVersion = OnlineConfig.getParam("c_appVer");
            String version = AppVersionProvider.getInstance().getVersionName(context);
            // If c_appVer is cached as 2.1.0 but the app now runs 2.2.0, the value stays empty
            // until the cache holds the new version.
            if (!TextUtils.isEmpty(oldVersion) && !TextUtils.isEmpty(version) && version.equals(oldVersion)) {
                value = OnlineConfig.getParam(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 使用统计数据接口获取的在线参数
     *
     * @param params 需要获取的key
     */
    public static String getStatisticValue(String params) {
        String value = "";
        try {
            value = StatisticConfigReader.getValue(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 取默认版本的在线参数的值
     *
     * @param params 参数key
     */
    public static String getParam(String params) {
        // Alias of getCachedParam, with the same empty result on exception.
        return getCachedParam(params);
    }

    /**
     * 取默认版本的在线参数的值
     *
     * @param params 参数key
     */
    public static String getCachedParam(String params) {
        String value = "";
        try {
            value = OnlineConfig.getParam(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
