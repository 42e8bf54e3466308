/*
 * Forwards each ad call to the AdsManagerProvider found through ServiceRouter. The provider is
 * looked up again on every call, so a provider registered later is picked up without any reset.
 * With no provider, void calls do nothing, boolean queries return false, and show or request calls
 * report failure to a non-null callback on the caller's thread. No state is kept besides the eager
 * singleton.
 */
package com.common.common.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import ads.dau.listener.AdsCallback;
import ads.dau.listener.BannerCallback;
import ads.dau.listener.VideoCallback;
import app.router.ServiceRouter;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.ads.callback.AdsFeedCallback;
import com.common.route.ads.info.FeedAdsInfo;

/**
 * The game's ad calls. Wraps AdsManagerProvider, looked up on every call. Without one no ads are
 * shown: requests and shows report failure, nothing is ready, and ads count as not removed.
 */
public class AdsManagerHelper {

    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final AdsManagerHelper instance = new AdsManagerHelper();

    private AdsManagerHelper() {
    }

    public static AdsManagerHelper getInstance() {
        return instance;
    }

    /**
     * May return null when no ad module is registered; every caller checks for that.
     */
    private AdsManagerProvider provider() {
        return ServiceRouter.getInstance().getSingleRoute(AdsManagerProvider.class);
    }

    /**
     * Without a provider the failure arrives at once with error code 0, not asynchronously.
     */
    public void requestFeedAds(Context context, String location, int count, AdsFeedCallback callback) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.requestFeedAds(context, location, count, callback);
        } else if (callback != null) {
            callback.onRequestFeedAdFail("no ads provider", 0);
        }
    }

    /**
     * Tracking events are dropped silently when there is no provider.
     */
    public void trackFeedAds(FeedAdsInfo.TrackType trackType, int index, View view) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.trackFeedAds(trackType, index, view);
        }
    }

    /**
     * False without a provider, so native ads are never attempted.
     */
    public boolean canShowNative(Context context) {
        AdsManagerProvider provider = provider();
        return provider != null && provider.canShowNative(context);
    }

    /**
     * False without a provider, so the game treats ads as still active.
     */
    public boolean isOpenRemoveAds() {
        AdsManagerProvider provider = provider();
        return provider != null && provider.isOpenRemoveAds();
    }

    public void onEnterGame(String gameName) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.onEnterGame(gameName);
        }
    }

    /**
     * Position is passed through unchanged; a null callback gets no failure report.
     */
    public void showBanner(int position, BannerCallback callback) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.showBanner(position, callback);
        } else if (callback != null) {
            callback.onReceiveAdFailed("no ads provider");
        }
    }

    /**
     * Safe to call with no provider or no banner shown; it then does nothing.
     */
    public void hiddenBanner() {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.hiddenBanner();
        }
    }

    /**
     * False without a provider, so callers should check this before showInterstitial.
     */
    public boolean isInterstitialReady(String name) {
        AdsManagerProvider provider = provider();
        return provider != null && provider.isInterstitialReady(name);
    }

    /**
     * Without a provider the failure is reported through onReceiveAdFailed, as for banners.
     */
    public void showInterstitial(Activity activity, String name, AdsCallback callback) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.showInterstitial(activity, name, callback);
        } else if (callback != null) {
            callback.onReceiveAdFailed("no ads provider");
        }
    }

    /**
     * The video type is passed through unchanged; false when no provider is registered.
     */
    public boolean isVideoReady(int type) {
        AdsManagerProvider provider = provider();
        return provider != null && provider.isVideoReady(type);
    }

    /**
     * Failure here goes to onVideoAdFailedToLoad, so a reward flow sees it as a load failure.
     */
    public void showVideo(Activity activity, int type, VideoCallback callback) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.showVideo(activity, type, callback);
        } else if (callback != null) {
            callback.onVideoAdFailedToLoad("no ads provider");
        }
    }
}
