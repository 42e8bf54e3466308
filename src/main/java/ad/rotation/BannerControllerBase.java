/*
 * Keeps one rotation alive at a time by numbering it. startRequestAd raises round, builds the try
 * order and calls requestNext, which starts adapters one by one until one accepts. That adapter's
 * RotationCallback then either ends the rotation or resumes requestNext. Each step compares its
 * own round number with round, so answers from an older rotation or a replaced adapter change
 * nothing. Banner refreshes run through a single-thread scheduler whose task posts back to the
 * main thread.
 */
package ad.rotation;

import ad.platform.AbstractBannerAd;
import ad.platform.BaseAdAdapter;
import ads.dau.config.AdPlatConfig;
import ads.debug.AdsCountManager;
import ads.debug.AdsDebugHelper;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Serial rotation for ads that show as soon as they load (splash, banner): the zone's platforms are
 * tried one at a time (PlatOrder); a platform that has no adapter, is over its caps, does not start
 * or reports a failed request gives way to the next. When none is left the controller is told
 * (notifyReceiveAdFailed). A shown banner starts a new rotation after its refresh time. Rotation
 * runs on the main thread.
 */
public abstract class BannerControllerBase extends BaseAdController {
    protected ScheduledExecutorService requestExecutor;
    protected RequestAdTask requestTask;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * When false, banners that report themselves as high-memory are skipped during rotation.
     */
    private boolean highMemorySDK;
    /**
     * Raised by each startRequestAd; callbacks and loops keep the value they started with.
     */
    private int round;
    /**
     * Platforms not yet tried in the current rotation, in PlatOrder order.
     */
    private List<AdPlatConfig> pending;
    private BaseAdAdapter requesting;

    /** Starts a new rotation from the main thread. */
    protected class RequestAdTask implements Runnable {
        @Override
        public void run() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startRequestAd(0);
                }
            });
        }
    }

    public void setHighMemorySDK(boolean highMemorySDK) {
        this.highMemorySDK = highMemorySDK;
    }

    public void startRequestAd(final int reqCount) {
        // Rotation state is touched only on the main thread; calls from other threads are
        // re-posted there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startRequestAd(reqCount);
                }
            });
            return;
        }
        if (adapters == null || adapters.isEmpty()) {
            AdsDebugHelper.LogDByDebug("无适配器");
            notifyReceiveAdFailed("无适配器");
            return;
        }
        if (config == null) {
            return;
        }
        round++;
        // The adapter still asking from the previous rotation is detached and finished, except the
        // one held in adapter, which keeps running.
        if (requesting != null && requesting != adapter) {
            requesting.setReaAdListener(null);
            requesting.finish();
        }
        requesting = null;
        pending = PlatOrder.of(config.adPlatDistribConfigs);
        reportRotaRequestAd();
        requestNext(round, reqCount);
    }

    private void requestNext(int myRound, int reqCount) {
        while (myRound == round && pending != null && !pending.isEmpty()) {
            AdPlatConfig platConfig = pending.remove(0);
            Class<?> adapterClass = getAdapterClassByPlatId(platConfig.platId);
            // A platform without an adapter class, or over its request cap for this zone type, is
            // passed over without building an adapter.
            if (adapterClass == null || !AdsCountManager.getInstance().canReqMaxNum(platConfig, config.adzType)) {
                AdsDebugHelper.LogDByDebug("rotation skips plat " + platConfig.platId);
                continue;
            }
            BaseAdAdapter next = newDAUAdsdapter(adapterClass, platConfig);
            if (next == null) {
                continue;
            }
            if (next instanceof AbstractBannerAd && ((AbstractBannerAd) next).isHighMemoryBanner() && !highMemorySDK) {
                continue;
            }
            // Each adapter gets the rotation timeout as its request limit before it starts.
            next.setReqOutTime(next.getRotaTimeOut());
            next.setReaAdListener(new RotationCallback(myRound, next, platConfig, reqCount));
            requesting = next;
            // Once an adapter accepts, the loop stops and waits for its RotationCallback.
            if (next.handle(reqCount)) {
                return;
            }
            AdsDebugHelper.LogDByDebug("高优先级启动失败，轮转到次优先级广告 " + platConfig.platId);
            next.setReaAdListener(null);
            next.finish();
            requesting = null;
        }
        // A stale rotation that reaches the end stays silent; only the current one reports that
        // nothing loaded.
        if (myRound == round) {
            reportRotaRequestAdFail();
            notifyReceiveAdFailed("No Ad Loaded");
        }
    }

    /** Schedules the next rotation; 0 or less schedules none. */
    private void scheduleRequest(int delayMillis) {
        if (delayMillis <= 0) {
            return;
        }
        // The executor is made on first use and made again after it has been shut down.
        if (requestExecutor == null || requestExecutor.isShutdown()) {
            requestExecutor = Executors.newScheduledThreadPool(1);
        }
        requestTask = new RequestAdTask();
        requestExecutor.schedule(requestTask, delayMillis, TimeUnit.MILLISECONDS);
    }

    private class RotationCallback implements BaseAdAdapter.AdCallback {
        final int myRound;
        final BaseAdAdapter owner;
        final AdPlatConfig platConfig;
        final int reqCount;

        RotationCallback(int myRound, BaseAdAdapter owner, AdPlatConfig platConfig, int reqCount) {
            this.myRound = myRound;
            this.owner = owner;
            this.platConfig = platConfig;
            this.reqCount = reqCount;
        }

        @Override
        public void ReqCallBack(final Boolean success) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Answers are posted to the main thread and dropped if a newer rotation has
                    // started or another adapter is asking.
                    if (myRound != round || requesting != owner) {
                        return;
                    }
                    requesting = null;
                    if (success) {
                        reportRotaRequestAdSuccess();
                        // A refresh is scheduled only for a banner the controller already holds as
                        // adapter; a getBannerRefreshTime of 0 or less means no refresh.
                        if (owner instanceof AbstractBannerAd && owner == adapter) {
                            scheduleRequest(((AbstractBannerAd) owner).getBannerRefreshTime());
                        }
                    } else {
                        owner.setReaAdListener(null);
                        requestNext(myRound, reqCount);
                    }
                }
            });
        }

        @Override
        public void ShowCallBack() {
            count(2);
        }

        @Override
        public void ClickCallBack() {
            count(3);
        }

        @Override
        public void ReqCallBackTimeOut() {
        }

        private void count(int n) {
            // n is 2 for a show and 3 for a click. With platId 654, a show counts under adzType +
            // "_654_2" and a zone-wide count under adzType + "_" + adzId + "_all_2". Each count is
            // kept only when its timesLimit is set and not "0,0,0,0".
            if (platConfig.timesLimit != null && !"0,0,0,0".equals(platConfig.timesLimit)) {
                AdsCountManager.getInstance().setNumCount(config.adzType + "_" + platConfig.platId + "_" + n);
            }
            if (config.timesLimit != null && !"0,0,0,0".equals(config.timesLimit)) {
                AdsCountManager.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_" + n);
            }
        }
    }

    protected abstract BaseAdAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatConfig platConfig);

    protected abstract void notifyReceiveAdFailed(String message);
}
