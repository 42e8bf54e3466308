/*
 * Holds SDK settings for each application and app key: base URL, mode, an enabled flag, allowed
 * upload network types, time zone and SSL socket factory. getInstance caches one object per
 * application context and app key, and the convenience factories route through it with the default
 * key or URL. Construction also initialises the class-wide SessionManager with a key built from a
 * fixed prefix and the app key. It then fetches the shared ContextConfig for the same application
 * context. Mode and the enabled flag are volatile, while network, time zone and SSL settings are
 * accessed under the instance lock.
 */
package com.common.newstatistic;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLSocketFactory;

class NDUserInfoConfig {

    private static final String TAG = "NDStatistic.NDUserInfoConfig";

    static final int DEFAULT_TIMEOUT_MS = 60 * 1000;

    private static final String DEFAULT_APP_KEY = "111111";
    private static final String DEFAULT_BASE_URL = "https://www.test.com/";



    public static final String VERSION_NAME = "2.4.2.11";

    final Context appContext;

    /**
     * Shared by every instance, so each new instance calls init on this same object with its own
     * key.
     */
    private static final SessionManager tracker = new SessionManager();

    /**
     * Combined with "_" and the app key in the constructor to form the tracker's init key.
     */
    private static final String cacheKeyPrefix = com.common.newstatistic.utils.StringCodec.decode("gifnocofniresu.scitsitatsdn.tsebodew.moc");

    private static final Map<Context, Map<String, NDUserInfoConfig>> instanceCache = new HashMap<>();

    private volatile ModeEnum mode = ModeEnum.NORMAL;

    private volatile boolean enabled;

    private boolean loggingEnabled = false;

    /**
     * Bit set of NetworkType flags allowed for upload; the default 2|4|8|16 = 30 leaves out 2G.
     */
    private int networkTypeMask = NetworkType.TYPE_3G
            | NetworkType.TYPE_4G
            | NetworkType.TYPE_WIFI
            | NetworkType.TYPE_5G;

    static final int RETRY_COUNT = 5;


    public enum ModeEnum {
        NORMAL, DEBUG, DEBUG_ONLY
    }

    final String appKey;
    private final ContextConfig contextConfig;
    private final String baseUrl;

    private TimeZone timeZone;
    private SSLSocketFactory sslSocketFactory;

    private NDUserInfoConfig(final Context context, final String appKey, final String baseUrl ) {
        this.appContext = context.getApplicationContext();

        tracker.init(appContext, cacheKeyPrefix + "_" + appKey);

        this.contextConfig = ContextConfig.getInstance(appContext);

        this.appKey = appKey;
        // A null or empty base URL falls back to the default one.
        this.baseUrl = !TextUtils.isEmpty(baseUrl) ? baseUrl : DEFAULT_BASE_URL;
    }

    /**
     * Ensure one instance per key.
     *
     * @param context
     *            any context; its application context is used
     *
     * @param appKey
     *            key the instance is cached under
     *
     * @param baseUrl
     *            server base URL, the default one if empty
     *
     * @return the NDUserInfoConfig associated with the given key
     *
     */
    public static NDUserInfoConfig getInstance(final Context context, final String appKey, String baseUrl) {
        // Lookup is by application context first, then by app key. The baseUrl passed on the first
        // call for a pair is kept, and later calls for that pair ignore theirs.
        NDUserInfoConfig ret;
        final Context appContext = context.getApplicationContext();
        synchronized(instanceCache) {
            Map<String, NDUserInfoConfig> instances = instanceCache.get(appContext);
            if (null == instances) {
                instances = new HashMap<String, NDUserInfoConfig>();
                instanceCache.put(appContext, instances);
            }

            ret = instances.get(appKey);
            if (null == ret) {
                ret = new NDUserInfoConfig(appContext, appKey, baseUrl);
                instances.put(appKey, ret);
            }
        }

        return ret;
    }

    public static NDUserInfoConfig getDefaultInstance(final Context context) {
        try {
            return getInstance(context, DEFAULT_APP_KEY, DEFAULT_BASE_URL);
        } catch (final IllegalArgumentException e) {
        }

        return null;
    }

    static NDUserInfoConfig getInstanceForKey(final Context context, final String appKey) {
        try {
            return getInstance(context,appKey, DEFAULT_BASE_URL);
        } catch (final IllegalArgumentException e) {
        }

        return null;
    }

    static NDUserInfoConfig getInstanceWithMode(final Context context, ModeEnum mode) {
        try {
            // The mode is set on the cached default-key instance, so every holder of that instance
            // sees it; a null mode leaves the current one in place.
            NDUserInfoConfig config = getInstanceForKey(context, DEFAULT_APP_KEY);
            if (mode != null) {
                config.setMode(mode);
            }
            return config;
        } catch (final IllegalArgumentException e) {
        }

        return null;
    }

    /* package */ String getBaseUrl() {
        return baseUrl;
    }

    public ModeEnum getMode() {
        return mode;
    }

    /**
     * Sets which network types may be used for uploading.
     *
     * @param type
     *            the allowed network type setting
     */
    /* package */ synchronized void setNetworkType(NDAnalyticsSDK.NDdataNetworkType type) {
        // WIFI alone gives mask 8; ALL gives 31 by adding 2G to the default 30.
        switch (type) {
            case NETWORKTYPE_DEFAULT:
                networkTypeMask = NetworkType.TYPE_3G
                        | NetworkType.TYPE_4G
                        | NetworkType.TYPE_WIFI
                        | NetworkType.TYPE_5G;
                break;
            case NETWORKTYPE_WIFI:
                networkTypeMask = NetworkType.TYPE_WIFI;
                break;
            case NETWORKTYPE_ALL:
                networkTypeMask = NetworkType.TYPE_2G
                        | NetworkType.TYPE_3G
                        | NetworkType.TYPE_4G
                        | NetworkType.TYPE_WIFI
                        | NetworkType.TYPE_5G;
                break;
        }
    }

    public synchronized TimeZone getTimeZone() {
        // Without an explicit zone, the device default is looked up on each call, so later changes
        // to it are followed.
        return timeZone == null ? TimeZone.getDefault() : timeZone;
    }

    boolean isDebugOnly() {
        return ModeEnum.DEBUG_ONLY.equals(mode);
    }

    boolean isDebug() {
        return ModeEnum.DEBUG.equals(mode);
    }

    /**
     * Nothing in this class sets the flag back to false.
     */
    void enable() {this.enabled = true;}

    public boolean isLoggingEnabled() {
        return this.loggingEnabled;
    }

    String getAppKey() {
        return this.appKey;
    }

    public synchronized void setTimeZone(final TimeZone timeZone)
    {
        this.timeZone = timeZone;
    }

    boolean isNormal() {
            return ModeEnum.NORMAL.equals(mode);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    private int networkTypeToFlag(String networkType) {
        // Strings outside the listed names keep 255, the same value as "NULL", so they match any
        // non-zero mask.
        int typeFlag = 255;
        if ("NULL".equals(networkType)) {
            typeFlag = NetworkType.TYPE_NULL;
        }else if ("WIFI".equals(networkType)) {
            typeFlag = NetworkType.TYPE_WIFI;
        } else if ("2G".equals(networkType)) {
            typeFlag = NetworkType.TYPE_2G;
        } else if ("3G".equals(networkType)) {
            typeFlag = NetworkType.TYPE_3G;
        } else if ("4G".equals(networkType)) {
            typeFlag = NetworkType.TYPE_4G;
        } else if ("5G".equals(networkType)) {
            typeFlag = NetworkType.TYPE_5G;
        }
        return typeFlag;
    }

    synchronized boolean isNetworkTypeAllowed(String networkType) {
        // With mask 8 (WIFI only), "4G" gives 4 & 8 = 0 and is refused, "WIFI" gives 8 and is
        // allowed, and "NULL" or an unknown name gives 255 & 8 = 8 and is allowed.
        return (networkTypeMask & networkTypeToFlag(networkType)) != 0;
    }

    public synchronized void setSslSocketFactory(final SSLSocketFactory sslSocketFactory) {
        // A null factory is ignored, so once a factory is set this method cannot clear it.
        if (null != sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
        }
    }

    public synchronized SSLSocketFactory getSslSocketFactory() {
        return this.sslSocketFactory;
    }

    private final class NetworkType {
        public static final int TYPE_2G = 1;
        public static final int TYPE_3G = 1 << 1;
        public static final int TYPE_4G = 1 << 2;
        public static final int TYPE_WIFI = 1 << 3;
        public static final int TYPE_5G = 1 << 4;
        /**
         * 255 sets all eight low bits, so it overlaps every other flag.
         */
        public static final int TYPE_NULL = 255;
    }

    // Only true once enabled and while in a debug mode.
    boolean isTrackingAllowed() {
        return enabled && (isDebug() || isDebugOnly());
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }
}
