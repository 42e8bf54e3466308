/*
 * Runs a serial, priority-ordered request rotation over an ad slot's platform configs and shows
 * whichever cached adapter ranks first. startRequestAd builds a fresh RotaTask on a one-thread
 * scheduler. Each run picks one config, removing it from the task's working list, then builds an
 * adapter and starts its request. It moves on to the next config when a cap is hit, the adapter
 * fails to start, or its ReqCallBack reports failure. Successful loads are cached in
 * loadedAdapters and, when nothing is on screen, trigger show, which picks through selectAdapter
 * or starts a new rotation when the cache is empty.
 */
package ad.rotation;

import ads.debug.AdsCountManager;
import ads.debug.AdsDebugHelper;
import ad.platform.BaseAdAdapter;
import ads.dau.config.AdPlatConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.common.utils.AppStateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public abstract class RotaAdController extends BaseAdController {

    protected String TAG = "DAURealTimeController";

    /**
     * Cache of loaded adapters keyed by getAdPriorityPercent and kept in ascending key order, so
     * selectAdapter sees the lowest key first; a load whose key is already present replaces the
     * earlier adapter.
     */
    TreeMap<Double, BaseAdAdapter> loadedAdapters = new TreeMap<>();
    /**
     * Adapters whose request outlived its rotation slot, keyed by plat id; filled by
     * ReqCallBackTimeOut and emptied by ReqCallBack, and while non-empty startRequestAd defers
     * instead of starting a new rotation.
     */
    ConcurrentHashMap<Integer, BaseAdAdapter> requestingAdapters = new ConcurrentHashMap<Integer, BaseAdAdapter>();
    /**
     * Adapter currently on screen; set by startShow and cleared by onAdClosed, and while non-null
     * a successful load is cached without being shown automatically.
     */
    BaseAdAdapter showAdapter;
    /**
     * Replaced with a fresh single-thread pool, the old one shut down, on each rotation start in
     * startRequestAd.
     */
    ScheduledExecutorService scheduler;
    RotaTask rotaTask;


    /**
     * 轮转类
     */
    class RotaTask implements Runnable {

        /**
         * Working copy of the slot's platform configs; each pick removes its entry, so the list
         * shrinks to empty as the rotation proceeds while the config's own list is left as is.
         */
        List<AdPlatConfig> adConfigs;
        AdShowListener showListener;
        /**
         * Number of adapters started by this task; only while it is zero does run stamp startTime,
         * so recursive and rescheduled runs keep the window anchored to the first pick.
         */
        int reqTimes = 0;
        long startTime = -1;
        /**
         * Milliseconds: reqOutTime bounds the whole rotation measured from startTime, skipOutTime
         * is the per-adapter timeout floor.
         */
        int reqOutTime, skipOutTime;
        private int reqCount;
        /**
         * Count of 3-second waits since the last run; startRequestAd clears requestingAdapters
         * once it exceeds eight.
         */
        int changeTimes = 0;

        /**
         * Called from the deferred wait in startRequestAd; moving startTime forward keeps a late
         * success inside the isReport window and keeps the next run from reporting a timeout at
         * once.
         */
        private void changeStartTime(long startTime) {
            this.startTime = startTime;
            changeTimes++;
        }

        private int getChangeTime() {
            return changeTimes;
        }

        public RotaTask() {
            setDefault();
        }

        /**
         * Converts config seconds to milliseconds and caps the pair: if skipOutTime exceeds 1000
         * or reqOutTime exceeds 3000, both become 3000 and 1000. Example: 5 s and 2 s give 5000
         * and 2000, then 3000 and 1000; 2 s and 0.5 s stay 2000 and 500.
         */
        private void setDefault() {
            adConfigs = Collections.synchronizedList(new ArrayList(config.adPlatDistribConfigs));
            reqOutTime = (int) (config.reqOutTime * 1000);
            skipOutTime = (int) (config.skipOutTime * 1000);
            if (skipOutTime > 1000) {
                reqOutTime = 3000;
                skipOutTime = 1000;
            }
            if (reqOutTime > 3000) {
                reqOutTime = 3000;
                skipOutTime = 1000;
            }
        }


        @Override
        public void run() {
            if (reqTimes == 0) {
                startTime = System.currentTimeMillis();
            }
            // Each run resets the wait counter, so only waits with no rotation progress count
            // toward the eight-wait limit.
            changeTimes = 0;
            AdapterHolder adapterHolder = getAdapterRotate(adConfigs);
            // The local boolean shadows the field of the same name, so this.reqOutTime is the
            // millisecond limit from here on. Past it, the picked adapter is dropped and the
            // rotation ends as if no configs were left.
            boolean reqOutTime = System.currentTimeMillis() - startTime > this.reqOutTime;
            if (reqOutTime) {
                reportReqOutAdFail();
                adapterHolder = null;
            }
            // Reached when the working list is empty, no remaining config maps to an adapter
            // class, or the window expired; the slot failure is reported only for adzType values
            // other than 1.
            if (adapterHolder == null) {
                AdsDebugHelper.LogDByDebug("无适配器, 跳出循环");
                if (config.adzType != 1) {
                    // 上报总请求,失败
                    reportRotaRequestAd();
                    reportRotaRequestAdFail();
                }
                notifyReceiveAdFailed("No Ad Loaded " + "请求超时");
                AdsDebugHelper.LogDByDebug("无适配器, 跳出循环 config.adzType : " + config.adzType);
            } else {
                // A config over its request, return, show or click cap is skipped by recursing;
                // the pick already removed it from adConfigs, so the recursion ends once the list
                // empties.
                if (!AdsCountManager.getInstance().canReqMaxNum(adapterHolder.platConfig, config.adzType)) {
                    AdsDebugHelper.LogDByDebug("请求or返回or展示or点击，超过上线，轮转到次优先级广告");
                    run();
                    return;
                }
                BaseAdAdapter DAUAdsdapter = newDAUAdsdapter(adapterHolder.adapterClass, adapterHolder.platConfig);

                // A slow adapter gets its own timeout and, while the total window is under twice
                // that value, the window grows by it and is written back to config in whole
                // seconds. Example: window 3000, adapter 2000: 3000 < 4000, so the window becomes
                // 5000 and config.reqOutTime 5; a later setDefault caps it back to 3000.
                int adapterTimeOut = DAUAdsdapter.getRotaTimeOut();
                if (adapterTimeOut > skipOutTime) {
                    DAUAdsdapter.setReqOutTime(adapterTimeOut);
                    if (this.reqOutTime < adapterTimeOut * 2) {
                        this.reqOutTime +=  adapterTimeOut;
                        config.reqOutTime = this.reqOutTime / 1000;
                        AdsDebugHelper.LogDByDebug(" setReqOutTime reqOutTime: " + this.reqOutTime);
                    }
                } else {
                    DAUAdsdapter.setReqOutTime(skipOutTime);
                }
                AdsDebugHelper.LogDByDebug(String.format("开始查询第%s次", ++reqTimes));
                // Attached before handle so the adapter already holds its callbacks when the
                // request is made.
                setReqListener(adapterHolder, DAUAdsdapter);
                // Counter keys are adzType_platId_N per platform and adzType_adzId_all_N per slot,
                // with N = 0 for a request, 1 for a return, 2 for a show and 3 for a click;
                // counting is skipped when the limit string is null or "0,0,0,0".
                if (DAUAdsdapter.handle(reqCount)) { //尝试加载成功
                    // 上限计数
                    if (adapterHolder.platConfig.timesLimit != null && !TextUtils.equals(adapterHolder.platConfig.timesLimit, "0,0,0,0")) {
                        AdsCountManager.getInstance().setNumCount(config.adzType + "_" + adapterHolder.platConfig.platId + "_0");
                    }
                    if (config.timesLimit != null && !TextUtils.equals(config.timesLimit, "0,0,0,0")) {
                        AdsCountManager.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_0");
                    }
                } else {
                    // handle returned false, so the next config is tried straight away on the same
                    // thread.
                    AdsDebugHelper.LogDByDebug("高优先级启动失败，轮转到次优先级广告");
                    //当前处理适配器没有适配到，就需要从adConfigs拿出下一个继续处理
                    run();
                }
            }
        }


        private void setReqListener(AdapterHolder adapterHolder, BaseAdAdapter DAUAdsdapter) {
            DAUAdsdapter.setReaAdListener(new BaseAdAdapter.AdCallback() {
                @Override
                public void ReqCallBack(Boolean isSuccess) { //请求结果回调
                    log(" 请求 ReqCallBack 移除-正在请求队列 ReqCallBack " + isSuccess);
                    // Removal happens on success and failure alike, so a request that had timed
                    // out into the waiting set stops blocking startRequestAd once it answers.
                    requestingAdapters.remove(DAUAdsdapter.getAdPlatId());
                    if (isSuccess) {
                        if (config.adzType != 1) {
                            // 上报总请求
                            reportRotaRequestAd();
                            // 上报请求返回成功
                            reportRotaRequestAdSuccess(startTime);
                        }
                        // 上限计数
                        if (adapterHolder.platConfig.timesLimit != null && !TextUtils.equals(adapterHolder.platConfig.timesLimit, "0,0,0,0")) {
                            AdsCountManager.getInstance().setNumCount(config.adzType + "_" + adapterHolder.platConfig.platId + "_1");
                        }
                        if (config.timesLimit != null && !TextUtils.equals(config.timesLimit, "0,0,0,0")) {
                            AdsCountManager.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_1");
                        }
                        log(" 请求成功 ReqCallBack 加入缓存队列 ");
                        // 是否在轮转时间内
                        boolean isReport = System.currentTimeMillis() - startTime < reqOutTime;
                        loadedAdapters.put(DAUAdsdapter.getAdPriorityPercent(), DAUAdsdapter);
                        log(" 是否在轮转时间内：" + isReport + " , 当前是否有展示平台：" + showAdapter + " , 是否处于后台：" + AppStateUtils.getInstance(UserApp.curApp()).isBackground());
                        // Auto-show happens only when nothing is on screen; a backgrounded app
                        // ends the attempt with onAdFailedToShow("Background") while the adapter
                        // stays cached for a later show.
                        if (isReport && showAdapter == null) {
                            if (!AppStateUtils.getInstance(UserApp.curApp()).isBackground()) {
                                // 启动展示
                                show(showListener);
                            } else {
                                log(" 处于后台，不展示退出轮转");
                                showListener.onAdFailedToShow("Background");
                            }
                        }
                    } else {
                        log(" 请求失败 ReqCallBack");
                        // An empty working list means every config was tried; otherwise the next
                        // pick is queued on the scheduler instead of recursing.
                        boolean isTimeToShow = adConfigs.size() == 0;
                        if (isTimeToShow) { //表示没有适配器了,退出轮询
                            AdsDebugHelper.LogDByDebug("适配器全部轮转完，退出轮转");
                            if (config.adzType != 1) {
                                // 上报总请求，上报广告返回，失败
                                reportRotaRequestAd();
                                reportRotaRequestAdFail();
                            }
                            showListener.onAdFailedToShow("no ad");
                        } else {
                            AdsDebugHelper.LogDByDebug("高优先级请求失败或者超时，轮转到次优先级广告");
                            // scheduler and rotaTask are read from the controller when the
                            // callback fires, so after startRequestAd has replaced them, a failure
                            // from an older request advances the newer rotation; nothing is queued
                            // when no running scheduler exists.
                            if (scheduler != null && !scheduler.isShutdown()) {
                                if (rotaTask != null) {
                                    scheduler.execute(rotaTask);
                                }
                            }
                        }
                    }
                }

                @Override
                public void ShowCallBack() { //展示回调
                    // 上限计数
                    if (adapterHolder.platConfig.timesLimit != null && !TextUtils.equals(adapterHolder.platConfig.timesLimit, "0,0,0,0")) {
                        AdsCountManager.getInstance().setNumCount(config.adzType + "_" + adapterHolder.platConfig.platId + "_2");
                    }
                    if (config.timesLimit != null && !TextUtils.equals(config.timesLimit, "0,0,0,0")) {
                        AdsCountManager.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_2");
                    }
                    // An extra show counter, adzType_521_show, is kept for plat id 521 regardless
                    // of its timesLimit.
                    if (adapterHolder.platConfig.platId == 521) {
                        AdsCountManager.getInstance().setNumCount(config.adzType + "_521_show");
                    }
                }

                @Override
                public void ClickCallBack() { //点击回调
                    // 上限计数
                    if (adapterHolder.platConfig.timesLimit != null && !TextUtils.equals(adapterHolder.platConfig.timesLimit, "0,0,0,0")) {
                        AdsCountManager.getInstance().setNumCount(config.adzType + "_" + adapterHolder.platConfig.platId + "_3");
                    }
                    if (config.timesLimit != null && !TextUtils.equals(config.timesLimit, "0,0,0,0")) {
                        AdsCountManager.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_3");
                    }
                }

                // Keyed by plat id, so a second pending adapter of the same platform replaces the
                // first; it leaves the map only through ReqCallBack or the eight-wait clear in
                // startRequestAd.
                @Override
                public void ReqCallBackTimeOut() { //本轮询请求超时的，加入到正在请求的队列中
                    log(" 请求超时 ReqCallBackTimeOut 加入-正在请求队列 " );
                    requestingAdapters.put(DAUAdsdapter.getAdPlatId(), DAUAdsdapter);
                }
            });
        }

        /**
         * Passed unchanged to every adapter's handle in this rotation; startRequestAd sets it
         * before the task first runs.
         */
        public void setReqCount(int reqCount) {
            this.reqCount = reqCount;
        }

        private void setShowListener(AdShowListener showListener) {
            this.showListener = showListener;
        }
    }


    /**
     * Pairs a platform config with the adapter class resolved for its plat id, so run can build
     * the adapter and key the cap counters.
     */
    class AdapterHolder {
        public AdapterHolder(Class<?> adapterClass, AdPlatConfig adPlatConfig) {
            this.adapterClass = adapterClass;
            platConfig = adPlatConfig;
        }

        public AdPlatConfig getAdPlatConfig() {
            return platConfig;
        }

        public Class<?> getAdapterClass() {
            return adapterClass;
        }

        public void setAdPlatConfig(AdPlatConfig distribConfig) {
            platConfig = distribConfig;
        }

        public void setAdapterClass(Class<?> adapterClass) {
            this.adapterClass = adapterClass;
        }

        Class<?> adapterClass;
        AdPlatConfig platConfig;
    }


    /**
     * 展示回调
     */
    public interface AdShowListener {
        /**
         * Receives "Background" when a load succeeds while the app is in the background, and "no
         * ad" when the rotation's last request fails.
         */
        void onAdFailedToShow(String msg);

        /**
         * Called just before the chosen adapter's startShowAd.
         */
        void onAdSuccessShow();

        /**
         * Called when the cache is empty, right before a new rotation starts.
         */
        void onNoCacheAd();

        /**
         * Called on the main thread three seconds after startRequestAd found requests still
         * pending; no rotation is started for that call.
         */
        void waitRequest();
    }


    /**
     * Picks one config from the current highest-priority group and resolves its adapter class; the
     * list passed in loses the chosen entry whether or not a class exists.
     */
    private AdapterHolder getAdapterRotate(List<AdPlatConfig> adPlatDistribConfigs) {
        AdsDebugHelper.LogDByDebug("getAdapterRotate adPlatDistribConfigs.size() : " + adPlatDistribConfigs.size());
        AdPlatConfig adPlatConfig = getRotaPlatConfig(adPlatDistribConfigs);
        return getPlatAdapterConfig(adPlatDistribConfigs, adPlatConfig);
    }

    /**
     * A config with no adapter class is dropped and the pick is retried on the remaining list, so
     * this returns null only when no config is given or nothing usable is left.
     */
    private AdapterHolder getPlatAdapterConfig(List<AdPlatConfig> adPlatDistribConfigs, AdPlatConfig adPlatConfig) {
        if (adPlatConfig == null) {
            return null;
        }
        Class alclass = getAdapterClassByPlatId(adPlatConfig.platId);
        AdsDebugHelper.LogDByDebug("getPlatAdapterConfig adPlatDistribConfig.platId : " + adPlatConfig.platId);
        if (alclass != null) {
            AdapterHolder adapterHolder = new AdapterHolder(alclass, adPlatConfig);
            adPlatDistribConfigs.remove(adPlatConfig);
            return adapterHolder;
        } else {
            adPlatDistribConfigs.remove(adPlatConfig);
            if (adPlatDistribConfigs.size() > 0) {
                AdsDebugHelper.LogDByDebug("getPlatAdapterConfig 高优先级适配器无法创建, 循环到次优先级");
                return getAdapterRotate(adPlatDistribConfigs);
            } else {
                return null;
            }
        }
    }

    /**
     * Lowest priority value wins; among configs sharing it, one is drawn at random weighted by
     * percent*100 truncated to an int. Example: priorities 2, 1, 1 with percents 0.5, 0.3, 0.2
     * give a group of two weighted 30 and 20; nextInt(50) of 0-29 picks the first, 30-49 the
     * second. A single entry is returned without drawing.
     */
    private AdPlatConfig getRotaPlatConfig(List<AdPlatConfig> adPlatDistribConfigs) {
        if (adPlatDistribConfigs == null || adPlatDistribConfigs.size() == 0) {
            return null;
        }
        if (adPlatDistribConfigs.size() == 1) {
            return adPlatDistribConfigs.get(0);
        }
        int pNum = adPlatDistribConfigs.size();
        int adzRollFunction = adPlatDistribConfigs.get(0).priority;

        List<AdPlatConfig> adConfigs = new ArrayList<>();
        adConfigs.add(adPlatDistribConfigs.get(0));
        int adPriorityPercent = Double.valueOf(adPlatDistribConfigs.get(0).percent * 100).intValue();

        for (int i = 1; i < pNum; i++) {
            // A lower priority value starts a new group and resets the weight total; an equal
            // value joins the group and adds its weight.
            if (adPlatDistribConfigs.get(i).priority < adzRollFunction) {
                adzRollFunction = adPlatDistribConfigs.get(i).priority;
                adConfigs.clear();
                adConfigs.add(adPlatDistribConfigs.get(i));
                adPriorityPercent = Double.valueOf(adPlatDistribConfigs.get(i).percent * 100).intValue();
            } else if (adPlatDistribConfigs.get(i).priority == adzRollFunction) {
                adConfigs.add(adPlatDistribConfigs.get(i));
                int percent = Double.valueOf(adPlatDistribConfigs.get(i).percent * 100).intValue();
                adPriorityPercent += percent;
            }
        }
        AdPlatConfig adPlatDistribConfig = null;
        if (adConfigs.size() == 1) {
            adPlatDistribConfig = adConfigs.get(0);
        } else if (adConfigs.size() > 1) {
            Random random = new Random();
            int result = random.nextInt(adPriorityPercent);
            int percentSum = 0;
            for (int j = 0; j < adConfigs.size(); j++) {
                adPlatDistribConfig = adConfigs.get(j);
                int percent = Double.valueOf(adPlatDistribConfig.percent * 100).intValue();
                percentSum += percent;
                if (result < percentSum) {
                    break;
                }
            }
        }
        adConfigs.clear();
        return adPlatDistribConfig;
    }


    /**
     * Every controller message is prefixed with TAG and the inherited AdType.
     */
    private void log(String desc) {
        AdsDebugHelper.LogDByDebug(TAG + "-" + AdType + "-" + desc);
    }

    /**
     * Removes by identity through the iterator, which is needed to delete while walking the map;
     * every entry holding this exact instance goes.
     */
    private void removeLoadAdapters(BaseAdAdapter selectAdapter) {
        Iterator<Map.Entry<Double, BaseAdAdapter>> iterator = loadedAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Double, BaseAdAdapter> next = iterator.next();
            double key = next.getKey();
            BaseAdAdapter value = next.getValue();
            if (value == selectAdapter) {
                log("removeLoadAdapters groupId platid: " + selectAdapter.getAdPlatId());
                iterator.remove();
            }
        }
    }

    /**
     * Keys come in ascending order. The lowest key is split into groupId = key / 100 and platId =
     * key % 100, both truncated; a zero platId or a single key returns it directly. Otherwise the
     * keys sharing its groupId are compared and the lowest getShowNumPercent wins, ties keeping
     * the lower key. Example: keys 203, 207, 310 compare the first two; key 200 returns at once.
     */
    private BaseAdAdapter selectAdapter() {
        List<Double> keys = new ArrayList(loadedAdapters.keySet());
        log("select keys : " + keys);
        if (keys.size() < 1) {
            return null;
        }
        double firstGroupId = keys.get(0);
        int groupId = (int) (firstGroupId / 100);
        int platId = (int) (firstGroupId % 100);
        if (platId == 0 || keys.size() == 1) {
            return loadedAdapters.get(firstGroupId);
        }
        //如果platId不为0，取出同组优先级一样的adapter，选展示比例最低的

        List<BaseAdAdapter> selectAdapters = new ArrayList<>();
        selectAdapters.add(loadedAdapters.get(firstGroupId));
        for (int i = 1; i < keys.size(); i++) {
            int gId = (int) (keys.get(i) / 100);
            if (gId == groupId) {
                selectAdapters.add(loadedAdapters.get(keys.get(i)));
            } else {
                break;
            }
        }
        BaseAdAdapter selectAdapter = selectAdapters.get(0);

        log("0 showPercent : " + selectAdapter.getShowNumPercent());
        if (selectAdapters.size() > 1) {
            for (int i = 1; i < selectAdapters.size(); i++) {
                log(i + " showPercent : " + selectAdapters.get(i).getShowNumPercent());
                if (selectAdapters.get(i).getShowNumPercent() < selectAdapter.getShowNumPercent()) {
                    selectAdapter = selectAdapters.get(i);
                }
            }
        }
        return selectAdapter;
    }


    /**
     * Drops an adapter that turned out not to be loaded and tries the next cached one; each pass
     * removes one entry, so the show, startShow and showNext chain ends in a show or a new
     * rotation.
     */
    private void showNext(BaseAdAdapter adapter, AdShowListener showListener) {
        if (loadedAdapters.containsValue(adapter)) {
            removeLoadAdapters(adapter);
        }
        log("  showNext 当前缓存广告数量 : " + loadedAdapters.size());
        if (loadedAdapters.size() < 1) {
            // use cache failed , request ad
            log(" 无缓存广告，开始串行广告请求");
            showListener.onNoCacheAd();
            startRequestAd(0, showListener);
        } else {
            show(showListener);
        }
    }

    /**
     * Removing the adapter after startShowAd keeps it from being shown twice, and the non-null
     * showAdapter blocks auto-show of new loads until onAdClosed.
     */
    private void startShow(BaseAdAdapter selectAdapter, AdShowListener showListener) {
        if (selectAdapter.isLoaded()) {
            showAdapter = selectAdapter;
            //show
            showListener.onAdSuccessShow();
            selectAdapter.startShowAd();
            log("  展示广告，当前缓存广告 : " + loadedAdapters);
            if (loadedAdapters.containsValue(selectAdapter)) {
                log(" 移除当前展示广告adapter");
                removeLoadAdapters(selectAdapter);
            }
            log(" 当前缓存广告数量： " + loadedAdapters.size());
        } else {
            log(" 当前isLoad = false， 开始展示下一个");
            showNext(selectAdapter, showListener);
        }
    }



    @Override
    public void init(Context context) {
        super.init(context);
    }

    /**
     * True whenever any adapter is cached, without checking each one's own isLoaded; startShow
     * deals with a stale entry.
     */
    public boolean isLoaded() {
        log("isLoaded mLoadAdapters : " + loadedAdapters);
        return loadedAdapters != null && loadedAdapters.size() > 0;
    }

    /**
     * Lifecycle and result calls go only to the adapter on screen and are ignored when none is.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (showAdapter != null)
            showAdapter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clearing showAdapter re-enables auto-show of the next successful load and stops lifecycle
     * forwarding.
     */
    public void onAdClosed(BaseAdAdapter adapter) {
        log(" 关闭广告, mShowAdapter = null");
        showAdapter = null;
    }

    public void onBackPressed() {
        if (showAdapter != null)
            showAdapter.onBackPressed();
    }

    public void pause() {
        if (showAdapter != null)
            showAdapter.onPause();
    }

    public void resume() {
        if (showAdapter != null)
            showAdapter.onResume();
    }


    /**
     * selectAdapter returns non-null here because the cache was just checked to be non-empty.
     */
    public void show(AdShowListener showListener) {
        if (loadedAdapters.size() > 0) {
            BaseAdAdapter selectAdapter = selectAdapter();
            log(" 展示缓存广告111 : " + selectAdapter.getAdPlatId());
            startShow(selectAdapter, showListener);
        } else {
            showListener.onNoCacheAd();
            log(" 无缓存广告，开始串行广告请求");

            startRequestAd(0, showListener);
        }
    }

    /**
     * While any request is pending the call is deferred: after 3 seconds on the main thread the
     * task's start time moves forward and waitRequest fires, and no rotation starts. More than
     * eight such waits without a run empties requestingAdapters so a later call can proceed.
     */
    public void startRequestAd(int reqCount, AdShowListener showListener) {
        if (rotaTask != null) {
            if (rotaTask.getChangeTime() > 8) {
                log(" 总超时 30 秒,舍弃请求");
                requestingAdapters.clear();
            }
        }
        if (requestingAdapters.size() > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    log(" 当前正在请求中 ,等待3秒");
                    if (rotaTask != null) {
                        rotaTask.changeStartTime(System.currentTimeMillis());
                    }
                    // 请求中提示
                    showListener.waitRequest();
                }
            }, 3000);
            return;
        }
        // adapters and config come from the base class; a missing config returns without notifying
        // anyone.
        if (adapters == null || adapters.size() == 0) {
            AdsDebugHelper.LogDByDebug("无适配器");
            notifyReceiveAdFailed("无适配器");
        } else {
            if (config == null) {
                return;
            }
            // shutdownNow interrupts the old task, and the new RotaTask copies the configs afresh
            // with reqTimes and startTime reset, so each call restarts the rotation from the top
            // priority.
            if (scheduler != null) {
                scheduler.shutdownNow();
                scheduler = null;
            }
            scheduler = Executors.newScheduledThreadPool(1);
            if (rotaTask != null) {
                rotaTask = null;
            }
            rotaTask = new RotaTask();
            rotaTask.setReqCount(reqCount);
            rotaTask.setShowListener(showListener);
            scheduler.execute(rotaTask);
        }
    }

    /**
     * Builds the adapter instance for a resolved class and its config; run calls it once per
     * usable pick.
     */
    protected abstract BaseAdAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatConfig distribConfig);

    /**
     * Called by run when the rotation ends without an adapter, and by startRequestAd when no
     * adapters exist.
     */
    protected abstract void notifyReceiveAdFailed(String msg);


}
