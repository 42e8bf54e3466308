/*
 * Routes statistics calls to StatisticsAgent, Statistics2, AppsFlyerHelper, StatisticConfigReader,
 * EventLogReporter and AttributionEventReport. init has to run first: it starts both agents on the
 * shared Volley request queue and executor, then initializes AppsFlyer, the local event log,
 * StatisticInitializer and attribution reporting. Map-based events go from trackJsonEvent or
 * trackEventFlags to trackEventMap, which removes the "att" flag, and then to dispatchEvent.
 * dispatchEvent applies EventFilterManager and sends the event to each target that isTargetEnabled
 * accepts. The background and foreground hooks flush the agents and use a PerformanceTracker
 * timestamp to measure time spent in the background.
 */
package com.common.common.statistic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleySingleton;
import com.common.common.ConstantLookup;
import com.common.common.UserAppHelper;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.helper.AppLogHelper;
import com.common.common.utils.ChannelFlagHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberParser;
import com.common.common.performance.PerformanceTracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 统计外部业务接口, 与各统计SDK对接
 */
public class EventStatistic {

    /**
     * Tag used by log(), so every line from this class can be filtered together.
     */
    private static final String TAG = "COM-StatisticHelper";

    /**
     * 0：默认上报所有目标
     */
    public static final int TARGET_DEFAULT = 0;
    /**
     * Target ids are matched by isTargetEnabled. dispatchEvent checks only LOCAL, APPSFLYER and
     * THIRD_PARTY, so passing only one of the other ids sends the event to none of its sinks.
     */
    public static final int TARGET_LOCAL = 1;
    public static final int TARGET_SERVER = 2;
    /**
     * 3：上报到 appsFlyer, 参考 {@link AppsFlyerHelper}
     */
    public static final int TARGET_APPSFLYER = 3;
    public static final int TARGET_THIRD_PARTY = 4;
    public static final int TARGET_ADS = 5;
    public static final int TARGET_CACHE = 6;


    /**
     * 事件统计
     */
    public static void trackEventWithLabel(Context context, String eventName, String label, int n) {
        log("统计SDK-事件统计：" + eventName + ",label:" + label + ",n:" + n);
        // Label events go only to StatisticsAgent, not through the filter or the target ids.
        StatisticsAgent.onEvent(eventName, label, n);
    }

    /**
     * 事件统计
     */
    public static void trackEventCount(Context context, String eventName, int n) {
        log("统计SDK-事件统计：" + eventName + ",n:" + n);
        StatisticsAgent.onEvent(eventName, n);
    }

    /**
     * 事件统计
     */
    public static void trackEventName(Context context, String eventName) {
        log("统计SDK-事件统计：" + eventName);
        StatisticsAgent.onEvent(eventName);
    }

    /**
     * 时长统计
     */
    public static void trackDuration(Context context, String eventName, int duration) {
        log("统计SDK-时长统计：" + eventName + ",ms:" + duration);
        StatisticsAgent.onEventDuration(eventName, duration);
    }

    /**
     * 时长统计
     */
    public static void trackDurationWithLabel(Context context, String eventName, String label, int n,
                                              int duration) {
        log("统计SDK-时长统计：" + eventName + ",label:" + label + ",ms:" + duration);
        StatisticsAgent.onEventDuration(eventName, label, n, duration);
    }

    /**
     * 计算型数值统计
     */
    public static void trackCalculatedValue(Context context, String eventName,
                                            HashMap<String, String> pamas, int value) {
        // pamas must be non-null because it is printed; the value is only logged here and is sent
        // to no SDK.
        log("统计SDK-计算型数值统计：" + eventName + ",pamas:" + pamas.toString() + ",ms:" + value);
    }

    /**
     * 页面开始
     */
    public static void onPageStart(String pageName) {
        log("统计SDK-页面开始");
    }

    /**
     * 页面结束
     */
    public static void onPageEnd(String pageName) {
        log("统计SDK-页面结束");
    }

    /**
     * 游戏等级完成
     */
    public static void onGameLevelComplete(String paramString) {
        log("统计SDK-游戏等级完成");
    }

    /**
     * 游戏等级失败
     */
    public static void onGameLevelFail(String paramString) {
        log("统计SDK-游戏等级失败");
    }

    /**
     * 游戏等级开始
     */
    public static void onGameLevelStart(String paramString) {
        log("统计SDK-游戏等级开始");
    }

    /**
     * 购买道具
     */
    public static void onPurchaseItem(String paramString, int paramInt, double paramDouble) {
        log("统计SDK-购买道具:" + paramString + ", number:" + paramInt + ", price" + paramDouble);
    }

    /**
     * 上报购买信息，非调试模式且非 google 渠道时上报到 AppsFlyer
     */
    public static void trackPurchaseRevenue(Float value, String contentType, String contentId, String currency) {
        log("统计SDK-上报购买信息：" + value + ",contentType:" + contentType + ",contentId:"
                + contentId + ",currency:" + currency);
        // Debug builds send nothing. In release builds a channel that contains "google", for
        // example "google_play", skips AppsFlyer, while an empty or other channel reports the
        // revenue.
        if (!LogUtil.isDebug()) {
            String channel = ChannelFlagHelper.getInstance().getChannel();
            if (!TextUtils.isEmpty(channel) && channel.contains("google")) {
                LogUtil.d("COM-StatisticHelper", "google play not report af event");
            } else {
                AppsFlyerHelper.trackRevenue(value, contentType, contentId, currency);
            }
        }
    }

    public static void init(Context context, ExecutorService executorService) {
        log("统计SDK初始化(Application)");

        // StatisticsAgent and Statistics2 share one Volley request queue and the caller's
        // executor.
        StatisticsAgent.init(context, VolleySingleton.getInstance(context).getRequestQueue(), executorService);

        com.common.common.statistic2.Statistics2.init(context,
                VolleySingleton.getInstance(context).getRequestQueue(), executorService);


        // The "delayReportStatistic" ads config value, false by default, is passed on as
        // AppsFlyer's delay flag.
        boolean isDev = ConstantLookup.getAdsBoolean("delayReportStatistic", false);
        // This call opens AppsFlyerHelper's gate, so any AppsFlyer event sent before this point
        // has been dropped.
        AppsFlyerHelper.init(UserAppHelper.curApp(), isDev);

        EventLogReporter.init(UserAppHelper.curApp());

        new StatisticInitializer().init(context);
        AttributionEventReport.getInstance().init();
    }

    public static void initGameActivity(Activity activity) {
        log("统计SDK初始化(GameAct)");
    }

    public static void onResume(Activity activity) {
        log("统计SDK-onResume");
    }

    public static void onPause(Activity activity) {
        log("统计SDK-onPause");
    }

    /**
     * 应用切换到后台统计
     * @param context
     */
    public static void onAppBackground(Context context) {
        log("统计SDK进入后台");
        // Pending agent tasks run right away, before the app can be suspended in the background.
        StatisticsAgent.instance().exeTaskNow();

        com.common.common.statistic2.Statistics2.instance().exeTaskNow();

        HashMap<String, Object> map = new HashMap<String, Object>();
        // The last reported event is attached for context. Example: last event "level_end" with
        // {level: 3} gives {last_event: "level_end", level: 3}. The params are merged after
        // "last_event" is put, so a param with the same key would overwrite it, and an "att" param
        // would be taken by trackEventMap as the attribution flag.
        String lastEvent = EventFilterManager.getInstance().getLastEvent();
        HashMap<String, Object> lastParams = EventFilterManager.getInstance().getLastEventParams();
        if(lastEvent != null){
            map.put("last_event", lastEvent);
            if(lastParams != null){
                map.putAll(lastParams);
            }
        }

        trackEventMap("app_background", map, TARGET_DEFAULT);//表示使用默认渠道统计到所有的渠道
        EventStatistic.trackEventLabel(context, "app", "app_background");
        // Stores the background timestamp that onAppForeground reads back as elapsed time.
        PerformanceTracker.getInstance().recordTime("app_background", System.currentTimeMillis());
    }

    /**
     * 应用切换到前台统计
     * @param context
     */
    public static void onAppForeground(Context context) {
        log("统计SDK进入前台");

        // When the "onAppEnterForegroundReportDayStart" flag is on, every foreground also reports
        // retention.
        if (ConstantLookup.getAdsBoolean("onAppEnterForegroundReportDayStart", false)) {
            EventStatistic.onNextDayStart(UserAppHelper.curApp());
        }

        Long backgroundDuration = PerformanceTracker.getInstance()
                .getElapsedTime("app_background");
        HashMap<String, Object> map = new HashMap<String, Object>();
        // With no elapsed time from the tracker, the event goes out without a background_duration
        // property.
        if(backgroundDuration != null){
            map.put("background_duration", backgroundDuration);
            trackEventMap("app_foreground", map, TARGET_DEFAULT);//表示使用默认渠道统计到所有的渠道
        } else {
            trackEventFlags("app_foreground", TARGET_DEFAULT);
        }
        EventStatistic.trackEventLabel(context, "app", "app_foreground");
    }

    /**
     * 应用设置Debug模式
     * @param isDebug true：设置Debug模式
     */
    public static void setDebugMode(boolean isDebug) {
        log("设置Debug模式:" + isDebug);
    }


    public static void dispatchEvent(String eventId, HashMap<String, Object> properties, boolean att, int... platforms) {
        // null properties are redirected through trackEventFlags, which supplies an empty map. The
        // event then passes through here again, goes through the filter and is sent with att
        // false.
        if (properties == null) {
            log("统计SDK-新统计参数为空，执行onNewEvent(eventId, platforms)函数");
            trackEventFlags(eventId, platforms);
            return;
        }

        // EventFilterManager can drop the event for this id, these properties or these targets,
        // before any sink sees it.
        if (!EventFilterManager.getInstance().shouldReport(eventId, properties, platforms)) {
            log("统计SDK-新统计：" + eventId + " [SET FILTER]" + ", properties:" + ((properties == null) ? "" : properties.toString()));
            return;
        }
        log("统计SDK-新统计：" + eventId + ", properties:" + ((properties == null) ? "" : properties.toString()) + ". isAttribute:" + att);

        //start事件通知广告进入游戏
        if (EventStatistic.START.equals(eventId)) {
            try {
                JSONObject obj = new JSONObject(properties);
                String gameName = obj.getString("game_name");

                LogUtil.d("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterGame---gameName:" + gameName);
                AdsManagerHelper.getInstance().onEnterGame(gameName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The AppsFlyer and third-party sinks need att to be true; without it they are skipped
        // even when the caller names them as targets.
        if (att) {
            if (isTargetEnabled(TARGET_APPSFLYER, platforms)) {
                AppsFlyerHelper.trackEventWithParams(eventId, properties);
            }

            if (isTargetEnabled(TARGET_THIRD_PARTY, platforms)) {
                StatisticConfigReader.onEvent(eventId, properties);
            }
        }

        // The local target sends the Gson-serialized properties to EventLogReporter and the raw
        // map to AttributionEventReport.
        if (isTargetEnabled(TARGET_LOCAL, platforms)) {
            EventLogReporter.reportEvent(eventId, new Gson().toJson(properties));
            AttributionEventReport.getInstance().reportEvent(eventId, properties);
        }
    }

    /**
     * Empty or null platforms, or TARGET_DEFAULT on its own, enable every target. Examples: {} or
     * {0} with 3 gives true; {1, 4} with 3 gives false; {0, 1} with 3 gives false, because DEFAULT
     * only acts as a wildcard when it is the sole entry.
     */
    public static boolean isTargetEnabled(final int platform, int... platforms) {
        if (platforms == null || platforms.length == 0) return true;
        if (platforms.length == 1 && platforms[0] == TARGET_DEFAULT) return true;
        for (int p : platforms) {
            if (platform == p) return true;
        }
        return false;
    }

    public static void trackEventFlags(String eventId, int... platforms) {
        // A new empty map means trackEventMap and dispatchEvent never receive null from this path,
        // so the filter always runs.
        trackEventMap(eventId, new HashMap<String, Object>(), platforms);
    }

    /***
     * 将JSON字符串解析为属性后调用 {@link #trackEventMap}
     * @param eventId
     * @param properties
     * @param platforms
     */
    public static void trackJsonEvent(String eventId, String properties, int... platforms) {
        // Top-level keys are copied as they are, so nested objects stay JSONObject or JSONArray
        // values. Any exception, such as from invalid JSON, is printed and the event is dropped.
        try {
            Gson gson = new Gson();
            HashMap<String, Object> result = new HashMap<>();
            JSONObject obj = new JSONObject(properties);
            Iterator it = obj.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                Object value = obj.get(key);
                result.put(key, value);
            }

            trackEventMap(eventId, result, platforms);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends only to EventLogReporter, with no filter, no att handling and no target check; a null
     * map reports nothing.
     */
    public static void trackMapEvent(
            Context context, String arg1, HashMap<String,Object> arg2) {
        log("统计SDK-事件统计："+arg1+",param:"+arg2);
        Gson gson = new Gson();
        if (arg2 != null) {
            EventLogReporter.reportEvent(arg1, gson.toJson(arg2));
        }
    }


    private static final String START = "start";

    public static void trackEventMap(String eventId, HashMap<String, Object> properties, int... platforms) {
        boolean att = false;
        // "att" is read and then removed from the caller's own map. Example: {att: true, x: 1}
        // makes att true and leaves {x: 1} to be dispatched.
        if (properties != null && properties.containsKey("att")) {
            att = NumberParser.toBoolean(properties.get("att"), false);
            properties.remove("att");
        }
        dispatchEvent(eventId, properties, att, platforms);
    }

    public static HashMap<String, Object> parseJsonMap(String json) {
        // The custom deserializer keeps each top-level value as a Gson JsonElement instead of a
        // Java type, so {"a":1} maps "a" to a JsonPrimitive. The input must be a JSON object,
        // because getAsJsonObject throws for any other kind of value.
        Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<HashMap<String, Object>>() {
        }.getType(), new JsonDeserializer<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

                HashMap<String, Object> resultMap = new HashMap<>();
                JsonObject jsonObject = json.getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                for (Map.Entry<String, JsonElement> entry : entrySet) {
                    resultMap.put(entry.getKey(), entry.getValue());
                }

                return resultMap;
            }
        }).create();
        String payload = json;
        HashMap<String, Object> resultMap = gson.fromJson(payload, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        return resultMap;
    }

    public static void trackOrderedEvent(String eventId, String param) {
        log("统计SDK-顺序事件：" + eventId + ",label:" + param);
        // Ordered events go only to Statistics2.
        com.common.common.statistic2.Statistics2.onEvent(eventId, param);
    }

    /**
     * App使用时长等级统计
     * @param logLevel
     */
    public static void onAppRunLevel(int logLevel)
    {
        log("统计SDK-App使用时长等级:"+logLevel);
        // The level is sent to AppRunReporter, AppsFlyer and AppLogHelper directly. The dispatch
        // that follows sets att to true so the third-party target receives it, and leaves out
        // APPSFLYER so that sink is not hit twice.
        AppRunReporter.reportRunLevel(logLevel);
        AppsFlyerHelper.trackOnlineLevel(logLevel);
        AppLogHelper.getInstance().onEventOnLineTimeNum(logLevel);

        //内部新统计
        HashMap<String, Object> props = new HashMap<>();
        props.put("level", logLevel);
        dispatchEvent("app_run_level", props, true, TARGET_LOCAL, TARGET_THIRD_PARTY);
    }

    /**
     * 统计使用时长
     */
    public static void trackOnlineDuration(Long liveTims,int dTime){
        log("统计SDK-获取App使用时长："+liveTims);
        // Online time goes only to AppsFlyer; liveTims alone is logged here.
        AppsFlyerHelper.trackOnlineTime(liveTims,dTime);
    }

    /**
     * 事件统计，带label
     */
    public static void trackEventLabel(Context context, String paramString1, String paramString2) {
        log("统计SDK-事件统计："+paramString1+",label:"+paramString2);
        StatisticsAgent.onEvent(paramString1, paramString2);
    }


    /**
     * 上报留存
     * @param context
     */
    public static void onNextDayStart(Context context) {
        log("统计SDK-上报留存");
        // Retention is reported to three sinks in turn: AppRunReporter, AppsFlyer and
        // AppLogHelper.
        AppRunReporter.reportNextDayStart(context);
        AppsFlyerHelper.trackNextDayStart(context);
        AppLogHelper.getInstance().onEventNextDayStart(context);
    }

    protected static void log(String message) {
        LogUtil.d(TAG, message);
    }

}
