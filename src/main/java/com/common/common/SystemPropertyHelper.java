/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class.
 * ensureInitialized loads the class and its get and getInt methods once and caches them in static
 * fields. get and getInt call it first and then invoke the cached method. Any failure is printed
 * and swallowed, so callers receive null from get, or their own default from getInt.
 */
package com.common.common;

import java.lang.reflect.Method;

public class SystemPropertyHelper {
    private static final String TAG = "COM-UserSystemProperties";
    //access through reflection
    private static Class<?> systemPropertiesClass = null;
    //access through reflection
    private static Method getMethod = null;
    //access through reflection
    private static Method getIntMethod = null;

    public static String getCpuId() {

        // cpuid 提供了获取cpu序列号的api接口
        String cpuId = get("ro.hardware.cpuid");
        // Returns an empty string when the property is missing, or when it reads as the all-zero
        // value or a single zero.
        return cpuId == null
                || "0000000000000000".equals(cpuId)
                || "0".equals(cpuId) ? "" : cpuId;
    }

    public static int getInt(String k, int def) {
        ensureInitialized();
        int result = def;
        try {
            // The class object passed as the receiver is ignored because the target method is
            // static.
            result = (Integer) getIntMethod.invoke(systemPropertiesClass, k, def);
        } catch (Exception e) {
            e.printStackTrace();
            //nothing to do
        }
        return result;
    }

    private static void ensureInitialized() {
        try {
            if (systemPropertiesClass == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
                getIntMethod = systemPropertiesClass.getDeclaredMethod("getInt", String.class, int.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            //nothing to do
        }
    }

    public static String get(String k) {
        ensureInitialized();
        String result = null;
        try {
            result = (String) getMethod.invoke(systemPropertiesClass, k);
        } catch (Exception e) {
            //nothing to do
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取SDK版本
     *
     * @return -1：获取失败，其他为版本值
     */
    public static int getSdkVersion() {
        return getInt("ro.build.version.sdk", -1);
    }
}
