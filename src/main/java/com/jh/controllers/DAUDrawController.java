/*
 * Runs timed rounds of draw-ad requests across the platform adapters named in the config and keeps
 * the adapters that loaded so their views can be returned. load schedules DrawAdsRequestTask on a
 * single-thread executor. Each run rebuilds mPlatIdAdapters through reflection in
 * addRequestAdapter, and requestGroupAds hands them to a GroupLoadRunable posted on the
 * main-thread handler. Adapters report back through the DAUDrawAdCoreListener methods here.
 * Successful adapters gather in mLoadAdapters, which getDrawAdsView sorts by price. The flags
 * isRoatRqeuest, isFrist and isLoad are shared between the scheduled task and onReceiveAdSuccess
 * to report each round's success or failure.
 */
package com.jh.controllers;

import ad.rotation.BaseAdController;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.ThreadUtils;
import com.common.common.utils.NumberParser;
import ad.platform.BaseAdAdapter;
import com.jh.adapters.draw.adapter.DAUDrawAdapter;
import ads.dau.config.AdPlatConfig;
import ads.dau.config.AdzConfig;
import ads.dau.config.AdPlatformConfig;
import com.jh.listenser.DAUDrawAdCoreListener;
import com.jh.listenser.DAUDrawAdListener;
import ads.dau.manager.DAUAdzManager;
import ads.debug.AdsDebugHelper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DAUDrawController extends BaseAdController implements DAUDrawAdCoreListener {

    String TAG = "DAUDrawController";
    public Handler mHandler;
    Context ctx;
    DAUDrawAdListener callbackListener;
    GroupLoadRunable groupLoadRunable;
    /**
     * Keyed by platId, so a platId listed twice in the config keeps only the adapter built last.
     */
    ConcurrentHashMap<Integer, DAUDrawAdapter> mPlatIdAdapters = new ConcurrentHashMap<>();
    /**
     * Holds the adapters that reported success and have not closed, and is read by getDrawAdsView.
     */
    List<DAUDrawAdapter> mLoadAdapters = Collections.synchronizedList(new ArrayList<DAUDrawAdapter>());
    ScheduledExecutorService adsRequestService = Executors.newScheduledThreadPool(1);
    private boolean hasBid = false;
    /**
     * isRoatRqeuest is set when a round starts and cleared by the round's first success. isFrist
     * skips the failure report on the very first run. isLoad records whether any adapter succeeded
     * since the last run.
     */
    private boolean isRoatRqeuest = false;
    private boolean isFrist = true;
    private boolean isLoad = false;

    public DAUDrawController(Context ctx, AdPlatformConfig config, DAUDrawAdListener listener) {
        this.config = config;
        log("daipeng config :" + config);
        this.ctx = ctx;
        callbackListener = listener;
        // The adapter classes come from the manager's registry under the "native2" key.
        adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get("native2");
        super.init(ctx);
        // Bound to the main looper, so GroupLoadRunable's steps always run on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void addRequestAdapter() {
        AdzConfig mainBaseID = config;
        if (mainBaseID == null) {
            return;
        }
        // The previous round's adapters are stopped before the map is cleared, so each round
        // starts with new instances.
        if (!mPlatIdAdapters.isEmpty()) {
            Set<Map.Entry<Integer, DAUDrawAdapter>> eSet = mPlatIdAdapters.entrySet();
            for (Map.Entry<Integer, DAUDrawAdapter> dauBaseAdapterEntry : eSet) {
                DAUDrawAdapter daBaseAdapter = dauBaseAdapterEntry.getValue();
                if (daBaseAdapter != null) {
                    daBaseAdapter.stopLoad();
                }
            }
            mPlatIdAdapters.clear();
        }

        List<AdPlatConfig> distribBaseIDs = new ArrayList<>();
        // Iterates over a copy of the config's platform list rather than the config's own list.
        List<AdPlatConfig> configList = Collections.synchronizedList(new ArrayList<AdPlatConfig>(mainBaseID.adPlatDistribConfigs));

        for (int i = 0; i < configList.size(); i++) {
            AdPlatConfig baseID = configList.get(i);
            Class adapterClass = getClassByAdPlatId(baseID.platId);
            // A platform with no registered adapter class is logged and skipped. An adapter whose
            // construction failed (null) is skipped too.
            if (adapterClass == null) {
                log("addNewPlatAdapter 无此适配器 : " + baseID.platId);
                continue;
            }
            DAUDrawAdapter adapter = newDAUDrawAdsAdapter(adapterClass, baseID);
            if (adapter != null) {
                mPlatIdAdapters.put(baseID.platId, adapter);
            }
        }
        log("addRequestAdapter mPlatIdAdapters : " + mPlatIdAdapters);
    }

    private void log(String msg) {
        AdsDebugHelper.LogDByDebug(TAG + "-" + AdType + "-" + msg);
    }

    private void requestGroupAds() {
        AdzConfig baseID = config;
        if (baseID == null) {
            return;
        }

        ConcurrentHashMap<Integer, DAUDrawAdapter> dauBaseID = this.mPlatIdAdapters;
        if (dauBaseID.isEmpty()) {
            return;
        }
        // A new runnable per round, so its step counter starts at zero.
        groupLoadRunable = new GroupLoadRunable();
        Set<Map.Entry<Integer, DAUDrawAdapter>> eSet = dauBaseID.entrySet();
        for (Map.Entry<Integer, DAUDrawAdapter> dauBaseAdapterEntry : eSet) {
            DAUDrawAdapter daBaseAdapter = dauBaseAdapterEntry.getValue();
            groupLoadRunable.addAdapter(daBaseAdapter);
        }
        mHandler.post(groupLoadRunable);
        reportRotaRequestAd();
    }

    private void sortList(List<DAUDrawAdapter> adapterList) {
        if (adapterList.size() <= 1) {
            return;
        }
        try {
            Collections.sort(adapterList, new Comparator<DAUDrawAdapter>() {
                public int compare(DAUDrawAdapter lhs, DAUDrawAdapter rhs) {
                    // Orders by price, highest first. With prices 3.0 and 5.0, d is -2 and the
                    // prices are unequal, so it returns 1 and 5.0 goes first.
                    double d = lhs.getAdPrice() - rhs.getAdPrice();
                    if (d > 0) {
                        return -1;
                    } else if (lhs.getAdPrice().doubleValue() == rhs.getAdPrice().doubleValue()) {
                        return 0;
                    }
                    return 1;
                }
            });
        } catch (Exception e) {
        }
    }

    public List<View> getDrawAdsView() {
        List<View> viewList = new ArrayList<>();
        List<DAUDrawAdapter> adapters = this.mLoadAdapters;
        // Sorts the shared list in place. Adapters without a view are left out, so the result is
        // empty when nothing has loaded.
        sortList(adapters);
        for (int i = 0; i < adapters.size(); i++) {
            BaseAdAdapter adapter = adapters.get(i);
            if(adapter.getDrawAdsView() != null) {
                viewList.add(adapter.getDrawAdsView());
            }
        }
        return viewList;
    }

    public void load() {
        AdzConfig baseID = this.config;
        if (baseID == null) {
            return;
        }
        DrawAdsRequestTask requestTask = new DrawAdsRequestTask();
        // The value is used as minutes. Values of 2 or less become 10, so the period is 60 * time
        // seconds; for example, 5 gives 300 seconds. The zero initial delay starts the first round
        // at once.
        String interval = BaseActivityHelper.getOnlineConfigParams("ad_native_feed_request_interval");
        int time = NumberParser.parseInt(interval, 10);
        if (time <= 2) {
            time = 10;
        }
        // The previous executor is shut down so that repeated load calls leave only one schedule
        // running.
        if (adsRequestService != null) {
            adsRequestService.shutdownNow();
            adsRequestService = null;
        }
        adsRequestService = Executors.newScheduledThreadPool(1);
        adsRequestService.scheduleAtFixedRate(requestTask, 0, 60 * time, TimeUnit.SECONDS);
    }

    public DAUDrawAdapter newDAUDrawAdsAdapter(Class<?> cls, AdPlatConfig baseID) {
        DAUDrawAdapter adapter;
        try {
            Class<?> demo = cls;

            // Adapter classes need a public constructor with exactly these four parameter types.
            // Otherwise the exception is printed and null is returned, which addRequestAdapter
            // skips.
            Constructor<?> demoConstructor = demo.getConstructor(Context.class, AdPlatformConfig.class, AdPlatConfig.class, DAUDrawAdCoreListener.class);

            // The controller passes itself as the core listener, so adapter callbacks arrive in
            // the on methods below.
            Object demoObject = demoConstructor.newInstance(ctx, config, baseID, this);

            adapter = (DAUDrawAdapter) demoObject;
        } catch (Exception e) {
            e.printStackTrace();
            adapter = null;
        }
        return adapter;
    }


    @Override
    public void onClickAd(DAUDrawAdapter adapter) {
        if (callbackListener != null) {
            callbackListener.onClickAd();
        }
    }

    @Override
    public void onCloseAd(DAUDrawAdapter adapter) {
        if (mLoadAdapters != null) {
            // A closed adapter no longer supplies a view.
            mLoadAdapters.remove(adapter);
        }
    }

    @Override
    public void onDrawClose() {
    }

    @Override
    public void onReceiveAdFailed(DAUDrawAdapter adapter, String error) {
        // With no config, the listener is told to close before the failure is forwarded.
        if (config == null) {
            if (callbackListener != null) {
                callbackListener.onCloseAd();
            }
        }
        if (callbackListener != null) {
            callbackListener.onReceiveAdFailed(error);
        }
    }

    @Override
    public void onReceiveAdSuccess(DAUDrawAdapter adapter) {
        // The same close notification as on failure. The adapter is still recorded below unless it
        // is null.
        if (config == null) {
            if (callbackListener != null) {
                callbackListener.onCloseAd();
            }
        }
        if (adapter == null) {
            return;
        }
        isLoad = true;
        // Only the first success after a round starts reports the round, drops the previous
        // round's adapters and notifies the listener. Later successes in the same round only add
        // themselves to the list.
        if (isRoatRqeuest) {
            reportRotaRequestAdSuccess();
            isRoatRqeuest = false;
            mLoadAdapters.clear();
            if (callbackListener != null) {
                callbackListener.onReceiveAdSuccess();
            }
        }
        log(" onReceiveAdSuccess " + mLoadAdapters);
        // Removing before adding keeps one entry per adapter and moves it to the end.
        mLoadAdapters.remove(adapter);
        mLoadAdapters.add(adapter);
    }

    @Override
    public void onShowAd(DAUDrawAdapter adapter) {
        if (callbackListener != null) {
            callbackListener.onShowAd();
        }
    }

    @Override
    public void reSetConfig(AdzConfig tableID) {
        super.reSetConfig(tableID);
        this.config = tableID;
        // With a null config, later runs of the scheduled task return early in addRequestAdapter
        // and requestGroupAds.
        if (this.config == null) {
            if (callbackListener != null) {
                callbackListener.onCloseAd();
            }
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    class DrawAdsRequestTask implements Runnable {

        @Override
        public void run() {
            isRoatRqeuest = true;
            // A failure is reported only when the previous round had no success and a config
            // exists. It is never reported on the first run. The flags are reset before the
            // adapters are rebuilt.
            if (!isFrist) {
                if (!isLoad && config != null) {
                    reportRotaRequestAdFail();
                }
            }
            isFrist = false;
            isLoad = false;
            addRequestAdapter();
            requestGroupAds();
        }
    }

    // Starts each adapter's request in turn, two seconds apart
    private class GroupLoadRunable implements Runnable {
        List<BaseAdAdapter> adapters = new ArrayList<BaseAdAdapter>();
        private int count = 0;

        public void addAdapter(BaseAdAdapter adapter) {
            adapters.add(adapter);
        }

        @Override
        public void run() {
            // Each step starts the adapter at count on the "ad_request" pool with handle(0), then
            // reposts itself. With three adapters, they start at 0, 2 and 4 seconds. The fourth
            // step finds count equal to the size and posts nothing more.
            if (count < adapters.size()) {
                final BaseAdAdapter adapter = adapters.get(count);
                count += 1;
                ThreadUtils.getInstance("ad_request").getThreadPool()
                        .execute(new Runnable() {

                            @Override
                            public void run() {
                                if (null != adapter) {
                                    adapter.handle(0);
                                }
                            }
                        });
                mHandler.postDelayed(GroupLoadRunable.this, 2000);
            }
        }
    }
}
