/*
 * Reads public static constants by name through reflection from two classes loaded by name at
 * runtime, returning the caller's default whenever the class or field is absent or holds another
 * type. Each loaded Class is kept in a static field after its first successful load, so later
 * lookups skip Class.forName. A failed load leaves that field null, and the load is retried on the
 * next call.
 */
package com.common.common;

import com.common.common.utils.WarningLogger;

import java.lang.reflect.Field;
import java.util.Locale;

public class ConstantLookup {
    static String payConstantClassName = "com.pay.PayConstant";
    static String adsConstantClassName = "com.renralin.core.AdsConstant";
    /**
     * Filled on the first successful load and then shared by the three ads getters.
     */
    static Class<?> adsConstantClass;

    public static int getAdsInt(String name, int defaultValue) {
        try {
            if (adsConstantClass == null){
                adsConstantClass = Class.forName(adsConstantClassName);
            }
            // getField only sees public fields; a missing name throws NoSuchFieldException, which
            // lands in the catch below and yields the default.
            Field field = adsConstantClass.getField(name);
            // For a static field the argument to get is ignored; the cast unboxes an Integer, so a
            // field of another type throws ClassCastException and also yields the default.
            return (int) field.get(adsConstantClass);
        } catch (Exception e) {
            UserAppHelper.LogD(ConstantLookup.class.getName(),
                    String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", name));
            return defaultValue;
        }
    }

    public static String getAdsString(String name, String defaultValue) {
        try {
            if (adsConstantClass == null){
                adsConstantClass = Class.forName(adsConstantClassName);
            }
            Field field = adsConstantClass.getField(name);
            return (String) field.get(adsConstantClass);
        } catch (Exception e) {
            UserAppHelper.LogD(ConstantLookup.class.getName(),
                    String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", name));
            return defaultValue;
        }
    }

    public static boolean getAdsBoolean(String name, boolean defaultValue) {
        try {
            if (adsConstantClass == null){
                adsConstantClass = Class.forName(adsConstantClassName);
            }
            Field field = adsConstantClass.getField(name);
            return (boolean) field.get(adsConstantClass);
        } catch (Exception e) {
            UserAppHelper.LogD(ConstantLookup.class.getName(),
                    String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", name));
            return defaultValue;
        }
    }

    static Class<?> payConstantClass;

    public static String getPayString(String name, String adsOrPay, String defaultValue) {
        try {
            if (payConstantClass == null){
                payConstantClass = Class.forName(payConstantClassName);
            }
            Field field = payConstantClass.getField(name);
            return (String) field.get(payConstantClass);
        } catch (Exception e) {
            // Besides the debug log, a missing pay value also raises a warning through
            // WarningLogger.
            WarningLogger.getInstance().showWarning(String.format(Locale.ENGLISH,
                    "警告，PayConstant不存在%s变量，此包不能发布！！！", defaultValue));
            UserAppHelper.LogD(ConstantLookup.class.getName(),
                    String.format(Locale.ENGLISH, "PayConstant不存在%s变量", defaultValue));
            return defaultValue;
        }
    }
}
