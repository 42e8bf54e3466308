package com.renralin.api.utils;

import com.common.common.UserAppHelper;
import com.common.common.utils.CryptoUtil;

/**
 * The adType argument picks the log tag. Free-form names such as "RequestUtil" or "getURL" fall
 * back to TAG_API.
 */
public class ApiLogger {
    public static final String TAG_API = "API";
    public static final String TAG_SPLASH = "API Splash";
    public static final String TAG_NATIVE = "API Native";
    public static final String TAG_BANNER = "API Banner";
    public static final String TAG_INSERT = "API Insert";
    public static final String TAG_VIDEO = "API Video";
    public static boolean debugEnabled = true;

    /**
     * Comparing from the literal lets a null adType fall through to TAG_API.
     */
    private static String getLogTag(String adType) {
        if ("ban".equals(adType)) {
            return TAG_BANNER;
        }
        if ("itst".equals(adType)) {
            return TAG_INSERT;
        }
        if ("splash".equals(adType)) {
            return TAG_SPLASH;
        }
        if ("video".equals(adType)) {
            return TAG_VIDEO;
        }
        if ("feeds".equals(adType)) {
            return TAG_NATIVE;
        }
        return TAG_API;
    }

    public static void logMessage(String adType, String message){
        logDebug(adType, message);
    }

    /**
     * When logging is off, the message is still written, but encrypted and wrapped in "#$#"
     * markers so it can be picked out of the log.
     */
    public static void logDebug(String adType, String message) {
        if (isLogEnabled()) {
            UserAppHelper.LogD(getLogTag(adType), message);
        }else{
            UserAppHelper.LogD(getLogTag(adType), "#$#"+CryptoUtil.encrypt(message)+"#$#");
        }
    }

    public static void logError(String adType, String message) {
        if (isLogEnabled()) {
            UserAppHelper.LogE(getLogTag(adType), message);
        }else{
            UserAppHelper.LogE(getLogTag(adType), "#$#"+CryptoUtil.encrypt(message)+"#$#");
        }
    }

    private static boolean isLogEnabled() {
        return UserAppHelper.isDebugVersion() || UserAppHelper.isShowLog();
    }
}
