/*
 * Answers the app's routed ad calls by passing them to AdsManager, with the interstitial game-time
 * flag fixed to "0". Feed ads are served here directly from DAUAdzManager. Each native ad handed
 * out gets a fresh index kept in feedAds, so later trackFeedAds calls with that index reach the
 * same ad; a close removes the entry. The splash listener turns the splash outcome into exactly
 * one success or failure call on the welcome callback.
 */
package com.renralin.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import ad.platform.NativeAdInfo;
import ads.dau.listener.AdListener;
import ads.dau.listener.AdsCallback;
import ads.dau.listener.BannerCallback;
import ads.dau.listener.NativeListener;
import ads.dau.listener.VideoCallback;
import ads.dau.manager.DAUAdzManager;

import com.common.common.UserAppHelper;
import com.common.route.WelcomeActRoute;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.ads.callback.AdsFeedCallback;
import com.common.route.ads.info.FeedAdsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The registered AdsManagerProvider: the routed ad calls of the app (start splash, game ads, feed
 * ads), carried out by AdsManager and DAUAdzManager.
 */
public class AdsManagerImp implements AdsManagerProvider {
    /** Feed ads handed out, by their FeedAdsInfo.index, for trackFeedAds. */
    private final Map<Integer, NativeAdInfo> feedAds = new HashMap<>();
    /**
     * Index for the next feed ad. It starts at 1 and only grows, so no index is reused within this
     * instance.
     */
    private int nextIndex = 1;
    /**
     * Set by the first onEnterGame; later calls return early.
     */
    private boolean enteredGame;

    @Override
    public void showSplash(Activity activity, final WelcomeActRoute.WelcomeActCompleteInterface callback) {
        AdsManager.getInstance().showSplash(activity, new AdListener() {
            // Close and failure can both arrive, but only the first is passed on to the welcome
            // callback.
            private boolean ended;

            @Override
            public void onClickAd() {
            }

            @Override
            public void onCloseAd() {
                // A close means the splash ran, so it is reported as onSuccess. A failure is
                // reported as onFail.
                end(true);
            }

            @Override
            public void onReceiveAdFailed(String error) {
                end(false);
            }

            @Override
            public void onReceiveAdSuccess() {
            }

            @Override
            public void onShowAd() {
            }

            private void end(boolean shown) {
                // With a null callback the flag stays unset. This changes nothing, because every
                // later call returns here too.
                if (ended || callback == null) {
                    return;
                }
                ended = true;
                if (shown) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }
        });
    }

    @Override
    public void showBanner(int position, BannerCallback callback) {
        AdsManager.getInstance().showBanner(position, callback);
    }

    @Override
    public void hiddenBanner() {
        AdsManager.getInstance().hiddenBanner();
    }

    @Override
    public boolean isInterstitialReady(String name) {
        // Readiness is asked with game-time flag "0", the same flag showInterstitial uses, so both
        // look at the same slot.
        return AdsManager.getInstance().isInterstitialReady(name, "0");
    }

    @Override
    public void showInterstitial(Activity activity, String name, AdsCallback callback) {
        // The empty unused argument and gameTime "0" leave the name alone to pick the slot:
        // "home", "time" or the general one.
        AdsManager.getInstance().showInterstitalView(activity, name, "", "0", callback);
    }

    @Override
    public boolean isVideoReady(int type) {
        return AdsManager.getInstance().isVideoReady(type);
    }

    @Override
    public void showVideo(Activity activity, int type, VideoCallback callback) {
        AdsManager.getInstance().showVideo(activity, type, callback);
    }

    /** Native ads of the zone whose adzCode holds location, at most count of them. */
    @Override
    public void requestFeedAds(Context context, final String location, final int count, final AdsFeedCallback callback) {
        // location is passed to requestNativeAds as the zone key, and count limits the list built
        // below.
        DAUAdzManager.getInstance().requestNativeAds(location, 0, context, new NativeListener() {
            @Override
            public void onReceiveNativeAdSuccess(List<NativeAdInfo> ads) {
                List<FeedAdsInfo> list = new ArrayList<>();
                for (NativeAdInfo ad : ads) {
                    // A count of 0 or below means no limit. With count 2 and 5 ads, the first 2
                    // are kept and the other 3 are never indexed.
                    if (count > 0 && list.size() >= count) {
                        break;
                    }
                    FeedAdsInfo info = new FeedAdsInfo();
                    info.index = nextIndex++;
                    // The content is copied into a new HashMap, so changes to the FeedAdsInfo map
                    // don't reach the ad's own map.
                    info.setContent(new HashMap<>(ad.getContent()));
                    feedAds.put(info.index, ad);
                    list.add(info);
                }
                if (callback != null) {
                    callback.onRequestFeedAdSuccess(location, list);
                }
            }

            @Override
            public void onReceiveNativeAdFailed(String error) {
                if (callback != null) {
                    callback.onRequestFeedAdFail(error, 0);
                }
            }
        });
    }

    @Override
    public void trackFeedAds(FeedAdsInfo.TrackType trackType, int index, View view) {
        NativeAdInfo ad = feedAds.get(index);
        // An unknown or already closed index is ignored.
        if (ad == null) {
            return;
        }
        if (trackType == FeedAdsInfo.TrackType.TRACK_SHOW) {
            ad.onShowNativeAd(view);
        } else if (trackType == FeedAdsInfo.TrackType.TRACK_CLICK) {
            ad.onClickNativeAd(view);
        } else if (trackType == FeedAdsInfo.TrackType.TRACK_CLOSE) {
            // The close drops the index first, so later show or click reports for it are ignored.
            // It then reports removal and records the close for the native interval.
            feedAds.remove(index);
            ad.onRemoveNativeAd(view);
            DAUAdzManager.getInstance().setNativeClose();
        }
    }

    @Override
    public boolean canShowNative(Context context) {
        return DAUAdzManager.getInstance().canShowNative(context);
    }

    /** No remove-ads purchase is known to the ads side, so ads stay on. */
    @Override
    public boolean isOpenRemoveAds() {
        return false;
    }

    /** The first game entered marks the end of the game's first scene load for the ad managers. */
    @Override
    public void onEnterGame(String gameName) {
        // Only the first game counts, whatever its name.
        if (enteredGame) {
            return;
        }
        enteredGame = true;
        DAUAdzManager.getInstance().initInGameFirstSceneLoadEnd(UserAppHelper.getInstance().getMainAct());
    }
}
