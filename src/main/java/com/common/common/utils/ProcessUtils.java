/*
 * Finds the name of the current process by trying three sources in turn and keeps the first
 * non-empty answer in a static field. getProcessName first asks Application.getProcessName on API
 * 28 and above. It then calls ActivityThread.currentProcessName through reflection, and finally
 * searches the ActivityManager list of running processes for this pid.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {

    /**
     * Cache for getProcessName. Null or empty means that no source has succeeded yet.
     */
    private static String cachedName = null;
    /**
     * 从AM中获取processName
     * @param context 上下文
     * @return 当前进程名，获取不到时为null
     */
    public static String getProcessNameFromAm(Context context) {
        if(context == null) return null;
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) return null;
        List<ActivityManager.RunningAppProcessInfo> infos = mActivityManager.getRunningAppProcesses();
        if (infos == null) return null;
        for (ActivityManager.RunningAppProcessInfo appProcess : infos) {
            // Only the entry whose pid equals this process's pid counts, and null is returned if
            // the list has no such entry.
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 依次尝试多种方式获取进程名，并缓存结果
     * @param context 上下文
     * @return 当前进程名，均获取不到时为null
     */
    @Nullable
    public static String getProcessName(@NonNull Context context) {
        if(!TextUtils.isEmpty(cachedName)) return cachedName;
        cachedName = getProcessNameFromApplication();
        if(!TextUtils.isEmpty(cachedName)) return cachedName;
        cachedName = getProcessNameByReflection();
        if(!TextUtils.isEmpty(cachedName)) return cachedName;
        // The last source's result is stored even when it is null. A lookup that fails completely
        // is therefore tried again on the next call instead of being kept.
        cachedName = getProcessNameFromAm(context);
        return cachedName;
    }

    /**
     * 获取processName通过反射，不需要传context
     *
     * @return 当前进程名，获取不到时为null
     */
    public static String getProcessNameByReflection() {
        String processName = null;
        try {
            // Passing false loads the class without running its static initialisers. The method is
            // static, so it is invoked with a null receiver. Any Throwable, including a missing
            // class or method, is caught and leaves the result null.
            Class<?> threadClz = Class.forName("android.app.ActivityThread", false,
                    Application.class.getClassLoader());
            Method currentProcessName = threadClz.getDeclaredMethod("currentProcessName");
            currentProcessName.setAccessible(true);
            Object result = currentProcessName.invoke(null);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * Android P及以上通过Application获取
     * @return 当前进程名，低版本为null
     */
    public static String getProcessNameFromApplication() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }
}
