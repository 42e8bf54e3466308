/*
 * Default base for per-network ad managers: each lifecycle, load, show and report hook is empty or
 * answers not-ready, so a subclass overrides only the slots its network supports. Overloads that
 * carry a location or extra banner arguments forward to a shorter form, so overriding the plain
 * method alone still catches those calls. The only state kept is the zone map, replaced as a whole
 * by reSetConfig. The banner height is derived from whatever container a subclass exposes through
 * getBannerCantiner.
 */
package com.jh.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;

import ads.dau.config.AdConfig;
import ads.dau.config.AdInterstitialConfig;
import ads.dau.config.AdPlatformConfig;
import ads.dau.config.AdzConfig;
import ads.dau.config.BannerAdConfig;
import ads.dau.config.SplashAdConfig;
import ads.dau.listener.AdListener;
import ads.dau.listener.AdsCallback;
import ads.dau.listener.BannerCallback;
import ads.dau.listener.NativeListener;
import ads.dau.listener.VideoCallback;

import com.common.common.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of an ad manager (one per union type, picked by DAUAdzManager). Every slot call does
 * nothing, or answers "not ready", until a manager overrides it; the String forms of the video
 * calls go to the plain forms.
 */
public abstract class AdsManagerAdapter {
    /**
     * Zones by key, as last handed over by reSetConfig; it starts empty, so reads before any
     * config need no null check.
     */
    protected Map<String, AdzConfig> adzConfigs = new HashMap<>();

    public void initApplication(Application application) {
    }

    public void initAds(Context context) {
    }

    public void startRquestAds(Context context) {
    }

    public void initInGameFirstSceneLoadEnd(Context context) {
    }

    public void initBanner(BannerAdConfig config, Context context, BannerCallback callback) {
    }

    public void initVideo(AdConfig config, Context context, VideoCallback callback) {
    }

    public void initInsertVideo(AdConfig config, Context context, VideoCallback callback) {
    }

    public void initInterstitial(AdInterstitialConfig config, Context context, AdsCallback callback) {
    }

    public void initHomeInterstitial(AdInterstitialConfig config, Context context, AdsCallback callback) {
    }

    public void initFixInterstitial(AdInterstitialConfig config, Context context, AdsCallback callback) {
    }

    public void initGameTimeInterstitial(AdInterstitialConfig config, Context context, AdsCallback callback) {
    }

    public void showSplash(ViewGroup container, SplashAdConfig config, Context context, AdListener listener) {
    }

    public void removeSplash(Context context) {
    }

    public void StarActPause() {
    }

    public void StarActResume() {
    }

    public void loadInterstitial() {
    }

    public void loadHomeInterstitial() {
    }

    public void loadFixInterstitial() {
    }

    public void loadGameTimeInterstitial() {
    }

    /**
     * All four interstitial ready checks answer false until overridden, so a caller that checks
     * first never reaches a show call on this base.
     */
    public boolean isInterstitialReady(String location) {
        return false;
    }

    public boolean isHomeInterstitialReady(String location) {
        return false;
    }

    public boolean isFixInterstitialReady(String location) {
        return false;
    }

    public boolean isGameTimeInterstitialReady(String location) {
        return false;
    }

    public void showInterstitial(String location) {
    }

    public void showHomeInterstitial(String location) {
    }

    public void showFixInterstitial(String location) {
    }

    public void showGameTimeInterstitial(String location) {
    }

    public void loadVideo() {
    }

    public boolean isVideoReady() {
        return false;
    }

    public void showVideo() {
    }

    /**
     * Drops the location, so a manager that ignores placements only has to override showVideo().
     */
    public void showVideo(String location) {
        showVideo();
    }

    public void loadInsertVideo() {
    }

    public boolean isInsertVideoReady() {
        return false;
    }

    public void showInsertVideo() {
    }

    public void showInsertVideo(String location) {
        showInsertVideo();
    }

    public void reportVideoRequest() {
    }

    public void reportVideoClick() {
    }

    public void reportVideoBack() {
    }

    /**
     * The location-taking report overloads, for video and insert video alike, likewise drop the
     * location and reach the plain report method.
     */
    public void reportVideoRequest(String location) {
        reportVideoRequest();
    }

    public void reportVideoClick(String location) {
        reportVideoClick();
    }

    public void reportVideoBack(String location) {
        reportVideoBack();
    }

    public void reportInsertVideoRequest() {
    }

    public void reportInsertVideoClick() {
    }

    public void reportInsertVideoBack() {
    }

    public void reportInsertVideoRequest(String location) {
        reportInsertVideoRequest();
    }

    public void reportInsertVideoClick(String location) {
        reportInsertVideoClick();
    }

    public void reportInsertVideoBack(String location) {
        reportInsertVideoBack();
    }

    public void showBanner(int position) {
    }

    /**
     * The three-argument form calls this one, which calls showBanner(int). An extra argument is
     * therefore ignored unless a subclass overrides the form that uses it.
     */
    public void showBanner(int position, boolean isHighMemorySDK) {
        showBanner(position);
    }

    public void showBanner(int position, boolean isHighMemorySDK, int bannerTopY) {
        showBanner(position, isHighMemorySDK);
    }

    public void hiddenBanner() {
    }

    public void setBannerDstY(int y) {
    }

    /**
     * Null by default, which makes getBannerHeight return 0.
     */
    public ViewGroup getBannerCantiner() {
        return null;
    }

    /** The shown banner's height in px; 50 dp while none is measured. */
    public int getBannerHeight() {
        ViewGroup container = getBannerCantiner();
        // Uses the first child's laid-out height. Before layout that height is 0, so the fallback
        // below applies.
        if (container != null && container.getChildCount() > 0 && container.getChildAt(0).getHeight() > 0) {
            return container.getChildAt(0).getHeight();
        }
        // No container gives 0. A container with no child, or with an unmeasured one, gives 50 dp
        // converted to pixels for that container's context.
        return container == null ? 0 : CommonUtil.dip2px(container.getContext(), 50.0F);
    }

    public void requestNativeAds(AdPlatformConfig config, int location, Context context, NativeListener listener) {
        // Fails the request at once rather than leaving the listener waiting. The message carries
        // the subclass's simple name, and a null listener is skipped.
        if (listener != null) {
            listener.onReceiveNativeAdFailed("no native ads in " + getClass().getSimpleName());
        }
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void stop(Context context) {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * False leaves the back press unhandled by this manager.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onConfigurationChanged(Context context, Configuration configuration) {
    }

    /** Keeps the reloaded zones (DAUAdzManager's online config change). */
    public void reSetConfig(Map<String, AdzConfig> configs) {
        // Stores the caller's map itself, not a copy, so later changes to it are seen here. Null
        // becomes a new empty map, which keeps adzConfigs non-null.
        adzConfigs = configs == null ? new HashMap<String, AdzConfig>() : configs;
    }
}
