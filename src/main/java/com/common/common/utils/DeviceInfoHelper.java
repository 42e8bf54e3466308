/*
 * Gathers device facts in static methods. Ids are forwarded to UserAppHelper or MiitHelper. Model,
 * root check, tablet size, locale, time zone and memory are read straight from the platform.
 * Nothing is cached, so every call queries again.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.common.common.helper.MiitHelper;
import com.common.common.UserAppHelper;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts for reports and login: ids (through UserAppHelper), model, language, time zone, memory.
 */
public class DeviceInfoHelper {

    public static String getDeviceId(boolean useImei) {
        return UserAppHelper.getDeviceId(useImei);
    }

    public static String getAndroidId() {
        return UserAppHelper.getAndroidId();
    }

    public static String getImei() {
        return UserAppHelper.getIMEI();
    }

    public static String getImsi() {
        return UserAppHelper.getIMSI();
    }

    public static String getCpuId() {
        return UserAppHelper.getCpuId();
    }

    public static String getMac(Context context) {
        return UserAppHelper.getLocalMacAddress(context);
    }

    public static String getOAID() {
        String oaid = MiitHelper.getOAID();
        // A null OAID becomes "", so callers can put it straight into text.
        return oaid == null ? "" : oaid;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** A su binary on one of the usual paths. */
    public static boolean isRooted() {
        // Only these four directories are checked, and the first one holding su returns true.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTablet(Context context) {
        // The large and xlarge size classes count as tablet; the context must not be null.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static Locale locale(Context context) {
        // Configuration.getLocales needs API 24, and entry 0 is the user's top preference; without
        // a context the JVM default locale is used.
        return context != null ? context.getResources().getConfiguration().getLocales().get(0) : Locale.getDefault();
    }

    /** The language code, e.g. "zh". */
    public static String getLanguage(Context context) {
        return locale(context).getLanguage();
    }

    public static String getCountry(Context context) {
        return locale(context).getCountry();
    }

    public static String getTimeZone(Context context) {
        // The context is ignored; this is the JVM default zone id, such as "Asia/Shanghai".
        return TimeZone.getDefault().getID();
    }

    private static ActivityManager.MemoryInfo memory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // When the activity service is missing, an unfilled MemoryInfo is returned, so total and
        // available memory both read 0.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    /** Total memory in bytes. */
    public static long getTotalMemory(Context context) {
        return memory(context).totalMem;
    }

    /** Available memory in bytes. */
    public static long getAvailMemory(Context context) {
        return memory(context).availMem;
    }
}
