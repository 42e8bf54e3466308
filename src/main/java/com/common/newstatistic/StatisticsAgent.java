/*
 * Provides one shared entry point over NDAnalyticsSDK for event tracking. init, or initWithConfig
 * which prepares the configuration first, sets NDConfig to the Asia/Shanghai time zone, normal
 * mode and the stored debug flag. It then creates and starts the SDK with a tuning callback that
 * reads the bulk size and send interval from optional providers or stored values. The tracking
 * methods funnel into trackTimedEvent, trackEventAt or trackTypedEvent, which add "_duration" to
 * the payload when one is given and forward to the SDK. Calls made before init are dropped, most
 * of them with an error log.
 */
package com.common.newstatistic;

import android.content.Context;

import com.common.newstatistic.utils.Logger;
import com.common.newstatistic.utils.RemoteService;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsAgent {
    private static final String TAG = "NDStatistic.NDStatisticsAgent";
    private static StatisticsAgent instance;
    /**
     * Read only by the first successful init, so setDebugMode must be called before init to take
     * effect.
     */
    private boolean debugMode = false;

    private NDAnalyticsSDK sdk;

    /**
     * Last send interval given to the SDK or set by setInterval; null falls back to 60000 ms.
     */
    private Integer intervalMs;
    /**
     * Last bulk size given to the SDK or set by setBulkSize; null falls back to 20.
     */
    private Integer currentBulkSize;

    public static StatisticsAgent getInstance() {
        if (instance == null) {
            synchronized (StatisticsAgent.class) {
                if (instance == null) {
                    instance = new StatisticsAgent();
                }
            }
        }
        return instance;
    }


    /**
     * Set by init and read by getExtraInfo.
     */
    private ExtraInfoProvider activityCallbacks;
    private ElapsedTimeProvider elapsedTimeProvider;
    private BulkSizeProvider bulkSizeProvider;
    private IntervalProvider intervalProvider;

    /**
     * 开启SDK的debug模式
     */
    @SuppressWarnings(
            {"WeakerAccess"}
    )
    public StatisticsAgent setDebugMode(boolean model) {
        this.debugMode = model;
        return this;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context, ExtraInfoProvider extraInfoCallback, RemoteService callServer) {
        // The provider is replaced on every call, including a repeated call that otherwise only
        // logs.
        setActivityCallbacks(extraInfoCallback);
        if (sdk == null) {
            NDConfig config = NDConfig.getInstance(context);
            // Returning here leaves sdk null, so a later init can try again.
            if (config == null) {
                Logger.error(TAG, "NDConfig initialized fail");
                return;
            }
            config.setDefaultTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            config.setMode(NDConfig.ModeEnum.NORMAL);
            config.setDebugMode(debugMode);

            // Each query from the SDK reads the current fields, so providers and manual values set
            // after init still apply.
            sdk = NDAnalyticsSDK.getInstance(config, callServer, new NDAnalyticsSDK.SdkTuningCallback() {
                @Override
                public int getBulkSize() {
                    int interval;
                    // A provider wins over the stored value. For example, with no provider and
                    // currentBulkSize null, 20 is returned, logged and stored.
                    if (bulkSizeProvider == null) {
                        interval = currentBulkSize == null ? 20 : currentBulkSize;
                    } else {
                        interval = bulkSizeProvider.getBulkSize();
                    }
                    // The null check comes first because comparing a null Integer to an int would
                    // throw. The value is logged and stored only when it changes. Because a
                    // provider's result is stored, clearing the provider later keeps its last
                    // value.
                    if (currentBulkSize == null || currentBulkSize != interval) {
                        Logger.debug(TAG, "Current Send Server Bulk Size is == " + interval);
                        currentBulkSize = interval;
                    }
                    return interval;
                }

                @Override
                public int getSendIntervalMs() {
                    int interval;
                    // Same rule as the bulk size, with 60 * 1000 = 60000 ms as the default.
                    if (intervalProvider == null) {
                        interval = intervalMs == null ? 60 * 1000 : intervalMs;
                    } else {
                        interval = intervalProvider.getIntervalMs();
                    }
                    if (intervalMs == null || intervalMs != interval) {
                        Logger.debug(TAG, "Current Send Server Interval Time is == " + interval + "(ms)");
                        intervalMs = interval;
                    }
                    return interval;
                }
            });
            sdk.start();
        } else {
            Logger.error(TAG, "已经初始化SDK，请勿重复调用");
        }
    }

    public interface IntervalProvider {
        int getIntervalMs();
    }

    public interface BulkSizeProvider {
        int getBulkSize();
    }

    public static interface ElapsedTimeProvider {
        /**
         * @return 已经过的时长
         */
        long getElapsedMillis();
    }

    public static interface ExtraInfoProvider {
        JSONObject getExtraInfo();
    }

    /**
     * 是否需要重置SDK
     *
     * @param context 上下文
     */
    public void resetConfig(Context context) {
        // Only resets the stored configuration; an SDK already created by init is left as it is.
        NDConfig config = NDConfig.getInstance(context);
        if (config != null) {
            config.reset();
        }
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void initWithConfig(Context context, ExtraInfoProvider extraInfoCallback, RemoteService callServer) {
        NDConfig config = NDConfig.getInstance(context);
        // If the configuration is unavailable, preparing is skipped and init logs the failure.
        if (config != null) {
            config.prepare();
        }
        init(context, extraInfoCallback, callServer);
    }

    /**
     * 自定义事件
     *
     * @param event 事件名称
     */
    public void trackAppEvent(final String event) {
        // Before init this is ignored without a log, unlike most tracking calls.
        if (sdk != null) {
            this.sdk.trackNamedEvent(event);
        }
    }

    /**
     * @return 附加信息
     */
    JSONObject getExtraInfo() {
        // Returns null when no provider is set.
        if (activityCallbacks != null) {
            return activityCallbacks.getExtraInfo();
        }
        return null;
    }

    void setActivityCallbacks(ExtraInfoProvider activityCallbacks) {
        this.activityCallbacks = activityCallbacks;
    }

    /**
     * @return 已经过的时长
     */
    long getElapsedTime() {
        // Returns 0 when no provider is set.
        if (elapsedTimeProvider != null) {
            return elapsedTimeProvider.getElapsedMillis();
        }
        return 0;
    }

    public void setElapsedTimeProvider(ElapsedTimeProvider provider) {
        this.elapsedTimeProvider = provider;
    }


    /**
     * 通道事件
     *
     * @param channel     通道名称
     * @param name        事件名称
     * @param extraData   事件数据
     * @param immediately 是否立即上报
     */
    public void trackTypedEvent(final String channel, final String name, final JSONObject extraData, final Long durationMs, final boolean immediately) {
        if (sdk != null) {
            // The duration is written into the caller's own object and replaces any existing
            // _duration key; with null extraData the duration is dropped.
            if (extraData != null && durationMs != null) {
                try {
                    extraData.put("_duration", durationMs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sdk.trackChannelEvent(channel, name, extraData, immediately);
        } else {
            Logger.error(TAG, "请勿在初始化之前调用此方法");
        }
    }

    public void trackAdEvent(final String name, final JSONObject extraData) {
        // Sends on the ADS channel without a duration and without immediate upload.
        trackTypedEvent("ADS", name, extraData, null, false);
    }

    /**
     * 自定义事件
     *
     * @param name      事件名称
     * @param extraData 事件数据
     */
    public void trackEvent(final String name, final JSONObject extraData) {
        // Queued rather than sent immediately, with no duration.
        trackTimedEvent(name, extraData, null, false);
    }

    /**
     * 自定义事件
     *
     * @param name        事件名称
     * @param extraData   事件数据
     * @param immediately 是否立即上报
     */
    public void trackEventImmediate(final String name, final JSONObject extraData, final boolean immediately) {
        trackTimedEvent(name, extraData, null, immediately);
    }

    /**
     * 自定义事件
     *
     * @param name       事件名称
     * @param extraData  事件数据
     * @param durationMs 事件记录的时长
     */
    public void trackEventWithDuration(final String name, final JSONObject extraData, final Long durationMs) {
        trackTimedEvent(name, extraData, durationMs, false);
    }

    /**
     * 自定义事件
     *
     * @param name        事件名称
     * @param extraData   事件数据
     * @param durationMs  事件记录的时长
     * @param immediately 是否立即上报
     */
    public void trackTimedEvent(final String name, final JSONObject extraData, final Long durationMs, final boolean immediately) {
        if (sdk != null) {
            if (extraData != null && durationMs != null) {
                try {
                    extraData.put("_duration", durationMs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sdk.trackEvent(name, extraData, immediately);
        } else {
            Logger.error(TAG, "请勿在初始化之前调用此方法");
        }
    }

    /**
     * 自定义事件
     *
     * @param name      事件名称
     * @param extraData 事件数据
     * @param date      事件发生时间
     */
    public void trackEventWithDate(final String name, final JSONObject extraData, final Date date) {
        // Recorded at the given date, queued and without a duration.
        trackEventAt(name, extraData, null, date, false);
    }

    /**
     * 自定义事件
     *
     * @param name        事件名称
     * @param extraData   事件数据
     * @param date        事件发生时间
     * @param immediately 是否立即上报
     */
    public void trackEventAt(final String name, final JSONObject extraData, final Long durationMs, final Date date, final boolean immediately) {
        if (sdk != null) {
            if (extraData != null && durationMs != null) {
                try {
                    extraData.put("_duration", durationMs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sdk.trackEventAt(name, extraData, date, immediately);
        } else {
            Logger.error(TAG, "请勿在初始化之前调用此方法");
        }
    }


    /**
     * 自定义事件
     *
     * @param name       事件名称
     * @param extraData  事件数据
     * @param durationMs 事件记录的时长
     * @param date       事件发生时间
     */
    public void trackEventWithDurationAt(final String name, final JSONObject extraData, final Long durationMs, final Date date) {
        trackEventAt(name, extraData, durationMs, date, false);
    }

    /**
     * @param account 账号
     */
    public void setAccount(final String account) {
        if (sdk != null) {
            sdk.setAccount(account);
        } else {
            Logger.error(TAG, "请勿在初始化之前调用此方法");
        }
    }


    public void updatePushToken(final String token) {
        if (sdk != null) {
            // Either way the result is only logged and not returned to the caller.
            if (sdk.updateToken(token)){
                Logger.info(TAG, "更新Firebase token 成功");
            }else {
                Logger.info(TAG, "更新Firebase token 失败，已存在相同token");
            }
        } else {
            Logger.error(TAG, "请勿在初始化之前调用此方法");
        }
    }

    public void setUserIdentifier(final String property){
        if(sdk != null){
            // Same effect as setAccount, but silent before init.
            sdk.setAccount(property);
        }
    }

    public void setIntervalProvider(IntervalProvider provider) {
        this.intervalProvider = provider;
    }

    public void setBulkSizeProvider(BulkSizeProvider provider) {
        this.bulkSizeProvider = provider;

    }

    public void setInterval(Integer interval) {
        // Used only while no interval provider is set; if a provider is set, its result replaces
        // this value at the SDK's next interval query. Null restores the 60000 ms default.
        Logger.debug(TAG, "Manual set Current Send Server interval time is == " + interval);
        this.intervalMs = interval;

    }

    public void setBulkSize(Integer bulkSize) {
        // Same rule for the bulk size; null restores the default of 20.
        Logger.debug(TAG, "Manual set Current Send Server bulk size is == " + bulkSize);
        this.currentBulkSize = bulkSize;

    }

    /**
     * 主动发送队列中的数据
     */
    public void sendQueued() {
        if (sdk != null) {
            // Nothing happens before init.
            this.sdk.sendPending();
        }
    }

    public void flush() {
        if (sdk != null) {
            // Nothing happens before init.
            this.sdk.flush();
        }
    }
}
