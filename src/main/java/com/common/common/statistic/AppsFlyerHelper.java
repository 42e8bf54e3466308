/*
 * Forwards statistics calls to an AppsFlyerProvider, which is looked up through ServiceRouter on
 * every call and not cached. Every track method first checks a static flag that only init sets, so
 * events sent before init are logged and dropped, not queued. init sets the flag even when no
 * provider is registered, and after that each call passes the check and does nothing when the
 * lookup returns null. trackAdClick builds a combined event name and then goes through trackEvent.
 */
package com.common.common.statistic;

import android.app.Application;
import android.content.Context;

import app.router.ServiceRouter;
import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.common.route.statistic.af.AppsFlyerProvider;

import java.util.Map;

public class AppsFlyerHelper {

    /**
     * Starts false and is set only by init, with no reset; each track method reads it as its gate.
     */
    private static boolean initialized = false;

    /**
     * 初始化AFSDK
     *
     * @param application Application对象
     * @param delay       是否延迟上报
     */
    public static void init(Application application, boolean delay) {
        log("initSDK");
        // The lookup can return null when no provider is registered, and then SDK initialization
        // is skipped.
        AppsFlyerProvider appsFlyerProvider = ServiceRouter.getInstance().getSingleRoute(AppsFlyerProvider.class);
        if (appsFlyerProvider != null) {
            appsFlyerProvider.initSDK(application, delay);
        }

        // Set whether or not a provider was found, so the gate only records that init was called.
        initialized = true;
    }

    private static boolean isInitialized() {
        return initialized;
    }


    /**
     * 事件统计，只为event命名，无子事件参数
     */
    public static void trackEvent(String stringId) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("onEvent事件统计:" + stringId);
        // The Application comes from UserAppHelper.curApp() and not from the caller.
        Application application = UserAppHelper.curApp();
        AppsFlyerProvider appsFlyerProvider = ServiceRouter.getInstance().getSingleRoute(AppsFlyerProvider.class);
        if (appsFlyerProvider != null) {
            appsFlyerProvider.onEvent(application, stringId);
        }
    }

    /**
     * 事件统计，带子事件参数 Map<String,Object>
     */
    public static void trackEventWithParams(String s, Map<String, Object> map) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        // map must be non-null, because the log line calls toString on it before any provider
        // call.
        log("onEvent事件统计:" + s + " map:" + map.toString());
        Application application = UserAppHelper.curApp();
        AppsFlyerProvider appsFlyerProvider = ServiceRouter.getInstance().getSingleRoute(AppsFlyerProvider.class);
        if (appsFlyerProvider != null) {
            appsFlyerProvider.onEvent(application, s, map);
        }
    }

    /**
     * 上报第二天启动事件
     *
     * @param context
     */
    public static void trackNextDayStart(Context context) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("上报留存");
        AppsFlyerProvider appsFlyerProvider = ServiceRouter.getInstance().getSingleRoute(AppsFlyerProvider.class);
        if (appsFlyerProvider != null) {
            // Unlike the event methods, this one passes the caller's Context through to the
            // provider.
            appsFlyerProvider.onEventNextDayStart(context);
        }
    }

    /**
     * 在线时长等级上报
     *
     * @param level
     */
    public static void trackOnlineLevel(int level) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("上报在线时长等级 level:" + level);
        AppsFlyerProvider appsFlyerProvider = ServiceRouter.getInstance().getSingleRoute(AppsFlyerProvider.class);

        if (appsFlyerProvider != null) {
            appsFlyerProvider.onEventOnLineTimeNum(level);
        }
    }

    /**
     * 记录用户在线时长
     *
     * @param liveTims
     * @param dTime
     */
    public static void trackOnlineTime(Long liveTims, int dTime) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("获取在线时长 liveTims:" + liveTims + " DTIME:" + dTime);

        AppsFlyerProvider appsFlyerProvider = ServiceRouter.getInstance().getSingleRoute(AppsFlyerProvider.class);
        if (appsFlyerProvider != null) {
            appsFlyerProvider.onEventOnLineTime(liveTims, dTime);
        }

    }

    /***
     * 广告上报 eg:eventName=ad_click  pLevel=3 被转换成事件上报 ad_click_3
     * @param context
     * @param eventName
     * @param pLevel
     */
    public static void trackAdClick(Context context, String eventName, int pLevel) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("上报广告点击次数事件集 eventName:" + eventName + " pLevel:" + pLevel);
        // Goes through trackEvent, so the combined name takes the same init check and provider
        // lookup as any plain event.
        AppsFlyerHelper.trackEvent(eventName + "_" + pLevel);
    }

    /**
     * 上报购买信息
     *
     * @param value 购买项目的价格
     */
    public static void trackRevenue(Float value, String eventName, String eventValue, String orderNumber) {

        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }

        log("上报订单信息 amount:" + value + " contentType:" + eventName + " contentId:" + eventValue + " currency:" + orderNumber);
        Application application = UserAppHelper.curApp();
        AppsFlyerProvider appsFlyerProvider = ServiceRouter.getInstance().getSingleRoute(AppsFlyerProvider.class);
        if (appsFlyerProvider != null) {
            // The four values are passed to the provider in the order this method receives them.
            appsFlyerProvider.onEventRevenue(application, value, eventName, eventValue, orderNumber);
        }

    }


    protected static void log(String message) {
        // All log lines from this helper share one fixed tag.
        LogUtil.d("COM-AppsFlyerProvider", message);
    }

}
