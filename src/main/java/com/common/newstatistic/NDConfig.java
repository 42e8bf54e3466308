/*
 * Holds one process-wide config for the analytics SDK, created by the first getInstance with a
 * non-null context. NDAnalyticsSDK reads the time zone for event date strings and isDebugOnly to
 * skip uploads. setDebugMode, reset and prepare recompute whether Logger writes debug and info
 * lines.
 */
package com.common.newstatistic;

import android.content.Context;

import com.common.newstatistic.utils.Logger;

import java.util.TimeZone;

/**
 * 新统计 SDK 的配置: 事件时间所用时区、模式与调试开关
 */
public class NDConfig {
    public enum ModeEnum {
        NORMAL, DEBUG, DEBUG_ONLY
    }

    private static NDConfig instance;

    /**
     * Package-private: NDAnalyticsSDK opens its SharedPreferences from it.
     */
    final Context appContext;
    private TimeZone timeZone = TimeZone.getDefault();
    private ModeEnum mode = ModeEnum.NORMAL;
    private boolean debugMode;

    private NDConfig(Context context) {
        this.appContext = context;
    }

    /**
     * @return 配置, context 为空时为null
     */
    public static synchronized NDConfig getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            Context app = context.getApplicationContext();
            // Falls back to the given context when it has no application context.
            instance = new NDConfig(app == null ? context : app);
        }
        return instance;
    }

    public void setDefaultTimeZone(TimeZone zone) {
        this.timeZone = zone;
    }

    TimeZone getDefaultTimeZone() {
        return timeZone;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    /**
     * DEBUG_ONLY 模式下事件只打日志, 不上报
     */
    boolean isDebugOnly() {
        return mode == ModeEnum.DEBUG_ONLY;
    }

    public void setDebugMode(boolean debug) {
        this.debugMode = debug;
        // Logging is on when debug is set or the mode is not NORMAL; setMode alone doesn't update
        // this, so prepare or setDebugMode must run after a mode change.
        Logger.setEnabled(debug || mode != ModeEnum.NORMAL);
    }

    /**
     * 恢复默认配置
     */
    public void reset() {
        timeZone = TimeZone.getDefault();
        mode = ModeEnum.NORMAL;
        setDebugMode(false);
    }

    /**
     * 初始化前调用: 按当前模式与调试开关设置日志
     */
    public void prepare() {
        setDebugMode(debugMode);
    }
}
