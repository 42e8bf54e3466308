package com.common.route.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import ads.dau.listener.AdsCallback;
import ads.dau.listener.BannerCallback;
import ads.dau.listener.VideoCallback;
import app.router.api.AccountLoginBase;
import com.common.route.WelcomeActRoute;
import com.common.route.ads.callback.AdsFeedCallback;
import com.common.route.ads.info.FeedAdsInfo;

/**
 * The ads, routed through ServiceRouter (AdsManagerHelper for the game's ad calls, and WelcomeActRoute
 * for the splash at start).
 */
public interface AdsManagerProvider extends AccountLoginBase {
    /**
     * Shows the start splash on the activity and calls onSuccess when it has ended, onFail when no
     * splash could be shown.
     */
    void showSplash(Activity activity, WelcomeActRoute.WelcomeActCompleteInterface callback);

    void requestFeedAds(Context context, String location, int count, AdsFeedCallback callback);

    void trackFeedAds(FeedAdsInfo.TrackType trackType, int index, View view);

    boolean canShowNative(Context context);

    boolean isOpenRemoveAds();

    void onEnterGame(String gameName);

    /**
     * position 1 bottom, 2 top.
     */
    void showBanner(int position, BannerCallback callback);

    void hiddenBanner();

    boolean isInterstitialReady(String name);

    void showInterstitial(Activity activity, String name, AdsCallback callback);

    /**
     * type 0 rewarded video, 100 insert video.
     */
    boolean isVideoReady(int type);

    void showVideo(Activity activity, int type, VideoCallback callback);
}
