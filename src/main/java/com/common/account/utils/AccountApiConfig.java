/*
 * Keeps one shared instance that gathers device, app and channel details into a parameter map for
 * account server requests, next to the endpoint paths for login, logout, cancel, user data and
 * account binding. buildParams fills the map on its first full run and returns the same map object
 * on every later call, so an entry a caller adds or changes is seen by all later callers.
 * getBaseUrl reads the server root from the asset config each time it is called.
 */
package com.common.account.utils;

import android.os.Build;

import com.common.common.AppType;
import com.common.common.UserAppHelper;
import com.common.common.net.AssetConfigReader;
import com.common.common.utils.AppVersionProvider;
import com.common.common.utils.ChannelFlagHelper;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DeviceInfoUtil;
import com.common.common.utils.FirstInstallHelper;
import com.common.newstatistic.SystemInformation;

import java.util.HashMap;
import java.util.Map;

public class AccountApiConfig {
    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a
     * half-constructed instance.
     */
    private static volatile AccountApiConfig instance;
    /**
     * Shared request parameters, filled by buildParams and returned by reference rather than
     * copied.
     */
    private HashMap<String, Object> params = new HashMap<>();
    public static final String ENCRYPT_KEY = "ENCRYPT_KEY_HERE";
    public static final String SDK_VERSION = "2.2";
    public static final String LOGIN_URL = "/UserPropServ/ctrlztn/login/version/v3";
    public static final String LOGOUT_URL = "/UserPropServ/ctrlztn/logout/version/v3";
    public static final String CANCEL_URL = "/UserPropServ/ctrlztn/cancel/version/v3";
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    //用户数据
    public static final String GET_USER_DATA_URL = "/UserPropServ/userdata/getUserData";
    public static final String REPORT_USER_DATA_URL = "/UserPropServ/userdata/reportUserData";
    //账号合并
    public static final String BIND_URL = "/UserPropServ/aggreLogin/bind";
    public static final String REMOVE_BIND_URL = "/UserPropServ/aggreLogin/removeBind";
    public static final String UNION_PASSWORD_URL = "/UserPropServ/aggreLogin/unionPassword";
    public static final String UPDATE_UNION_INFO_URL = "/UserPropServ/aggreLogin/updateUnionInfo";

    /**
     * The unsynchronized null check avoids locking after the first call. The second check inside
     * the lock stops two racing threads from each creating an instance.
     */
    public static AccountApiConfig getInstance() {
        if (instance == null) {
            synchronized (AccountApiConfig.class) {
                if (instance == null) {
                    instance = new AccountApiConfig();
                }
            }
        }
        return instance;
    }

    /**
     * chnl2Flag is the last key written, so its presence means every earlier put finished. If a
     * previous run threw partway, the key is missing and the whole map is filled again.
     */
    public HashMap<String, Object> buildParams() {
        //avoid rebuild
        if (params.containsKey("chnl2Flag")) {
            return params;
        }
        String dbtId = "";
        // SDK-type apps look the id up from the current app context, and other app types from the
        // ChannelHelper singleton.
        if(AppType.SDK.equals(UserAppHelper.getAppType())){
            dbtId = ChannelHelper.getSdkDbtId(UserAppHelper.curApp());
        }else {
            dbtId = ChannelHelper.getInstance().getDbtId();
        }
        params.put("dbtId", dbtId);
        params.put("deviceId", DeviceInfoUtil.getDeviceId(false));
        String pkgName = CommonUtil.getAppPkgName(UserAppHelper.curApp());
        params.put("pkg", pkgName);
        String curVersion = FirstInstallHelper.getInstance().getFirstInstallVersion(UserAppHelper.curApp());
        params.put("fstInstVer", curVersion);
        String version = AppVersionProvider.getInstance().getAppVersion(UserAppHelper.curApp());
        params.put("appVer", version);
        params.put("chnl", ChannelFlagHelper.getInstance().getChannel());
        params.put("oriChnl", ChannelFlagHelper.getInstance().getOriginalChannel());
        // API level as text, so a device on level 30 sends "30".
        String versionSDK = String.valueOf(Build.VERSION.SDK_INT);
        params.put("osVer", versionSDK);
        //deviceType
        params.put("deviceType", 1);
        Map<String, Object> systemInfo = SystemInformation.getInstance(UserAppHelper.curApp()).getSystemInfo();
        // The model field comes from the _brand entry of the system info map. A missing entry puts
        // null, and a non-String value would throw ClassCastException here.
        String disPlay = ((String) systemInfo.get("_brand"));
        params.put("deviceModel", disPlay);
        String langStr = DeviceInfoUtil.getLanguage(UserAppHelper.curApp());
        params.put("lang", langStr);
        params.put("chnlFlag", ChannelFlagHelper.getInstance().getChannelFlag());
        params.put("chnlCountry", ChannelFlagHelper.getInstance().getChannelCountry());
        params.put("chnlAzb", ChannelFlagHelper.getInstance().getChannelAzb());
        params.put("chnlAb", ChannelFlagHelper.getInstance().getChannelAb());
        params.put("chnl2Flag", ChannelFlagHelper.getInstance().getChannel2Flag());
        return params;
    }


    /**
     * 获取配置中的baseurl
     */
    public String getBaseUrl() {
        // Not cached: the userlogin value is read from the asset config and logged on every call.
        String baseUrl = AssetConfigReader.getInstance().getValue("userlogin");
        LoginUtils.LogLoginDebug(" getBaseUrl:" + baseUrl);
        return baseUrl;
    }


}
