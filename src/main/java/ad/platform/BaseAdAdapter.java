/*
 * Base class for one ad platform inside an ad slot. Subclasses load and show ads and call the
 * protected report methods at each stage. Each report sends a query string through AdsReporter and
 * a map through AdsEventReporter, and most also send analytics events. Both configs must be set
 * through reSetConfig before any getter or report runs. A load goes through startTimer and
 * reportRequestAd, then reportRequestAdScucess, reportShowAd, and clicks or video completion. The
 * canReport flags let each of these stages report once: startTimer clears them, the request,
 * success and show reports arm them, and the first matching report clears them again.
 */
package ad.platform;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.statistic.EventStatistic;
import com.common.common.statistic.StatisticConfigReader;
import com.common.common.statistic.GameInfoHolder;
import com.common.common.statistic.RequestStatisticHelper;
import com.common.common.statistic.AppsFlyerHelper;
import com.common.common.utils.NumberParser;
import com.common.common.utils.SharedPreferencesUtil;

import ads.dau.config.AdPlatConfig;
import ads.dau.config.AdzConfig;
import ads.dau.manager.AdsEventReporter;
import ads.dau.manager.AdsReporter;
import ads.dau.manager.DAUAdzManager;
import ads.debug.AdsDebugHelper;
import ads.debug.DeviceInfo;
import ads.debug.EcpmStore;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 基础广告平台实现接口
 */
public abstract class BaseAdAdapter {
    public static final int ADPLAT_ID = 0;
    /**
     * STATE_START keeps the default 0. These codes are compared against mState, which starts at
     * -1, the same value as FIRST_START.
     */
    public static int STATE_START;
    public static int STATE_FAIL = 2;
    public static int STATE_SUCCESS = 1;
    public static int STATE_REQUEST = 3;

    /***
     * 展示超时上限，单位：秒
     */
    protected static final int MAX_SHOW_OUT_TIME = 10;
    public static int FIRST_START = -1;
    /**
     * Set to true by the timer task once the request timeout fires; startTimer does not clear it.
     */
    protected boolean isTimeOut = false;//是否超时
    /**
     * One-shot gates: reportShow arms the click and video gates, reportRequestAd arms the
     * request-error gate, and either success path arms the show-error gate.
     */
    protected boolean canReportClick = false;
    protected boolean canReportVideoCompleted = false;
    protected boolean canReportRequestError = false;
    protected boolean canReportShowError = false;
    /**
     * Timeout in milliseconds used by the no-argument startTimer, so 2000 is two seconds.
     */
    protected int reqOutTime = 2000;
    //是否上报数据
    protected boolean canReportData = true;
    //展示超时时间，单位：秒
    protected int mShowOutTime = 2;
    //上下文
    protected Context ctx;
    /**
     * Assigned only in reSetConfig; the getters and report builders dereference both configs
     * without null checks.
     */
    protected AdzConfig adzConfig;//广告位配置信息
    protected AdPlatConfig adPlatConfig;//广告平台配置信息
    /**
     * Optional listener; every call site checks it for null, so leaving it unset only skips
     * notifications.
     */
    private AdCallback mReaAdListener;
    /**
     * Single-thread scheduler that startTimer rebuilds for each load; stopTimer or a restart shuts
     * it down.
     */
    protected ScheduledExecutorService reqTimeListenerTimer;//控制加载超时
    /**
     * Epoch milliseconds held as a double, set at construction and again by reportRequestAd; both
     * failure and fill times are measured from it.
     */
    protected double startRequestTime = System.currentTimeMillis();//计算广告填充耗时

    /**
     * handleAdsLevel fires only when the stored count equals one entry exactly, and entry i pairs
     * with ads_clcik_levels[i], so a count of 10 gives level 4.
     */
    private static final int[] ads_clcik_nums = {1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};//广告行为累计次数阈值
    private static final int[] ads_clcik_levels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};//对应等级

    /**
     * 上报耗时上限，单位：s
     */
    private final double limitTime = 300;

    public int getReqOutTime() {
        return reqOutTime;
    }

    public void setReqOutTime(int reqOutTime) {
        this.reqOutTime = reqOutTime;
    }

    /**
     * Rejects negative delays, resets the four gates and replaces any pending timer. After time
     * milliseconds it sends the timeout report, calls notifyRequestAdFail with requestTimeOut,
     * sets isTimeOut and calls requestTimeOut, all on the scheduler thread rather than the
     * caller's.
     */
    public void startTimer(int time) {
        if (time < 0) {
            AdsDebugHelper.LogE("startTimer time < 0");
            return;
        }
        canReportClick = false;
        canReportVideoCompleted = false;
        canReportRequestError = false;
        canReportShowError = false;
        if (null != reqTimeListenerTimer) {
            // shutdownNow cancels the earlier pending task, so a previous load cannot fire its
            // timeout after a restart.
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
        reqTimeListenerTimer = Executors.newScheduledThreadPool(1);
        reqTimeListenerTimer.schedule(new Runnable() {
            @Override
            public void run() {
                reportTimeOutFail();
                notifyRequestAdFail("requestTimeOut");
                // isTimeOut becomes true only after notifyRequestAdFail returns, so that call
                // still sees the earlier value.
                isTimeOut = true;
                requestTimeOut();
            }
        }, time, TimeUnit.MILLISECONDS);
    }

    public void startTimer() {
        AdsDebugHelper.LogDByDebug("DAUAdsAdapter startTimer reqOutTime : " + reqOutTime);
        startTimer(reqOutTime);
    }

    public abstract void requestTimeOut();

    /**
     * Until this runs, the scheduled task still fires the full timeout path, even after a load has
     * already finished.
     */
    public void stopTimer() {
        if (null != reqTimeListenerTimer) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
    }

    /**
     * 广告加载状态
     */
    protected int mState = -1;


    /**
     * 获取配置状态
     */
    public boolean getStateSuccess() {
        return mState == STATE_SUCCESS;
    }

    public int getState() {
        return mState;
    }

    /**
     * 用户请求广告状态
     */
    public boolean getStateRequest() {
        return mState == STATE_REQUEST;
    }


    public BaseAdAdapter() {
    }

    public abstract boolean handle(int diff);

    public abstract void notifyRequestAdSuccess();

    public abstract void notifyShowAd();

    public abstract void notifyShowAdError(int error, String msg);

    public abstract void notifyClickAd();

    public abstract void notifyRequestAdFail(String msg);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void finish();

    public boolean onBackPressed() {
        return false;
    }

    /**
     * 是否缓存请求
     */
    public boolean isCacheRequest() {
        // Default answer for subclasses that do not override it.
        return true;
    }

    public void setReaAdListener(AdCallback readAdListener) {
        this.mReaAdListener = readAdListener;
    }

    public Double getAdPrice() {
        return adPlatConfig.price;
    }

    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    public double getAdPriorityPercent() {
        // Sort key in which (priority + percent) * 100 dominates and platId / 1000000 adds a small
        // platform-specific fraction. For example, priority 2, percent 0.5 and platId 108 give
        // 250.000108.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100 + adPlatConfig.platId / (double) 1000000;
    }

    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    public int getCostomSkipOutTime() {
        return 0;
    }

    public void onShowDelay() {
    }


    public void startShowAd() {

    }


    /**
     * 取消广告本次请求操作
     */
    public void stopLoad() {

    }

    /**
     * 自定义展示超时时间
     */
    public int getCostomShowOutTime() {
        return mShowOutTime;
    }

    /***
     * 获取平台显示超时时间
     * adPlatConfig.showOutTime 设置的时间
     * mShowOutTime 动态设置的时间
     * @return 超时时长 毫秒为单位
     */
    public int getShowOutTime() {
        // If the custom value is at most the configured showOutTime, the configured value is used,
        // capped at MAX_SHOW_OUT_TIME. Otherwise the larger custom value is used uncapped. Custom
        // 2 with configured 15 gives 10000 ms; custom 12 with configured 5 gives 12000 ms.
        int time = getCostomShowOutTime();
        int platTime = adPlatConfig.showOutTime;
        if (time <= platTime) {//取平台配置时间，且不超过上限
            if (platTime > MAX_SHOW_OUT_TIME) {
                time = MAX_SHOW_OUT_TIME;
            } else {
                time = platTime;
            }
        }
        return time * 1000;
    }

    /***
     * 获取广告的超时时间
     * @return 超时时长 毫秒为单位
     */
    public int getRotaTimeOut() {
        // A custom value larger than rotaTimeout is returned as is. Otherwise the configured
        // seconds are multiplied by 1000, so the default 0 with rotaTimeout 5 gives 5000.
        int costomTime = getCostomSkipOutTime();//动态设置时间
        int rotaTime = adPlatConfig.rotaTimeout;//策略时间
        if (costomTime > rotaTime) {
            return costomTime;
        }
        return rotaTime * 1000;
    }

    protected void reportRequestAd() {
        // Restarts the timing clock and arms the request-error gate before sending upType 1 to
        // both reporters.
        startRequestTime = System.currentTimeMillis();
        canReportRequestError = true;
        String param = getReportParam() + "&upType=1";
        reportSever(param);
        adsOnNewEvent(0);
        HashMap<String, Object> requestParams = getReportHasMapParam();
        reportEventSever(requestParams, 1);
    }

    protected void reportRequestAdFail(String errorMsg) {
        // The listener hears about every failure. The reports below run only once per armed
        // request, so a second failure before the next reportRequestAd stops here.
        if (null != mReaAdListener) {
            mReaAdListener.ReqCallBack(false);
        }
        if (!canReportRequestError) {
            return;
        }
        canReportRequestError = false;
        // The server failure report also needs the online parameter REPORT_REQUEST_AD_FAIL to read
        // as true; it defaults to false.
        boolean open = NumberParser.toBooleanOrDefault(BaseActivityHelper.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"), false);
        if (open) {
            // Elapsed seconds are capped at 300 and formatted with one decimal in Locale.US, so
            // the separator is a dot; 1234 ms becomes 1.2, while the map keeps the unrounded
            // value.
            double backSeconds = (System.currentTimeMillis() - startRequestTime) / 1000.0;
            if (backSeconds > limitTime) {
                backSeconds = limitTime;
            }
            String backTime = String.format(Locale.US, "%.1f", backSeconds);
            String param = getReportParam() + "&upType=23&backTime=" + backTime;
            AdsDebugHelper.LogE("reportRequestAdFail backTime : " + backTime);
            AdsDebugHelper.LogE("reportRequestAdFail param : " + param);
            reportSever(param);
            HashMap<String, Object> requestFailParams = getReportHasMapParam();
            requestFailParams.put("backTime", backSeconds);
            reportEventSever(requestFailParams, 23);
        }
        // The dbt_ad_requestError event goes out whether or not the online switch is on; it is
        // subject only to the statistic check in adsOnNewEventError.
        adsOnNewEventError(6, 0, errorMsg);
    }

    protected void reportRequestAdTimeOut() {
        // Timeouts reach only the listener here; the server timeout report comes from
        // reportTimeOutFail.
        if (null != mReaAdListener) {
            mReaAdListener.ReqCallBackTimeOut();
        }
    }

    protected void reportRequestAdScucess() {
        // Arms the show-error gate. The fill report with its elapsed time runs only when
        // canReportData is true.
        canReportShowError = true;
        if (null != mReaAdListener) {
            mReaAdListener.ReqCallBack(true);
        }
        if (canReportData) {//最终结果
            reportRequest();
        }
    }

    protected void reportWaterFallSuccess() {
        // Same listener call and gate arming as reportRequestAdScucess, but it sends no fill
        // report.
        canReportShowError = true;
        if (null != mReaAdListener) {
            mReaAdListener.ReqCallBack(true);
        }

    }

    /**
     * Collects the slot and platform fields and lets AdsReporter.getParam render the query string
     * that callers extend with upType and extras. platformSdkVer is added only when the version is
     * non-empty and not 0.0.
     */
    private String getReportParam() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", adzConfig.adzType);
        map.put("platformId", adPlatConfig.platId);
        map.put("adzId", adzConfig.adzId);
        map.put("setId", adzConfig.setId);
        map.put("flowGroupId", adzConfig.flowGroupId);
        map.put("rotaId", adzConfig.rotaId);
        map.put("adzReserved", adzConfig.adzReserved);
        map.put("setReserved", adzConfig.setReserved);
        map.put("flowGroupReserved", adzConfig.flowGroupReserved);
        map.put("rotaReserved", adzConfig.rotaReserved);
        map.put("sdkVer", 7.21);
        String sdkVersion = AdsReporter.PLATFORM_SDK_VERSION;
        if (!TextUtils.isEmpty(sdkVersion) && !"0.0".equals(sdkVersion)) {
            map.put("platformSdkVer", sdkVersion);
        }
        map.put("device_memory_size", DeviceInfo.getDevMemory());
        map.put("day_of_week", DeviceInfo.getDayOfWeek());
        map.put("life_first", DeviceInfo.isNewUser());
        return AdsReporter.getInstance().getParam(map);
    }

    /**
     * Same fields as getReportParam plus adzPlat and adIdVals, returned as a fresh map, so each
     * caller can add keys without affecting other reports.
     */
    private HashMap<String, Object> getReportHasMapParam() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", adzConfig.adzType);
        map.put("platformId", adPlatConfig.platId);
        map.put("adzPlat", adPlatConfig.adzPlat);
        map.put("adIdVals", adPlatConfig.adIdVals);
        map.put("adzId", adzConfig.adzId);
        map.put("setId", adzConfig.setId);
        map.put("flowGroupId", adzConfig.flowGroupId);
        map.put("rotaId", adzConfig.rotaId);
        map.put("adzReserved", adzConfig.adzReserved);
        map.put("setReserved", adzConfig.setReserved);
        map.put("flowGroupReserved", adzConfig.flowGroupReserved);
        map.put("rotaReserved", adzConfig.rotaReserved);
        map.put("sdkVer", 7.21);
        String sdkVersion = AdsReporter.PLATFORM_SDK_VERSION;
        if (!TextUtils.isEmpty(sdkVersion) && !"0.0".equals(sdkVersion)) {
            map.put("platformSdkVer", sdkVersion);
        }
        map.put("device_memory_size", DeviceInfo.getDevMemory());
        map.put("day_of_week", DeviceInfo.getDayOfWeek());
        map.put("life_first", DeviceInfo.isNewUser());
        return map;
    }

    /**
     * 转化为前台计算价格，未返回价格时取配置价格
     */
    private double getConfigPrice(String priceStr) {
        // The reported price is divided by rate * 1000; a price that parses to 0 or falls back to
        // the default 0 keeps the configured price. For example, 2500 with rate 1 gives 2.5.
        double configPrice = adPlatConfig.price;
        double showPrice = (NumberParser.toDoubleOrDefault(priceStr, 0)) / (adPlatConfig.rate * 1000);
        AdsDebugHelper.LogD(" configPrice : " + configPrice + " showPrice : " + showPrice + " platId:" + adPlatConfig.platId + " adzCode:" + adzConfig.adzCode + " rate:" + adPlatConfig.rate);
        if (showPrice != 0) {
            configPrice = showPrice;
        }
        return configPrice;
    }

    protected void reportShow() {
        reportShow(null);
    }

    protected void reportShow(String price) {
        // Arms the click and video gates, then sends upType 3 with game fields. It records revenue
        // and the eCPM under the slot type and counts interstitial shows (adzType 1) before
        // tracking dbt_ad_show.
        canReportClick = true;
        canReportVideoCompleted = true;
        HashMap<String, Object> showParams = getReportHasMapParam();
        String param = getReportParam() + AdsReporter.getInstance().getGameParam() + "&upType=3";
        AdsDebugHelper.LogD("reportShow 展示 param : " + param);
        reportSever(param);
        showParams.putAll(AdsEventReporter.getInstance().getGameParam());
        reportEventSever(showParams, 3);
        double value = getConfigPrice(price);
        adsRevenueOnNewEvent(value);
        EcpmStore.getInstance().saveEcpmValue(adzConfig.adzType, value);
        if (adzConfig.adzType == 1) {
            handleAdsLevel(UserAppHelper.curApp(), "inters_show_level");
        }
        adsOnNewEvent(2);
    }

    protected void reportClickAd() {
        // A click with no show since the gates were last reset, or a repeat click, is tracked only
        // as dbt_ad_click with reClick 1 and reaches neither the listener nor the servers.
        if (!canReportClick) {
            adsOnNewEvent(3, 1);
            return;
        }
        if (null != mReaAdListener) {
            mReaAdListener.ClickCallBack();
        }
        if (canReportData) {
            reportClick();
        }
    }

    /**
     * 广告关闭时间上报
     *
     * @param closeTime 广告点击关闭时间
     */
    protected void reportIntersClose(int closeTime) {
        // No gate applies, so every call sends upType 13 with the close time as given.
        String param = getReportParam() + "&upType=13&itstCloseTime=" + closeTime;
        reportSever(param);
        HashMap<String, Object> closeParams = getReportHasMapParam();
        closeParams.put("itstCloseTime", closeTime);
        reportEventSever(closeParams, 13);
    }

    public void reportPrice(String showPrice, int priceType) {
        // The query carries the raw showPrice string, while the event map stores it converted by
        // NumberParser.toNumber.
        String param = getReportParam() + "&showPrice=" + showPrice + "&priceType=" + priceType + "&upType=22";
        AdsDebugHelper.LogE("DAUAdsAdapter reportPrice : " + param);
        AdsReporter.getInstance().reportSever(param);
        HashMap<String, Object> priceParams = getReportHasMapParam();
        priceParams.put("showPrice", NumberParser.toNumber(showPrice));
        priceParams.put("priceType", priceType);
        reportEventSever(priceParams, 22);
    }

    protected void reportShowAd() {
        reportShowAd(null);
    }

    protected void reportShowAd(String price) {
        // The listener is always told about the show; the server reports and revenue follow only
        // when canReportData is true.
        if (null != mReaAdListener) {
            mReaAdListener.ShowCallBack();
        }
        if (canReportData) {
            reportShow(price);
        }
    }

    protected void reportRequest() {
        // Seconds since startRequestTime: a negative value becomes -1 and anything over 300 is
        // capped. The query gets one decimal, so 1240 ms appears as 1.2, while the map keeps 1.24.
        double endRequestTime = System.currentTimeMillis();
        double fillSeconds = (endRequestTime - startRequestTime) / 1000;

        if (fillSeconds < 0) {// invalid
            fillSeconds = -1;
        } else if (fillSeconds > limitTime) {// invalid
            fillSeconds = limitTime;
        }

        String fillTime = String.format(Locale.US, "%.1f", fillSeconds);
        AdsDebugHelper.LogE("-adzType-" + adzConfig.adzType
                + "-请求成功 耗时 : " + fillTime + "-platId-" + adPlatConfig.platId);
        String param = getReportParam() + "&upType=2&fillTime=" + fillTime;
        reportSever(param);
        adsOnNewEvent(1);
        HashMap<String, Object> requestParams = getReportHasMapParam();
        requestParams.put("fillTime", fillSeconds);
        reportEventSever(requestParams, 2);
    }

    protected void reportClick() {
        // The gate is checked again because this method can also be called directly. Clearing it
        // makes later clicks count as repeats until the next show, and banner slots (adzType 0)
        // add the subclass click position to both reports.
        String adPos = "";
        if (!canReportClick) {
            adsOnNewEvent(3, 1);
            return;
        }
        HashMap<String, Object> clickParams = getReportHasMapParam();
        canReportClick = false;
        if (adzConfig.adzType == 0) {
            adPos = "&pos=" + getBannerClickPos();
            clickParams.put("pos", getBannerClickPos());
        }
        AdsDebugHelper.LogD("reportClickAd clickPos : " + adPos);
        String param = getReportParam() + AdsReporter.getInstance().getGameParam()
                + "&upType=" + 4
                + adPos;
        AdsDebugHelper.LogD("reportClickAd param : " + param);
        reportSever(param);
        clickParams.putAll(AdsEventReporter.getInstance().getGameParam());
        reportEventSever(clickParams, 4);
        adsOnNewEvent(3);
        if (adzConfig.adzType == 1) {//插屏
            handleAdsLevel(UserAppHelper.curApp(), "inters_click_level");
        }
    }

    private void handleAdsLevel(Context context, String adsClickCount) {
        // Increments a counter persisted under the given key and fires the level event only when
        // the new total equals a milestone. The 4th count sends nothing, the 5th sends level 3,
        // and totals past 1000 send nothing.
        int adsClickNum = SharedPreferencesUtil.getInstance().getInt(adsClickCount, 0);
        adsClickNum++;
        SharedPreferencesUtil.getInstance().setInt(adsClickCount, adsClickNum);
        boolean hasLogTimes = false;
        int levelNum = 0;
        for (int i = 0; i < ads_clcik_nums.length; i++) {
            if (adsClickNum == ads_clcik_nums[i]) {
                hasLogTimes = true;
                levelNum = i;
                break;
            }
        }
        if (hasLogTimes) {
            onEventByAdsClickNum(context, adsClickCount, ads_clcik_levels[levelNum]);
        }
    }


    private static void onEventByAdsClickNum(Context context, String eventID, int num) {
        // Tracks the key locally with its level, then builds key_level, for example
        // inters_click_level_4, sends it to AppsFlyer and passes it to
        // StatisticConfigReader.readEventConfig.
        AdsDebugHelper.LogD("onEventByAdsClickNum统计SDK-触发广告行为累计，事件名：" + eventID + "，等级：" + num);
        HashMap<String, Object> map = new HashMap<>();
        map.put("level", num);
        EventStatistic.trackEventMap(eventID, map, EventStatistic.TARGET_LOCAL);
        String newEventId = eventID + "_" + num;
        AppsFlyerHelper.trackEvent(newEventId);
        StatisticConfigReader.readEventConfig(newEventId);
    }

    protected void reportVideoCompletedAd() {
        // Unlike clicks, completion never involves the listener; without a show since the last
        // gate reset, nothing is sent.
        if (!canReportVideoCompleted) {
            return;
        }
        if (canReportData) {
            reportVideoComplete();
        }
    }

    protected void reportVideoComplete() {
        if (!canReportVideoCompleted) {
            return;
        }
        // Clearing the gate limits completion to one report per show; rewarded-video slots
        // (adzType 4) also advance the video_click_level counter.
        canReportVideoCompleted = false;
        HashMap<String, Object> completedParams = getReportHasMapParam();
        String param = getReportParam() + AdsReporter.getInstance().getGameParam() + "&upType=" + 16;
        AdsDebugHelper.LogD("reportVideoComplete CompleteType : " + "&upType=" + 16);
        reportSever(param);
        completedParams.putAll(AdsEventReporter.getInstance().getGameParam());
        reportEventSever(completedParams, 16);
        adsOnNewEvent(5);
        if (adzConfig.adzType == 4) {//激励视频
            handleAdsLevel(UserAppHelper.curApp(), "video_click_level");
        }
    }

    protected void reportShowAdError(int errorCode, String message) {
        // Only the first error after a successful load is reported, as the dbt_ad_showError event;
        // no server query is sent.
        if (!canReportShowError) {
            return;
        }
        canReportShowError = false;
        if (canReportData) {
            adsOnNewEventError(7, errorCode, message);
        }
    }


    public void reportTimeOutFail() {
        // Invoked by the timer task before the failure notice; it has no gate, so every timeout
        // sends upType 10.
        String param = getReportParam() + "&upType=10";
        reportSever(param);
        reportEventSever(getReportHasMapParam(), 10);
    }

    public void reportVSplashShow() {
        // These splash variants reuse the show, request and click upTypes with isVSplash=1 and
        // bypass the gates, the listener and the analytics events.
        String param = getReportParam() + "&upType=3&isVSplash=1";
        AdsDebugHelper.LogD("reportVSplashShow param : " + param);
        reportSever(param);
        HashMap<String, Object> params = getReportHasMapParam();
        params.put("isVSplash", 1);
        reportEventSever(params, 3);
    }

    public void reportVSplashRequest() {
        String param = getReportParam() + "&upType=2&isVSplash=1";
        AdsDebugHelper.LogD("reportVSplashRequest param : " + param);
        reportSever(param);
        HashMap<String, Object> params = getReportHasMapParam();
        params.put("isVSplash", 1);
        reportEventSever(params, 2);
    }

    public void reportVSplashClick() {
        String param = getReportParam() + "&upType=4&isVSplash=1";
        AdsDebugHelper.LogD("reportVSplashClick param : " + param);
        reportSever(param);
        HashMap<String, Object> params = getReportHasMapParam();
        params.put("isVSplash", 1);
        reportEventSever(params, 4);
    }

    public void addFullScreenView() {
    }

    /**
     * 是否为实时请求
     */
    public boolean isRealTimeRequest() {
        return DAUAdzManager.getInstance().isRealTimeVideo();
    }

    /**
     * 是否为已经加载
     */
    public boolean isLoaded() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    // 上报点击按钮坐标
    public String getBannerClickPos() {
        return "";
    }

    @Override
    public Object clone() {
        BaseAdAdapter md = null;
        try {
            md = (BaseAdAdapter) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return md;
    }

    public Double getShowNumPercent() {
        return 0.0;
    }

    private void reportSever(final String serverParam) {
        AdsReporter.getInstance().reportSever(serverParam);
    }

    private void reportEventSever(HashMap<String, Object> map, int upType) {
        // Tags the map with its upType; show events (3) go through the real-time path and all
        // others through the normal one.
        map.put("upType", upType);
        if (upType == 3) {
            AdsEventReporter.getInstance().reportEventSeverRealTime(map);
        } else {
            AdsEventReporter.getInstance().reportEventSever(map);
        }
    }

    /**
     * Indexed by advEvent: 0 request, 1 success, 2 show, 3 click, 4 showTimeOut, 5 videoComplete,
     * 6 requestError, 7 showError.
     */
    private String[] adv_event = {"dbt_ad_request", "dbt_ad_success", "dbt_ad_show", "dbt_ad_click", "dbt_ad_showTimeOut", "dbt_ad_videoComplete", "dbt_ad_requestError", "dbt_ad_showError"};
    /**
     * Indexed by adzConfig.adzUnionType, which must therefore be 0 or 1.
     */
    private String[] jhsdk_key = {"dbt", "admob"};

    public void adsOnNewEvent(int advEvent) {
        adsOnNewEvent(advEvent, 0);
    }

    public void adsOnNewEvent(int advEvent, int adsRepeatClick) {
        // Only indices 2 to 5 are tracked; calls with 0 or 1 return without sending anything.
        if (advEvent == 2 || advEvent == 3 || advEvent == 4 || advEvent == 5) {//核心事件上报
            HashMap<String, Object> parm = new HashMap<>();
            parm.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
            parm.put("appId", DAUAdzManager.getInstance().appId);
            parm.put("adzId", adzConfig.adzId);
            parm.put("platId", adPlatConfig.platId);
            parm.put("adzCode", adzConfig.adzCode);
            parm.put("setId", adzConfig.setId);
            parm.put("flowGroupId", adzConfig.flowGroupId);
            parm.put("rotaId", adzConfig.rotaId);
            if (advEvent == 3) {
                // reClick is 1 from the gated-out click paths and 0 for a counted click.
                parm.put("reClick", adsRepeatClick);
            }
            parm.putAll(GameInfoHolder.getInstance().getGameParams());
            EventStatistic.trackEventMap(adv_event[advEvent], parm, new int[]{EventStatistic.TARGET_LOCAL, EventStatistic.TARGET_THIRD_PARTY});
        }
    }

    public void adsOnNewEventError(int advEvent, int erroCode, String erroMsg) {
        // Request-failure events also depend on RequestStatisticHelper's switch; show errors skip
        // this check.
        if (advEvent == 6 && !RequestStatisticHelper.getInstance().shouldStatistic()) {//请求失败事件受统计开关控制
            return;
        }
        HashMap<String, Object> parm = new HashMap<>();
        parm.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        parm.put("appId", DAUAdzManager.getInstance().appId);
        parm.put("adzId", adzConfig.adzId);
        parm.put("platId", adPlatConfig.platId);
        parm.put("adzCode", adzConfig.adzCode);
        parm.put("setId", adzConfig.setId);
        parm.put("flowGroupId", adzConfig.flowGroupId);
        parm.put("rotaId", adzConfig.rotaId);
        parm.put("adzErrorCode", erroCode);
        parm.put("adzErrorMsg", erroMsg);
        parm.putAll(GameInfoHolder.getInstance().getGameParams());
        EventStatistic.trackEventMap(adv_event[advEvent], parm, new int[]{EventStatistic.TARGET_LOCAL, EventStatistic.TARGET_THIRD_PARTY});
    }

    /**
     * 广告收益事件 ads_revenue
     */
    public void adsRevenueOnNewEvent(double currency) {
        // Sends the getConfigPrice value labelled USD, together with the rate, to the local target
        // only.
        HashMap<String, Object> map = new HashMap<>();
        map.put("revenue", currency);
        map.put("platId", adPlatConfig.platId);
        map.put("adzCode", adzConfig.adzCode);
        map.put("rate", adPlatConfig.rate);
        map.put("currency", "USD");
        map.putAll(AdsEventReporter.getInstance().getGameParam());
        EventStatistic.trackEventMap("ads_revenue", map, EventStatistic.TARGET_LOCAL);
    }

    /***
     * 重置配置
     * @param adzConfig 广告位配置
     * @param adPlatConfig 平台配置
     */
    public void reSetConfig(AdzConfig adzConfig, AdPlatConfig adPlatConfig) {
        // Replaces both configs without touching the timer, gates or state, so the reports that
        // follow carry the new slot and platform ids.
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    /**
     * Listener for load, show, click and timeout outcomes. ReqCallBack gets true from both success
     * paths and false from every reportRequestAdFail call.
     */
    public interface AdCallback {
        void ReqCallBack(Boolean success);

        void ShowCallBack();

        void ClickCallBack();

        void ReqCallBackTimeOut();

    }

}
