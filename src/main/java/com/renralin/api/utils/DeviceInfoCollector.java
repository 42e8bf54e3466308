/*
 * Collects app, network, carrier, screen and device identifier values into one lazily created
 * shared instance that callers read through getters. initParams runs the private read methods in a
 * fixed order. Each method stores a field and appends a labelled entry to logBuilder, which is
 * logged once at the end. Until a read runs, getters return the field defaults: "", 0, -1 for
 * versionCode and null for packageName and appName. The Google ad id, and the user agent when read
 * off the main thread, arrive asynchronously, so they can still be "" right after initParams.
 */
package com.renralin.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.AdvertisingIdHelper;

import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceInfoCollector {
    /**
     * Created on the first getInstance call and shared from then on. No code in this class
     * replaces it.
     */
    private static DeviceInfoCollector instance;
    private static String logTag = "ParamUtil";

    /**
     * StringBuffer is synchronized, so the ad id thread can append to it from its own thread.
     * getScreenWidth and getScreenHeight also append to it on every call.
     */
    private StringBuffer logBuilder = new StringBuffer();

    private boolean initialized = false;
    private String packageName = null;
    private int versionCode = -1;
    private String appName = null;

    private String networkType = "";

    /**
     * Stays 0 when the subscriber id is empty or matches none of the prefixes checked in
     * readOperator; otherwise it is 1, 2 or 3.
     */
    private int operator = 0;

    // System values
    private String androidId = "";      //ANDROID_ID
    private String imei = "";           //IMEI
    private String simSerial = "";    //SIM卡的串号
    private String imsi = "";           //IMSI
    private String uuid = "";               //UUID
    private String oaid = "";
    private String userAgent = "";
    /**
     * 1 by default. readDisplayDensity can raise it to 2, and nothing sets it back.
     */
    private int deviceType = 1;
    private float density = 0;
    private String iccid = "";
    private String bssid = "";
    private int rssi = 0;
    private String ssid = "";
    private String mac = "";

    private String phoneNumber = "";

    /* Constants */
    private final static String UMENG_CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * "0" for portrait and as the default, "1" for landscape.
     */
    private String orientation = "0";
    private String appChannel = "";

    /**
     * volatile because the thread started in readGoogleAdId writes it while other threads read it
     * through getGoogleAdId.
     */
    private volatile String googleAdId = "";

    public static DeviceInfoCollector getInstance() {
        // The unlocked check skips locking once the instance exists. The second check inside the
        // lock stops two racing first callers from each creating one.
        if (instance == null) {
            synchronized(DeviceInfoCollector.class) {
                if (instance == null) {
                    instance = new DeviceInfoCollector();
                }
            }
        }
        return instance;
    }

    private void readAndroidId(Context ctx) {
        androidId = android.provider.Settings.Secure.getString(ctx.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        logBuilder.append(" mAndroidID : " + androidId);
    }

    private void readPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
            versionCode = packageInfo.versionCode;
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            appName = (String) pm.getApplicationLabel(applicationInfo);
            logBuilder.append(" mPackageName : " + packageName);
            logBuilder.append(" mAppName : " + appName);
            logBuilder.append(" mVersionCode : " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ApiLogger.logDebug(logTag, " NameNotFoundException e: " + e.getMessage());
        }
    }

    private void readSimSerial(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without phone-state permission this telephony call throws SecurityException, which
        // initParams catches around this read.
        simSerial = tm.getSimSerialNumber();
        logBuilder.append(" mDeviceSIM : " + simSerial);
    }

    private void readNetworkType(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no connected active network, networkType keeps its previous value, "" on the first
        // call. Only the wifi and mobile types are mapped.
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String mobileNetworkName = networkInfo.getSubtypeName();
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "4G";
                        break;
                    // Unlisted subtypes fall back to a match on the subtype name. A name other
                    // than the three checked here leaves networkType unchanged, still "" on the
                    // first run.
                    default:
                        if (mobileNetworkName.equalsIgnoreCase("TD-SCDMA")
                                || mobileNetworkName.equalsIgnoreCase("WCDMA")
                                || mobileNetworkName.equalsIgnoreCase("CDMA2000"))
                            networkType = "3G";
                }
            }
        }
        logBuilder.append(" mNetworkType : " + this.networkType);
    }

    private void readOperator(Context ctx) {
        String subscriberId = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        // Prefix match on the subscriber id. An id starting "46002" gives 1, "46001" gives 2 and
        // "46003" gives 3. A null or empty id, or any other prefix, leaves operator at 0.
        if (!TextUtils.isEmpty(subscriberId)) {
            if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
                operator = 1;
            } else if (subscriberId.startsWith("46001")) {
                operator = 2;
            } else if (subscriberId.startsWith("46003")) {
                operator = 3;
            }
        }
        logBuilder.append(" mOperators : " + operator);
    }

    private void readImei(Context ctx) {
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        imei = telephonyManager.getDeviceId();
        logBuilder.append(" mDeviceIMEI : " + imei);
    }

    private void readGoogleAdId(Context context) {
        // getGaid runs on its own thread and nothing waits for it, so getGoogleAdId returns ""
        // until it finishes. Because this read is started last, its log entry may be appended
        // after initParams has already logged the buffer.
        new Thread(new Runnable() {
            @Override
            public void run() {
                googleAdId = AdvertisingIdHelper.getInstance().getGaid();
                logBuilder.append(" mGoogleADSID : " + googleAdId);
            }
        }).start();
    }

    private void readPhoneNumber(Context context) {
        String mobileNumber;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without permission this call throws SecurityException; initParams catches it, and
        // phoneNumber keeps "".
        mobileNumber = tm.getLine1Number();
        phoneNumber = mobileNumber;
        logBuilder.append(" mNumber : " + phoneNumber);
    }

    private void readOaid(Context ctx) {
        String oaid = BaseActivityHelper.getOAID();
        this.oaid = oaid;
        logBuilder.append(" mDeviceOAID : " + oaid);
    }

    private void readDisplayDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.density = metrics.density;
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        // density is the scale factor kept in the field. densityDpi is dots per inch and is used
        // below to turn pixels into inches.
        int screenden = metrics.densityDpi;
        // Both divisions are done in float, so each side keeps its fractional inches. For example,
        // 1080x2400 at 480 dpi gives 2.25 and 5, a diagonal of about 5.48, so deviceType becomes 2.
        float mWidth = (float) widthPixels / screenden;
        float mHeight = (float) heightPixels / screenden;
        double widthi = Math.sqrt(mWidth * mWidth + mHeight * mHeight);
        if (widthi >= 5) {
            this.deviceType = 2;
        }
        logBuilder.append(" mDensity : " + this.density);
        logBuilder.append(" mDeviceType : " + this.deviceType);
    }

    private void readOrientation(Context ctx) {
        Configuration mConfiguration = ctx.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Only landscape and portrait are mapped. Any other orientation value keeps the previous
        // string.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = "1";
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            orientation = "0";
        }
        logBuilder.append(" mOrientation : " + orientation);
    }

    private void readIccid(Context context) {
        // This is the same telephony call as readSimSerial, so iccid and simSerial hold the same
        // value. It also throws SecurityException without permission, which initParams catches.
        iccid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        logBuilder.append(" mICCID : " + iccid);
    }

    private void readImsi(Context ctx) {
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        imsi = telephonyManager.getSubscriberId();
        logBuilder.append(" mDeviceIMSI : " + imsi);
    }

    private void readAppChannel(Context context) {
        // Any exception from the channel lookup leaves appChannel at "", and the log entry is
        // still written.
        try {
            appChannel = UserAppHelper.getAppChannelStatic();
        }catch (Exception e) {
            e.printStackTrace();
        }
        logBuilder.append(" mAppChannel : " + appChannel);
    }

    private void readMac(Context context) {
        mac = UserAppHelper.getLocalMacAddress(context);
        logBuilder.append(" mMac : " + mac);
    }

    private void readUserAgent(final Context context) {
        if (context == null) {
            return;
        }
        // On the main thread the user agent is read at once. From any other thread the read is
        // posted to the main looper, and userAgent keeps its old value ("" at first) until that
        // runs. The posted branch writes no log entry.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // A throwaway WebView is built only to read its default user agent string. It is never
            // attached to a layout.
            WebView tmpWebView = new WebView(context);
            WebSettings tmpWebSettings = tmpWebView.getSettings();
            userAgent = tmpWebSettings.getUserAgentString();
            logBuilder.append(" mDeviceUA : " + userAgent);
        } else {
            // WebView must be created on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    WebView tmpWebView = new WebView(context);
                    WebSettings tmpWebSettings = tmpWebView.getSettings();
                    userAgent = tmpWebSettings.getUserAgentString();
                }
            });
        }
    }

    private void readUuid(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("API", Context.MODE_PRIVATE);
        String deviceUUID = prefs.getString("uuid", "");
        // A stored empty string counts as missing, so a new random UUID is generated and saved.
        // commit writes synchronously, so the id is stored before this returns and is reused on
        // later runs.
        if (deviceUUID == null || deviceUUID.length() == 0) {
            deviceUUID = UUID.randomUUID().toString();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("uuid", deviceUUID);
            editor.commit();
        }
        uuid = deviceUUID;
        logBuilder.append(" mDeviceUUID : " + uuid);
    }

    private void readWifiInfo(Context ctx) {
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        bssid = wifiInfo.getBSSID();
        rssi = wifiInfo.getRssi();
        ssid = wifiInfo.getSSID();

        logBuilder.append(" mBssid : " + bssid);
        logBuilder.append(" mRssi : " + rssi);
        logBuilder.append(" mSsid : " + ssid);
    }

    public String getBssid() {
        return bssid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getMac() {
        return mac;
    }

    public int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // dm is freshly created, so width starts at 0 and stays 0 if the reflective call below
        // fails.
        int width = dm.widthPixels;
        try {
            // getRealMetrics is looked up by reflection and fills dm with the full display size,
            // system bars included. Any failure is caught and printed.
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            width = dm.widthPixels;
        }catch (Exception e) {
            e.printStackTrace();
        }
        logBuilder.append(" width : " + width);
        return width;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUuid() {
        return uuid;
    }

    public String getImei() {
        return imei;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public float getDensity() {
        return density;
    }

    public int getOperator() {
        return operator;
    }

    public String getImsi() {
        return imsi;
    }

    public String getAndroidId() {
        return androidId;
    }

    public int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // Mirrors getScreenWidth: height is 0 unless getRealMetrics fills dm.
        int height = dm.heightPixels;
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            height = dm.heightPixels;
        }catch (Exception e) {
            e.printStackTrace();
        }
        logBuilder.append(" height : " + height);
        return height;
    }

    public String getAppName() {
        return appName;
    }

    public String getSimSerial() {
        return simSerial;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getOaid() {
        return oaid;
    }

    public String getSsid() {
        return ssid;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * The flag is set before any read. A phone-state read that throws is logged and skipped; if
     * any other read throws, the rest are skipped and are never retried; later calls only refresh
     * the user agent.
     */
    public void initParams(Context context) {
        if (context == null) {
            ApiLogger.logDebug(logTag, "initParams ctx is null return");
            return;
        }
        if(initialized) {
            // On the main thread, each repeat call also appends another user-agent entry to
            // logBuilder.
            readUserAgent(context);
            ApiLogger.logDebug(logTag, "initParams hasinit return ");
            return;
        }
        try {
            logBuilder.append("initParams");
            initialized = true;

            readPackageInfo(context);
            readNetworkType(context);
            try {
                readOperator(context);
            } catch (SecurityException e) {
                ApiLogger.logDebug(logTag, " e : " + e.getMessage());
            }
            readAndroidId(context);
            try {
                readImei(context);
            } catch (SecurityException e) {
                ApiLogger.logDebug(logTag, " e : " + e.getMessage());
            }
            try {
                readSimSerial(context);
            } catch (SecurityException e) {
                ApiLogger.logDebug(logTag, " e : " + e.getMessage());
            }
            try {
                readImsi(context);
            } catch (SecurityException e) {
                ApiLogger.logDebug(logTag, " e : " + e.getMessage());
            }
            readUuid(context);
            readOaid(context);
            readUserAgent(context);
            readDisplayDensity(context);
            try {
                readIccid(context);
            } catch (SecurityException e) {
                ApiLogger.logDebug(logTag, " e : " + e.getMessage());
            }
            readWifiInfo(context);
            readMac(context);
            try {
                readPhoneNumber(context);
            } catch (SecurityException e) {
                ApiLogger.logDebug(logTag, " e : " + e.getMessage());
            }
            readOrientation(context);
            readAppChannel(context);
            readGoogleAdId(context);

            // This is the only point where initParams logs the buffer. Entries appended later, by
            // the ad id thread or by screen size calls, appear only if the buffer is read again.
            ApiLogger.logDebug(logTag, logBuilder.toString());
        } catch (Exception e1) {
            // Any exception from a read outside the inner catches ends the sequence here and is
            // only logged, so initParams does not throw it to its caller.
            ApiLogger.logDebug(logTag, " e : " + e1.getMessage());
        }
    }

    public String getOrientation() {
        return orientation;
    }

    public String getGoogleAdId() {
        return googleAdId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getIccid() {
        return iccid;
    }

    public int getDeviceType() {
        return deviceType;
    }

}
