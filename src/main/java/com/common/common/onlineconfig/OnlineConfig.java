/*
 * A process-wide singleton holding an application context. The static init starts
 * OnlineConfigManager syncing once, guarded by the initialized flag under the class lock. refresh
 * either performs that first init or asks for another sync when none is running. The getters
 * forward to OnlineConfigManager.
 */
package com.common.common.onlineconfig;

import android.content.Context;

/**
 * 在线参数对外入口, 转发到 {@link OnlineConfigManager}
 */
public class OnlineConfig {

    private static volatile OnlineConfig instance;
    private static volatile boolean initialized = false;

    private final Context context;

    private OnlineConfig(Context context) {
        // The application context is kept so the singleton holds no Activity, with the given
        // context as a fallback when it is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static OnlineConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (OnlineConfig.class) {
                if (instance == null) {
                    // Only the first caller's context is kept; later getInstance arguments are
                    // ignored.
                    instance = new OnlineConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化并开始同步在线参数, 只执行一次
     */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before startSync, so later calls return early even if that sync call
        // throws.
        initialized = true;
        OnlineConfigManager.create(context.getApplicationContext() != null ? context.getApplicationContext() : context).startSync();
    }

    public void init() {
        init(context);
    }

    /**
     * 未在同步中则立即同步一次
     */
    public void refresh() {
        if (!initialized) {
            init(context);
        } else {
            OnlineConfigManager.getInstance().startSyncIfIdle();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getParam(String key) {
        return OnlineConfigManager.getParam(key);
    }

    public static String getValue(String key) {
        return OnlineConfigManager.getParam(key);
    }

    public static String getString(String key) {
        return OnlineConfigManager.getParam(key);
    }

    /**
     * @return 当前服务器时间(毫秒), 未同步过为0
     */
    public static long getConfig() {
        return OnlineConfigManager.getInstance().getCurrentServerTime();
    }
}
