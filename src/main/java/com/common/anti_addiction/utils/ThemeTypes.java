/*
 * Reads the integer resource dbtcertification_theme_type once and caches it in a static field, so
 * later calls skip the lookup; if the resource is absent, the cached value is -1, which matches no
 * THEME_TYPE constant.
 */
package com.common.anti_addiction.utils;

import android.content.Context;

public class ThemeTypes {
    public static final int THEME_TYPE_0 = 0;
    public static final int THEME_TYPE_1 = 1;
    public static final int THEME_TYPE_2 = 2;
    public static final int THEME_TYPE_3 = 3;
    public static final int THEME_TYPE_4 = 4;
    public static final int THEME_TYPE_5 = 5;
    public static final int THEME_TYPE_6 = 6;
    public static final int THEME_TYPE_7 = 7;
    private static Integer cachedThemeType;

    public static int getThemeType(Context context) {

        if (cachedThemeType == null) {
            ResourceUtils.ResourceRef ref = new ResourceUtils.ResourceRef("dbtcertification_theme_type", "integer");
            if (ResourceUtils.hasResource(context, ref)) {
                cachedThemeType = ResourceUtils.getResourceInteger(context, ref);
            } else {
                cachedThemeType = -1;
            }
        }
        return cachedThemeType;
    }
}
