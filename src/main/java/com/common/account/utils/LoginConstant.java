/*
 * Holds shared login settings. It is a lazily created singleton that builds and caches the device
 * and app parameters sent with login requests. It also holds the endpoint path strings, the login
 * host lookup, and fixed status and version strings. getBaseMap fills its map once and afterwards
 * returns the same map instance.
 */
package com.common.account.utils;

import android.os.Build;

import com.common.common.AppType;
import com.common.common.UserAppHelper;
import com.common.common.net.NetHost;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.InstallUtils;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.VersionUtils;
import com.common.newstatistic.SystemInformation;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用常量标志定义
 */
public class LoginConstant {
    /**
     * Created on the first getInstance call, using double-checked locking.
     */
    private static LoginConstant instance;
    /**
     * Cache filled by getBaseMap; every caller gets this same map object, so keys a caller adds
     * stay visible to later callers.
     */
    private HashMap<String, Object> updateParam = new HashMap<>();

    /*
     * 获取类实例
     */
    public static LoginConstant getInstance() {
        if (instance == null) {
            synchronized (LoginConstant.class) {
                if (instance == null) {
                    instance = new LoginConstant();
                }
            }
        }
        return instance;
    }

    public HashMap<String, Object> getBaseMap() {
        // chnl2Flag is written last, so its presence means every field was filled. If an earlier
        // call threw partway through, the key is missing and the next call fills the map again.
        // Values already cached are not refreshed by this method.
        if (updateParam.containsKey("chnl2Flag")) {
            return updateParam;
        }
        String appId;
        // SDK-type apps use the id from getDbtId; all other app types use the key from
        // getUmengAppKey.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            appId = UnionIdUtils.getDbtId(UserAppHelper.curApp());
        } else {
            appId = UnionIdUtils.getInstance().getUmengAppKey();
        }
        updateParam.put("dbtId", appId);
        updateParam.put("deviceId", DevicesUtils.getDeviceId(false));
        updateParam.put("pkg", CommonUtil.getAppPkgName(UserAppHelper.curApp()));
        updateParam.put("fstInstVer", InstallUtils.getInstance().getInstallVersion(UserAppHelper.curApp()));
        updateParam.put("appVer", VersionUtils.getInstance().getVersionName(UserAppHelper.curApp()));
        updateParam.put("chnl", ChannelUtil.instance().getAppChannel());
        updateParam.put("oriChnl", ChannelUtil.instance().getUmengChannel());
        // The Android API level is stored as a string, e.g. 30 becomes "30".
        updateParam.put("osVer", Build.VERSION.SDK_INT + "");
        updateParam.put("deviceType", 1);
        Map<String, Object> info = SystemInformation.getInstance(UserAppHelper.curApp()).getDeviceInfo();
        // The model comes from the _brand entry of SystemInformation's device info; if that entry
        // is missing, null is stored.
        updateParam.put("deviceModel", (String) info.get("_brand"));
        updateParam.put("lang", DevicesUtils.getOsLanguage(UserAppHelper.curApp()));
        updateParam.put("chnlFlag", ChannelUtil.instance().getCachedCHNL_FLAG());
        updateParam.put("chnlCountry", ChannelUtil.instance().getCachedCHNL_COUNTRY());
        updateParam.put("chnlAzb", ChannelUtil.instance().getCachedCHNL_AZB());
        updateParam.put("chnlAb", ChannelUtil.instance().getCachedCHNL_AB());
        updateParam.put("chnl2Flag", ChannelUtil.instance().getAppChannel2());
        return updateParam;
    }

    //登录接口
    public static final String LOGIN_SERVER_LOGIN_URL = "/UserPropServ/ctrlztn/login/version/v3";
    //更新第三方登录用户信息
    public static final String LOGIN_SERVER_CHANGET_URL = "/UserPropServ/aggreLogin/updateUnionInfo";
    //第三方账号绑定
    public static final String LOGIN_SERVER_BIND_URL = "/UserPropServ/aggreLogin/bind";
    //第三方解绑账号
    public static final String LOGIN_SERVER_UNBIND_URL = "/UserPropServ/aggreLogin/removeBind";
    //手机账号绑定
    public static final String LOGIN_SERVER_YZM_URL = "/UserPropServ/aggreLogin/unionPassword";
    //注销
    public static final String LOGIN_SERVER_CANCEL_URL = "/UserPropServ/ctrlztn/cancel/version/v3";
    //退出登录
    public static final String LOGIN_SERVER_LOGIN_OUT_URL = "/UserPropServ/ctrlztn/logout/version/v3";
    //用户账号相关数据获取
    public static final String LOGIN_SERVER_GET_URL = "/UserPropServ/userdata/getUserData";
    //用户账号相关数据上报
    public static final String LOGIN_SERVER_REPORT_URL = "/UserPropServ/userdata/reportUserData";


    /**
     * A different key from the one LoginCompatibleUtil uses for the older stores.
     */
    public static final String PASSWORD = "2020we0616dobest";

    public String getBaseUrl() {
        // The host is looked up from NetHost under "userlogin" on every call, unlike getBaseMap's
        // cached values.
        String url = NetHost.getInstance().getBizHost("userlogin");
        LoginUtils.LogLoginDebug(" getBaseUrl:" + url);
        return url;
    }

    // -----------------------------------------注销-----------------------------------------------------
    public static final String CANCEL_STATS_ING = "1"; // 进行中
    public static final String CANCEL_STATS_OUT = "2"; // 已注销
    public static final String API_VER = "2.2"; //api版本
}
