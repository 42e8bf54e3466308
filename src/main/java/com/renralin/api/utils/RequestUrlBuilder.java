package com.renralin.api.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import ads.api.sdk.core.ApiSdkProvider;
import ads.debug.Base64Util;
import ads.sdk.core.api.config.SdkConfig;

import com.common.common.ConstantLookup;
import com.common.common.net.AssetConfigReader;
import com.common.common.utils.CryptoUtil;
import com.common.common.utils.NumberParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Builds ad request URLs from device and app values held by DeviceInfoCollector, and logs through
 * ApiLogger.
 */
public class RequestUrlBuilder {
    public static final String KEY_GOOGLE_ADS_ID = "google_ads_id";
    /**
     * @Fields KEY_PID 广告位id参数key
     */
    public static final String KEY_PID = "pid";
    /**
     * Android ID
     */
    public static final String KEY_AID = "aid";
    public static final String KEY_LID = "lid";
    public static final String KEY_OID = "oid";
    public static final String KEY_ADTYPE = "adtype";
    public static final String KEY_CONF_VER = "confver";

    /**
     * @Fields KEY_RQTYPE 请求类型参数key
     */
    public static final String KEY_RQTYPE = "rqtype";
    public static final String KEY_TCKTYPE = "tcktype";
    /**
     * @Fields KEY_RQTIME 请求时间戳参数key
     */
    public static final String KEY_RQTIME = "rqtime";
    /**
     * @Fields KEY_DEBUG 调试模式标识参数key
     */
    public static final String KEY_DEBUG = "debug";
    /**
     * @Fields KEY_RQCOUNT 广告位请求次数参数key
     */
    public static final String KEY_RQCOUNT = "rqcount";
    /**
     * @Fields KEY_DEVTYPE 设备类型参数key
     */
    public static final String KEY_DEVTYPE = "devtype";
    /**
     * @Fields KEY_OSV 系统版本号参数key
     */
    public static final String KEY_OSV = "osv";
    /**
     * @Fields KEY_UUID uuid参数key
     */
    public static final String KEY_UUID = "uuid";
    /**
     * @Fields KEY_OAID oaid参数key
     */
    public static final String KEY_OAID = "oaid";
    /**
     * @Fields KEY_OS 操作系统类型参数key
     */
    public static final String KEY_OS = "os";
    /**
     * @Fields KEY_NET 网络类型参数key
     */
    public static final String KEY_NET = "net";
    /**
     * @Fields KEY_OPE 运营商参数key
     */
    public static final String KEY_OPE = "ope";
    /**
     * @Fields KEY_MAC MAC地址
     */
    public static final String KEY_MAC = "mac";
    /**
     * @Fields KEY_DEN 屏幕密度参数key
     */
    public static final String KEY_DEN = "den";
    /**
     * @Fields KEY_ICCID SIM卡ICCID
     */
    public static final String KEY_ICCID = "iccid";
    /**
     * @Fields KEY_BSSID MAC地址
     */
    public static final String KEY_BSSID = "bssid";
    /**
     * 信号强度
     */
    public static final String KEY_RSSI = "rssi";
    /**
     * @Fields KEY_ORI 屏幕方向参数key
     */
    public static final String KEY_ORI = "ori";

    /**
     * 手机号码
     */
    public static final String KEY_NUMBER = "number";

    /**
     * @Fields KEY_UA UserAgent参数key
     */
    public static final String KEY_UA = "ua";
    /**
     * @Fields KEY_LNG 当前经度
     */
    public static final String KEY_LNG = "lng";
    /**
     * @Fields KEY_CLKTYPE 点击类型参数key
     */
    public static final String KEY_CLKTYPE = "clktype";

    public static final String KEY_WIDTH = "w";

    public static final String KEY_H = "h";

    /**
     * 设备型号
     */
    public static final String KEY_MODE = "mode";

    /**
     * @Fields KEY_LAT 当前纬度
     */
    public static final String KEY_LAT = "lat";
    /**
     * @Fields KEY_LAN 当前使用语言
     */
    public static final String KEY_LAN = "lan";

    /**
     * @Fields KEY_CHANNEL 渠道号
     */
    public static final String KEY_CHANNEL = "channel";

    public static final String KEY_SW = "sw";
    public static final String KEY_SH = "sh";

    /**
     * This is static but is set by every constructor call, so all instances share the time of the
     * most recent construction. It stays 0 until one instance exists.
     */
    private static long startTimeMillis;

    public static final String KEY_DBTVER = "dbtver";

    public static final String KEY_ADS_CFG_VER = "adsCfgVer";

    public static final String KEY_DBT_LOC_VER = "dbtLocVer";

    public static final String KEY_PK = "pk";
    public static final String KEY_PN = "pn";
    public static final String KEY_PV = "pv";
    public static final String KEY_BRD = "brd";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_SIM = "sim";
    public static final String KEY_IMSI = "imsi";
    public static final String KEY_SSID = "ssid";

    public static final String KEY_ADAPTER_ID = "AdapterID";

    /**
     * Resets the shared start time used as rqtime by buildGetUrl and buildEncodedUrl.
     */
    public RequestUrlBuilder() {
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Query values are appended without URL encoding, and a null value becomes the text "null".
     * The key order follows HashMap iteration and is not fixed.
     */
    public static String buildUrl(Context context, String rqtype, Object tckType, int adapterId) {
        Map<String, Object> params = buildTicketParams(context, rqtype, tckType, adapterId);
        // 获得请求地址
        String spec = Base64Util.getBase64Decode("==wbk5yajFmc09iclZnclNVawF0ckF0LuNmL55WYtJXZoR3bn9GdukGchNHZh9yL6MHc0RHa");
        StringBuilder sb = new StringBuilder(spec);
        // 添加参数
        String url = null;
        // buildTicketParams always returns entries, so this path always yields a URL.
        if (null != params && !params.isEmpty()) {
            sb.append("?");
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                sb.append(entry.getKey()).append('=').append(entry.getValue());
                if (iterator.hasNext()) {
                    sb.append('&');
                    url = sb.toString();
                } else {
                    url = sb.toString();
                }
            }
        }

        return url;
    }

    private String getGoogleAdsId(Context context) {
        return DeviceInfoCollector.getInstance().getGoogleAdId();
    }

    /**
     * Values are a mix of types: pv and os are Integer and tcktype is whatever the caller passed.
     * Only buildUrl consumes this map, and it renders each value with String.valueOf. Unlike
     * buildParams, rqtime here is the time of this call.
     */
    public static Map<String, Object> buildTicketParams(Context context, String rqtype, Object tckType,
                                                        int adapterId) {
        Map<String, Object> params = new HashMap<String, Object>();

        // 获得移动联盟id
        params.put(KEY_ADAPTER_ID, NumberParser.toStringOrDefault(adapterId, "0"));
        // 获得请求类型
        params.put(KEY_RQTYPE, rqtype);
        // 获得tcktype
        params.put(KEY_TCKTYPE, tckType);
        // 获得应用key
        params.put(KEY_PK, getAppKey(context));
        // 获得应用包名
        params.put(KEY_PN, getPackageName(context));
        // 获得应用版本号
        params.put(KEY_PV, getVersionCode(context));
        // 获得渠道号
        params.put(KEY_CHANNEL, getChannel(context));
        // 获得操作系统类型
        params.put(KEY_OS, getOsType());
        // 获得请求时间戳
        params.put(KEY_RQTIME, Long.toString(System.currentTimeMillis()));

        return params;
    }

    /**
     * 路由获取参数
     * @param context
     * @param AdapterID
     * @param RequestType
     * @param pid
     * @param lid
     * @return
     */
    private Map<String, String> buildParams(Context context, int AdapterID, String RequestType, String pid, String lid) {
        // Every value is a String, ready for urlEncode. A null from a getter is stored as null and
        // later sent as an empty value.
        Map<String, String> params = new HashMap<String, String>();

        // Adapter 21 gets config version fields and skips the device identifier group further
        // down.
        if (AdapterID == 21) {
            params.put(KEY_DBT_LOC_VER, Double.toString(AdConstants.DEFAULT_RATIO.doubleValue()));
            // The backup config is preferred. The regular config is used only when there is no
            // backup, and if both are null, adsCfgVer is left out.
            SdkConfig config = ApiSdkProvider.getInstance().getBackupConfig(context);
            ApiLogger.logDebug("RequestUtil", " BackupConfig : " + config);
            if (config == null) {
                config = ApiSdkProvider.getInstance().getConfig(context);
            }
            ApiLogger.logDebug("RequestUtil", " Config : " + config);
            if (config != null) {
                double adsVer = config.getAdsVersion();
                ApiLogger.logDebug("RequestUtil", " adsVer : " + adsVer);
                params.put(KEY_ADS_CFG_VER, Double.toString(adsVer));
            }
        }

        params.put(KEY_DBTVER, Float.toString(5.8F));

        // 获得移动联盟id
        params.put(KEY_ADAPTER_ID, Integer.toString(AdapterID));
        // 获得广告位id
        params.put(KEY_PID, pid);
        params.put(KEY_LID, lid);
        // 获得请求类型
        params.put(KEY_RQTYPE, RequestType);
        // 获得请求时间戳
        params.put(KEY_RQTIME, String.valueOf(startTimeMillis));

        // rqtime just above comes from the shared start time, not the moment of this call.
        params.put(KEY_RQCOUNT, String.valueOf(AdConstants.defaultFlag));
        // 获得应用key
        params.put(KEY_PK, getAppKey(context));
        // 获得应用包名
        params.put(KEY_PN, getPackageName(context));
        // 获得应用版本号
        params.put(KEY_PV, Integer.toString(getVersionCode(context)));
        // 是否处于调试模式
        params.put(KEY_DEBUG, Boolean.toString(isDebug()));

        // 获取设备类型
        params.put(KEY_DEVTYPE, Integer.toString(getDeviceType(context)));
        // 获取当前设备品牌
        params.put(KEY_BRD, getBrand());
        // 获取当前设备型号
        params.put(KEY_MODE, getModel());
        // Every adapter except 21 sends these identifiers.
        if (AdapterID != 21) {
            params.put(KEY_AID, getAid(context));
            // 获得imei
            params.put(KEY_IMEI, getImei(context));
            params.put(KEY_SIM, getSim(context));
            params.put(KEY_IMSI, getImsi(context));
            params.put(KEY_UUID, getUuid(context));
            params.put(KEY_OAID, getOaid(context));
        }
        // 获得操作系统类型
        params.put(KEY_OS, Integer.toString(getOsType()));
        // 获得操作系统版本
        params.put(KEY_OSV, getOsVersion(context));
        // 获得当前网络类型
        params.put(KEY_NET, getNetworkType(context));
        // 获得当前运营商
        params.put(KEY_OPE, Integer.toString(getOperatorType(context)));
        // 获得mac地址
        params.put(KEY_MAC, getMacAddress(context));

        params.put(KEY_SSID, getSsid(context));
        params.put(KEY_ICCID, getIccid(context));
        params.put(KEY_BSSID, getBssid(context));
        params.put(KEY_RSSI, Integer.toString(getRssi(context)));
        params.put(KEY_DEN, Float.toString(getDensity(context)));
        params.put(KEY_SW, Integer.toString(getScreenWidth(context)));
        params.put(KEY_SH, Integer.toString(getScreenHeight(context)));
        //屏幕方向
        params.put(KEY_ORI, getOrientation(context));
        // 获得UserAgent
        params.put(KEY_UA, getUserAgent(context));
        //手机当前经度
        params.put(KEY_LNG, "0");
        //手机当前纬度
        params.put(KEY_LAT, "0");
        //当前使用语系
        params.put(KEY_LAN, "");
        //手机号
        params.put(KEY_NUMBER, getPhoneNumber(context));
        //渠道号
        params.put(KEY_CHANNEL, getChannel(context));
        // 获得google advertising ID
        params.put(KEY_GOOGLE_ADS_ID, getGoogleAdsId(context));

        return params;
    }

    public String getPhoneNumber(Context context) {
        return DeviceInfoCollector.getInstance().getPhoneNumber();
    }

    public int getDeviceType(Context context) {
        return DeviceInfoCollector.getInstance().getDeviceType();
    }

    public String getUserAgent(Context context) {
        return DeviceInfoCollector.getInstance().getUserAgent();
    }

    public static int getOsType() {
        return 1;
    }

    public String getBrand() {
        return android.os.Build.BRAND;
    }

    public String getModel() {
        return android.os.Build.MODEL;
    }

    public String getAid(Context context) {
        return DeviceInfoCollector.getInstance().getAndroidId();
    }


    public String getOsVersion(Context context) {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getNetworkType(Context context) {
        return DeviceInfoCollector.getInstance().getNetworkType();
    }

    public int getOperatorType(Context context) {
        return DeviceInfoCollector.getInstance().getOperator();
    }

    public String getImei(Context context) {
        return DeviceInfoCollector.getInstance().getImei();
    }

    public String getImsi(Context context) {
        return DeviceInfoCollector.getInstance().getImsi();
    }

    public String getMacAddress(Context context) {
        return DeviceInfoCollector.getInstance().getMac();
    }

    public String getSsid(Context context) {
        return DeviceInfoCollector.getInstance().getSsid();
    }

    public String getUuid(Context context) {
        return DeviceInfoCollector.getInstance().getUuid();
    }

    public String getOaid(Context context) {
        return DeviceInfoCollector.getInstance().getOaid();
    }

    public String getIccid(Context context) {
        return DeviceInfoCollector.getInstance().getIccid();
    }

    public String getBssid(Context context) {
        return DeviceInfoCollector.getInstance().getBssid();
    }

    public int getRssi(Context context) {
        return DeviceInfoCollector.getInstance().getRssi();
    }

    public float getDensity(Context context) {
        return DeviceInfoCollector.getInstance().getDensity();
    }

    public String getSim(Context context) {
        return DeviceInfoCollector.getInstance().getSimSerial();
    }

    public String getOrientation(Context context) {
        return DeviceInfoCollector.getInstance().getOrientation();
    }

    public boolean isDebug() {
        return true;
    }

    /**
     * Scales by density, then rounds half up. For example, dp 100 at density
     * 3.0 gives 100*3+0.5 = 300.5, which becomes 300.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        ApiLogger.logDebug(ApiLogger.TAG_API, "当前手机密度为:" + density);
        return (int) (dp * density + 0.5f);
    }

    public void init(Context context) {
        DeviceInfoCollector.getInstance().initParams(context);
    }

    public static int getScreenWidth(Context context) {
        return DeviceInfoCollector.getInstance().getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DeviceInfoCollector.getInstance().getScreenHeight(context);
    }

    /**
     * pk is filled from the collector's package name, while pn (getPackageName below) comes from
     * its app name.
     */
    public static String getAppKey(Context context) {
        return DeviceInfoCollector.getInstance().getPackageName();
    }

    public static String getChannel(Context context) {
        return DeviceInfoCollector.getInstance().getAppChannel();
    }

    public static String getPackageName(Context context) {
        return DeviceInfoCollector.getInstance().getAppName();
    }

    public static int getVersionCode(Context context) {
        return DeviceInfoCollector.getInstance().getVersionCode();
    }

    /**
     * java.util.Timer() starts a non-daemon thread. The caller gets the Timer back so it can
     * cancel it before the 8000 ms (8 s) task fires.
     */
    public Timer scheduleTimeout(Context context,TimerTask mTimerTask) {
        Timer mTimer = new Timer();
        mTimer.schedule(mTimerTask, 8000);
        return mTimer;
    }

    /**
     * Plain GET form: each value is URL-encoded, and null values become empty.
     */
    public String buildGetUrl(Context context, String RequestType, int AdapterID, String pid, String lid) {
        Map<String, String> params = buildParams(context, AdapterID, RequestType, pid, lid);

        // 获得请求地址
        StringBuilder sb = new StringBuilder();

        String url = null;
        String spec = Base64Util.getBase64Decode("==wbk5SawF2LyVmdyV2UpBXQzRWQv42Yuknbh1mclhGdvd2b05SawF2ckF2LvoDc0RHa");

        int AppLocation = ConstantLookup.getAdsInt("AppLocation", 0);
        // Only AppLocation 1 picks the alternate host. Any other value, including the default 0,
        // keeps spec.
        String domain = (AppLocation == 1)
                ? Base64Util.getBase64Decode("=8GZukGch9iclZnclNVawF0ckF0Lt92Yuknbh1mclhGdvd2b05SawF2ckF2LvoDc0RHa") : spec;
        sb.append(domain);
        if (null != params && !params.isEmpty()) {
            sb.append("?");
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                sb.append(entry.getKey()).append('=').append(urlEncode(entry.getValue()));
                if (iterator.hasNext()) {
                    sb.append('&');
                    url = sb.toString();
                } else {
                    url = sb.toString();
                }
            }
        }
        ApiLogger.logDebug("getURL", " urls : " + url);
        return url;
    }

    /**
     * The whole query is encrypted into one ENCODE_DATA value instead of sending plain pairs.
     */
    public String buildEncodedUrl(Context context, String RequestType, int AdapterID, String pid, String lid) {
        Map<String, String> params = buildParams(context, AdapterID, RequestType, pid, lid);

        // 获得请求get地址
        StringBuilder getSb = new StringBuilder();
        String normalDomain = Base64Util.getBase64Decode("==wbk5SawF2LyVmdyV2UpBXQzRWQvUDN0gjOuNmL55WYtJXZoR3bn9GdukGchNHZh9yL6MHc0RHa");
        // A non-empty "adsapi" asset value replaces the default host, and the fixed path is
        // appended to it.
        String host = AssetConfigReader.getInstance().getConfigValue("adsapi");
        if (!TextUtils.isEmpty(host)) {
            normalDomain = host + "/AdsApiServer/api.do";
        }
        getSb.append(normalDomain);

        // 获得请求post地址
        StringBuilder postSb = new StringBuilder();

        String url = null;
        // 添加参数
        if (null != params && !params.isEmpty()) {
            // get请求添加ENCODE_DATA
            getSb.append("?").append("ENCODE_DATA").append("=");
            // url is assigned only after the last pair, so the ciphertext always covers every
            // parameter. If params were empty, url would stay null.
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Each value is URL-encoded before the joined string is encrypted. The ciphertext
                // itself is appended as-is.
                postSb.append(entry.getKey()).append('=').append(urlEncode(entry.getValue()));
                if (iterator.hasNext()) {
                    postSb.append('&');
                } else {
                    // 将加密后的参数拼接进url中
                    url = getSb.toString() + CryptoUtil.encrypt(postSb.toString());
                }
            }
        }
        ApiLogger.logDebug("getURL", " urls : " + url);
        return url;
    }

    /**
     * null maps to an empty string so it never prints as "null".
     */
    private static String urlEncode(String value) {

        try {
            if (value == null) {
                return "";
            }
            // UTF-8 is always supported by the Java platform, so the catch does not run in
            // practice. If it did, the raw value would be returned.
            value = URLEncoder.encode(value, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Splits at the first '?'. Pairs are kept only if they have exactly one '='. For example, "a="
     * and "a=b=c" are dropped, because split drops the trailing empty part and "a=b=c" splits into
     * three. Values are not URL-decoded, and a repeated key keeps its last value. A null url
     * throws NullPointerException.
     */
    public HashMap<String, Object> parseQuery(String url) {

        HashMap<String, Object> datas = new HashMap<>();
        int index = url.indexOf("?");
        if (index >= 0) {
            String query = url.substring(index + 1);
            System.out.println(query);
            String[] entrys = query.split("&");
            for (String entry : entrys) {
                String[] items = entry.split("=");
                if (2 == items.length) {
                    datas.put(items[0], items[1]);
                }
            }
        }
        return datas;
    }
}
