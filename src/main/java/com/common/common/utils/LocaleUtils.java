/*
 * Builds a language tag from the context's first locale, or from the JVM default without a
 * context, through one shared instance.
 */
package com.common.common.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The device language as "lang_COUNTRY" (e.g. "zh_CN").
 */
public class LocaleUtils {
    private static final LocaleUtils instance = new LocaleUtils();

    public static LocaleUtils getInstance() {
        return instance;
    }

    public String getLanguage(Context context) {
        Locale locale = context != null ? context.getResources().getConfiguration().getLocales().get(0) : Locale.getDefault();
        // The country is joined with an underscore only when present: zh-CN gives "zh_CN", and a
        // language-only "en" gives "en".
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }
}
