/*
 * Drives preloading with three pieces of state: pending holds the platforms still to ask this
 * round, requesting holds the one being asked, and round numbers the rounds. requestAdapters
 * starts a round, and checkRequestComplete asks platforms until one is waiting on its request, one
 * holds an ad, or none remain. Answers come back through onAdLoaded or checkRequestComplete, and a
 * timed check covers an adapter that stops requesting without calling back. Adapters are built
 * once per platform config and kept in adapterMap, which isLoaded and show scan.
 */
package ad.rotation;

import ad.platform.BaseAdAdapter;
import ads.dau.config.AdPlatConfig;
import ads.dau.config.AdzConfig;
import ads.debug.AdsDebugHelper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Preloading rotation (interstitial, video): load() asks the zone's platforms in turn (PlatOrder)
 * until one has an ad ready; a platform that has no adapter or whose request ends without an ad
 * gives way to the next, and when none is left notifyReceiveAdFailed is called. show() shows the
 * best loaded ad. Each platform keeps its adapter, which reloads through the controller. Runs on
 * the main thread.
 */
public abstract class VideoControllerBase extends BaseAdController {

    public interface VideoShowListener {
        void onAdFailedToShow(String error);

        void onAdSuccessShow();
    }

    public interface ShowCallback extends VideoShowListener {
    }

    protected BaseAdAdapter currentAdapter;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected int defaultShowOutTime = 5000;
    protected long requestDelay = 3000;
    /**
     * A shared runnable, so that requests queued from other threads can be collapsed with
     * removeCallbacks.
     */
    protected Runnable RequestAdRunnable = new Runnable() {
        @Override
        public void run() {
            requestAdapters();
        }
    };

    /** One adapter per platform config, made on first use. */
    private final Map<AdPlatConfig, BaseAdAdapter> adapterMap = new HashMap<>();
    private final List<AdPlatConfig> pending = new ArrayList<>();
    private BaseAdAdapter requesting;
    private int round;

    public void load() {
        requestAdapters();
    }

    public boolean isLoaded() {
        for (BaseAdAdapter a : adapterMap.values()) {
            if (a.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    /** Starts a round unless an ad is ready or a round is running. */
    public void requestAdapters() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(RequestAdRunnable);
            return;
        }
        mHandler.removeCallbacks(RequestAdRunnable);
        // No new round starts while an ad is ready or a platform is still being asked, so repeated
        // calls do not ask twice.
        if (config == null || isLoaded() || requesting != null) {
            return;
        }
        if (adapters == null || adapters.isEmpty()) {
            AdsDebugHelper.LogDByDebug("无适配器");
            notifyReceiveAdFailed("无适配器");
            return;
        }
        round++;
        pending.clear();
        pending.addAll(PlatOrder.of(config.adPlatDistribConfigs));
        reportRotaRequestAd();
        checkRequestComplete();
    }

    /**
     * Called when the platform being asked answers without an ad: asks the next one, or reports
     * the failure when none is left.
     */
    public void checkRequestComplete() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkRequestComplete();
                }
            });
            return;
        }
        // The platform that was being asked is done, whether it answered or the timed check fired.
        requesting = null;
        if (isLoaded()) {
            return;
        }
        final int myRound = round;
        while (!pending.isEmpty()) {
            AdPlatConfig platConfig = pending.remove(0);
            BaseAdAdapter adapter = adapterFor(platConfig);
            // Adapters that cannot be built, or are already mid-request, are passed over.
            if (adapter == null || adapter.getStateRequest()) {
                continue;
            }
            requesting = adapter;
            adapter.handle(0);
            // Still requesting after handle means an answer is pending. The check fires after the
            // request limit plus one second, e.g. at 6000 ms for a 5000 ms limit, and moves on
            // only if the round and the adapter are unchanged and the adapter is no longer
            // requesting.
            if (adapter.getStateRequest()) {
                final BaseAdAdapter asked = adapter;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (myRound == round && requesting == asked && !asked.getStateRequest()) {
                            checkRequestComplete();
                        }
                    }
                }, adapter.getReqOutTime() + 1000L);
                return;
            }
            // handle ended without a pending request: a ready ad ends the round, otherwise the
            // next platform is tried.
            requesting = null;
            if (adapter.isLoaded()) {
                return;
            }
        }
        // Reached when every platform of the round was tried without a ready ad.
        reportRotaRequestAdFail();
        notifyReceiveAdFailed("No Ad Loaded");
    }

    /**
     * Returns the cached adapter for this config, or builds one with the rotation timeout as its
     * request limit. A null result is not cached, so the next round tries again.
     */
    private BaseAdAdapter adapterFor(AdPlatConfig platConfig) {
        BaseAdAdapter adapter = adapterMap.get(platConfig);
        if (adapter == null) {
            Class<?> adapterClass = getAdapterClassByPlatId(platConfig.platId);
            if (adapterClass == null) {
                AdsDebugHelper.LogDByDebug("no adapter for plat " + platConfig.platId);
                return null;
            }
            adapter = newDAUAdsdapter(adapterClass, platConfig);
            if (adapter == null) {
                return null;
            }
            adapter.setReqOutTime(adapter.getRotaTimeOut());
            adapterMap.put(platConfig, adapter);
        }
        return adapter;
    }

    public void onAdLoaded(BaseAdAdapter adapter) {
        // Only the adapter this round is asking counts as a rotation success; loads from other
        // adapters are not reported.
        if (requesting == adapter) {
            requesting = null;
            reportRotaRequestAdSuccess();
        }
    }

    public void onAdStarted(BaseAdAdapter adapter) {
        currentAdapter = adapter;
    }

    public void onAdClosed(BaseAdAdapter adapter) {
        currentAdapter = null;
    }

    /** Shows the loaded ad of the best platform (lowest priority key, then least shown). */
    public void show(VideoShowListener listener) {
        BaseAdAdapter best = null;
        for (BaseAdAdapter a : adapterMap.values()) {
            if (!a.isLoaded()) {
                continue;
            }
            // E.g. two ads with priority value 1 and show values 0.4 and 0.2: the second is
            // picked, while an ad with priority value 0 would beat both.
            if (best == null || a.getAdPriorityPercent() < best.getAdPriorityPercent()
                    || (a.getAdPriorityPercent() == best.getAdPriorityPercent()
                    && a.getShowNumPercent() < best.getShowNumPercent())) {
                best = a;
            }
        }
        if (best == null) {
            // With nothing loaded, the caller is told and a new round is started.
            listener.onAdFailedToShow("no ad loaded");
            requestAdapters();
            return;
        }
        currentAdapter = best;
        listener.onAdSuccessShow();
        best.startShowAd();
    }

    @Override
    public void reSetConfig(AdzConfig newConfig) {
        super.reSetConfig(newConfig);
        for (BaseAdAdapter a : adapterMap.values()) {
            // The ad on screen keeps its adapter alive and all others are finished; the map is
            // emptied so that the new config builds fresh adapters.
            if (a != currentAdapter) {
                a.finish();
            }
        }
        adapterMap.clear();
        pending.clear();
        // round is unchanged but requesting is cleared, so a pending timed check for an old
        // adapter finds it no longer asked and does nothing.
        requesting = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentAdapter != null) {
            currentAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        if (currentAdapter != null) {
            currentAdapter.onBackPressed();
        }
    }

    public void pause() {
        if (currentAdapter != null) {
            currentAdapter.onPause();
        }
    }

    public void resume() {
        if (currentAdapter != null) {
            currentAdapter.onResume();
        }
    }

    public abstract BaseAdAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatConfig platConfig);

    protected abstract void notifyReceiveAdFailed(String error);
}
