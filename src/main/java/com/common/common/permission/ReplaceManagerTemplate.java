/*
 * Fetches the permission manager by reflection. getInstance loads the class named in
 * ReplaceClassName, calls its static no-argument getInstance and casts the result to this type. If
 * loading, lookup, invocation or the cast fails, it falls back to a lazily created instance of
 * this class, whose getPermissions yields an empty set.
 */
package com.common.common.permission;

import androidx.annotation.Keep;

import com.common.common.utils.Logger;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * 权限管理模版类，通过反射方式加载实际实现类
 */

@Keep
public class ReplaceManagerTemplate {

    // 实现类名（用于反射）
    public static String ReplaceClassName = "com.common.common.permission.ReplaceManager";
    public static final String ReplaceManager = "com.common.common.permission.ReplaceManager";
    public static final String ReplaceManagerTest = "com.common.common.permission.ReplaceManagerTest";

    public static final String TAG = "ReplaceManagerTemplate";

    public static volatile ReplaceManagerTemplate instance;

    public static ReplaceManagerTemplate getInstance() {
        try{
            ReplaceClassName = ReplaceManager;
            Logger.LogD(TAG, "ReplaceManager加载成功");
        }catch (Exception w){
            ReplaceClassName = ReplaceManagerTest;
        }
        try {
            // Any failure from here on, such as the class not being on the classpath, is only
            // printed, and control drops to the local singleton below.
            Class clazz = Class.forName(ReplaceClassName);
            Method method = clazz.getMethod("getInstance");
            return (ReplaceManagerTemplate) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (instance == null) {
            synchronized (ReplaceManagerTemplate.class) {
                if (instance == null) {
                    instance = new ReplaceManagerTemplate();
                }
            }
        }
        return instance;
    }

    public Set<String> getPermissions() {
        return new HashSet<>();
    }
}
