/*
 * Defines theme type constants 0 to 7 and reads the configured type once from the integer resource
 * dbtcertification_theme_type. The result is cached in a static field and reused on every later
 * call.
 */
package com.common.common.certification.softinput;

import android.content.Context;

/**
 * 主题类型
 */
public class ThemeConfig {
    public static final int THEME_TYPE_0 = 0;

    public static final int THEME_TYPE_1 = 1;

    public static final int THEME_TYPE_2 = 2;

    public static final int THEME_TYPE_3 = 3;

    public static final int THEME_TYPE_4 = 4;

    public static final int THEME_TYPE_5 = 5;

    public static final int THEME_TYPE_6 = 6;

    public static final int THEME_TYPE_7 = 7;

    /**
     * Null until the first read, and -1 if the resource is absent. It is kept for the life of the
     * class, so later calls ignore their context.
     */
    private static Integer cachedThemeType;

    /**
     * 读取 integer 资源中配置的主题类型，未配置时为 -1
     */
    public static int getThemeType(Context context) {
        if (cachedThemeType == null) {
            String defType = "integer";
            String name = "dbtcertification_theme_type";
            ResourceUtils.ResourceSpec spec = new ResourceUtils.ResourceSpec(name, defType);
            // This check keeps getResourceInteger from being called with id 0, which would throw.
            if (ResourceUtils.hasResource(context, spec)) {
                cachedThemeType = ResourceUtils.getResourceInteger(context, spec);
            } else {
                cachedThemeType = -1;
            }
        }
        return cachedThemeType;
    }
}
