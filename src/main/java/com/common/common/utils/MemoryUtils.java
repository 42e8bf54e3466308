/*
 * Reports device memory, this process's memory and Java heap usage to the log under one tag, and
 * returns the key figures. System state comes from ActivityManager and heap figures from Runtime.
 * Every number is rendered through formatBytes, and kilobyte inputs are first scaled by
 * formatKilobytes. isJvmMemoryHigh builds on getUsedJvmMemory, which calls the total and free
 * getters, so a single check writes several log lines.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.math.BigDecimal;

public class MemoryUtils {

    private static final String TAG = "MemoryUtil";

    public static boolean isLowMemory(Context context) {
        boolean result = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        logMessage("系统总内存:" + formatBytes(mi.totalMem));
        logMessage("系统剩余内存:" + formatBytes(mi.availMem));
        logMessage("系统剩余内存低于 " + formatBytes(mi.threshold) + " 时视为低内存运行");
        // The result is the system's own low-memory flag; nothing logged or computed here changes
        // it.
        result = mi.lowMemory;
        logMessage("系统是否处于低内存运行：" + mi.lowMemory);
        logProcessMemory(am);
        return result;
    }

    private static void logMessage(String message) {
        LogUtil.log(TAG, message);
    }

    private static void logProcessMemory(ActivityManager am) {
        int pid = android.os.Process.myPid();
        // Querying by this process's own pid yields at most one entry, and the length check keeps
        // an empty result from failing.
        Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{pid});
        if (memInfo.length > 0) {
            logMessage("-PSS memoryInfo,totalPss: " + formatKilobytes(memInfo[0].getTotalPss()));
            // Debug.MemoryInfo reports these fields in kilobytes, hence formatKilobytes. The three
            // variables are reused for the Dalvik, native and other groups in turn.
            int tP = memInfo[0].dalvikPss;
            int tPR = memInfo[0].dalvikPrivateDirty;
            int tPS = memInfo[0].dalvikSharedDirty;
            logMessage(" dalvikPss: " + formatKilobytes(tP));
            logMessage(" privateDirty: " + formatKilobytes(tPR));
            logMessage(" sharedDirty: " + formatKilobytes(tPS));
            logMessage("\n");

            tP = memInfo[0].nativePss;
            tPR = memInfo[0].nativePrivateDirty;
            tPS = memInfo[0].nativeSharedDirty;
            logMessage(" nativePss: " + formatKilobytes(tP));
            logMessage(" privateDirty: " + formatKilobytes(tPR));
            logMessage(" sharedDirty: " + formatKilobytes(tPS));
            tP = memInfo[0].otherPss;
            tPR = memInfo[0].otherPrivateDirty;
            tPS = memInfo[0].otherSharedDirty;
            logMessage(" otherPss: " + formatKilobytes(tP));
            logMessage(" privateDirty: " + formatKilobytes(tPR));
            logMessage(" sharedDirty: " + formatKilobytes(tPS));
        }
    }

    public static float getMaxJvmMemory() {
        float maxMemory = Runtime.getRuntime().maxMemory();
        logMessage("当前App可申请的jvm最大内存为：" + MemoryUtils.formatBytes(maxMemory));
        return maxMemory;
    }

    public static float getTotalJvmMemory() {
        float totalMemory = Runtime.getRuntime().totalMemory();
        logMessage("当前App已申请的jvm内存为：" + MemoryUtils.formatBytes(totalMemory));
        return totalMemory;
    }

    public static float getFreeJvmMemory() {
        float freeMemory = Runtime.getRuntime().freeMemory();
        logMessage("当前App已申请的jvm内存中空闲内存为：" + MemoryUtils.formatBytes(freeMemory));
        return freeMemory;
    }

    public static float getUsedJvmMemory() {
        float totalMemory = getTotalJvmMemory();
        float freeMemory = getFreeJvmMemory();
        // Used heap is what the runtime has already reserved minus what is still free inside it.
        // For example, 64 MB total with 16 MB free gives 48 MB.
        float usedMemory = totalMemory - freeMemory;
        logMessage("当前App已使用的jvm内存为：" + MemoryUtils.formatBytes(totalMemory) + " - "
            + MemoryUtils.formatBytes(freeMemory) + " = " + MemoryUtils.formatBytes(usedMemory));
        return usedMemory;
    }

    public static boolean isJvmMemoryHigh() {
        float usedJvmMemory = getUsedJvmMemory();
        float maxJvmMemory = getMaxJvmMemory();
        float result = usedJvmMemory / maxJvmMemory;
        logMessage("当前App已使用的jvm内存占比：" + MemoryUtils.formatBytes(usedJvmMemory) + " / "
                + MemoryUtils.formatBytes(maxJvmMemory) + " = " + result);
        // Compares used heap with the maximum the runtime may grow to. 210 MB used of 256 MB is
        // about 0.82 and counts as high; 200 MB is about 0.78 and does not.
        return result > 0.8;
    }

    /**
     * Picks the largest unit whose value is at least 1 and rounds it half up to two decimals. For
     * example, 1536 gives "1.50KB" and 1572864 gives "1.50MB". Values under 1024 keep the raw
     * double text, such as "500.0Byte".
     */
    public static String formatBytes(double bytes) {
        double kB = bytes / 1024;
        double mB = kB / 1024;
        double gB = mB / 1024;
        double tB = gB / 1024;
        if (kB < 1) {
            return bytes + "Byte";
        } else if (mB < 1) {
            // Going through Double.toString gives BigDecimal the short decimal form rather than
            // the exact binary value, so rounding works on the digits as printed.
            BigDecimal bd = new BigDecimal(Double.toString(kB));
            BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bd1.toPlainString() + "KB";
        } else if (gB < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(mB));
            BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bd1.toPlainString() + "MB";
        } else if (tB < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(gB));
            BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bd1.toPlainString() + "GB";
        } else {
            BigDecimal bd = new BigDecimal(Double.toString(tB));
            BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bd1.toPlainString() + "TB";
        }
    }

    /**
     * Turns a kilobyte count into bytes first, so 2048 becomes 2097152 bytes and prints as
     * "2.00MB".
     */
    public static String formatKilobytes(double kilobytes) {
        return formatBytes(kilobytes * 1024);
    }
}
