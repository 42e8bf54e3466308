/*
 * Replaces, through reflection, the pending-finisher collection held by android.app.QueuedWork
 * with a proxy that wraps the existing collection. The field name and its type depend on the SDK
 * level, and any exception is only printed, so the app keeps running without the hook.
 */
package com.common.common.anr;

import android.os.Build;

import com.common.common.utils.LogUtil;
import com.common.common.utils.ReflectUtils;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 *  修复 QueuedWork ANR
 */
public class QueuedWorkAnrHook {

    public static void hookQueuedWork() {
        try {
            LogUtil.log("HookQueuedWorkANR", "hook start");
            // 获取 QueuedWork 实例
            final ReflectUtils mReflectUtils = ReflectUtils.reflect("android.app.QueuedWork");
            // Below API 26 the static field is a ConcurrentLinkedQueue named
            // sPendingWorkFinishers; from 26 on it is a LinkedList named sFinishers, so each
            // branch reads and casts its own field.
            if (Build.VERSION.SDK_INT < 26) {
                // 获取 sPendingWorkFinishers（ConcurrentLinkedQueue类型）字段
                ConcurrentLinkedQueue sPendingWorkFinishers = (ConcurrentLinkedQueue) mReflectUtils.field("sPendingWorkFinishers").get();
                // 替换字段
                mReflectUtils.field("sPendingWorkFinishers", new ConcurrentLinkedQueueProxy<>(sPendingWorkFinishers));
            } else {
                // 获取 sFinishers（LinkedList类型）字段
                LinkedList sFinishers = (LinkedList) mReflectUtils.field("sFinishers").get();
                // 替换字段
                mReflectUtils.field("sFinishers", new LinkedListProxy<>(sFinishers));
            }
            LogUtil.log("HookQueuedWorkANR", "hook finish");
        } catch (Exception e) {
            // Any reflection failure, such as a missing field or a wrong type, lands here, so the
            // "hook finish" line is never logged.
            e.printStackTrace();
        }
    }
}
