/*
 * Creates one controller per ad slot and keeps it in a single shared instance: a banner, four
 * interstitial slots, a standard or real-time reward video, an insert video, a splash and native
 * ads. Lifecycle, load, readiness, show and report calls are forwarded to whichever of these
 * controllers exist. Each init method has to run before its load, is-ready, show or report
 * counterpart; until then those calls return false or only write a debug log. The banner's view is
 * placed in a full-size RelativeLayout that initBanner adds over the Activity content, and every
 * showBanner overload re-attaches it there. reSetConfig pulls fresh configs from DAUAdzManager for
 * every live controller, and resume trims the native controller list to the three newest.
 */
package com.jh.manager;

import ads.dau.config.AdConfig;
import ads.dau.config.SplashAdConfig;
import ads.dau.config.AdInterstitialConfig;
import ads.dau.config.AdPlatformConfig;
import ads.dau.config.AdzConfig;
import ads.dau.config.BannerAdConfig;
import ads.dau.listener.AdListener;
import ads.dau.listener.AdsCallback;
import ads.dau.listener.BannerCallback;
import ads.dau.listener.NativeListener;
import ads.dau.listener.VideoCallback;
import ad.platform.DauAdsApp;
import ad.rotation.BannerController;
import adcore.sdk.controller.NativeAdController;
import ad.rotation.RealVideoController;
import ad.rotation.SplashAd;
import ad.rotation.VideoController;
import ad.rotation.InterstitialController;
import ads.dau.manager.DAUAdzManager;
import ads.debug.AdsDebugHelper;
import com.jh.configmanager.ConfigLoader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Every slot field below stays null until its init, request or showSplash call assigns it, and the
 * forwarding methods check for null before each call.
 */
public class MultiAdsManager extends AdsManagerAdapter {

    /**
     * Created on first use by getInstance and then shared by all callers.
     */
    static MultiAdsManager instance;
    BannerController banner;
    /**
     * The four interstitial slots are picked by the config's homeinters value: 0 for interstitial,
     * 1 for homeInterstitial, 2 for fixInterstitial and 3 for gameTimeInterstitial; reSetConfig
     * re-reads each slot's config with the same index.
     */
    InterstitialController interstitial;
    InterstitialController fixInterstitial;
    InterstitialController homeInterstitial;
    InterstitialController gameTimeInterstitial;
    /**
     * initVideo creates either video or realTimeVideo, depending on DAUAdzManager's
     * isRealTimeVideo flag; insertVideo is a separate slot that reSetConfig refreshes with video
     * config index 1.
     */
    VideoController video;
    RealVideoController realTimeVideo;
    VideoController insertVideo;
    /**
     * Holds the most recently requested native controller; pause and reSetConfig act on this one
     * only, while nativeAdsList keeps the earlier ones for resume.
     */
    NativeAdController nativeAd;
    SplashAd splash;
    /**
     * Grows by one on every requestNativeAds call and is only trimmed in setNativeAdsResume.
     */
    ArrayList<NativeAdController> nativeAdsList = new ArrayList<>();


    /**
     * Double-checked creation: the outer null test avoids the lock once the instance exists, and
     * the inner test stops two threads that both passed the outer test from each creating one;
     * callers receive it typed as the adapter.
     */
    public static AdsManagerAdapter getInstance() {
        if (instance == null) {
            synchronized (MultiAdsManager.class) {
                if (instance == null) {
                    instance = new MultiAdsManager();
                }
            }
        }
        return instance;
    }

    // 只保留最近的 3 个原生广告并恢复它们,其余的移除
    private void setNativeAdsResume() {
        // The size is read before iterating; entries whose index is below size minus 3 are removed
        // and the rest are resumed. With 5 entries the bound is 2, so indexes 0 and 1 are removed
        // and 2, 3, 4 are resumed; with 2 entries the bound is -1, so nothing is removed.
        int size = nativeAdsList.size();
        Iterator<NativeAdController> iter = nativeAdsList.iterator();
        int index = 0;
        while (iter.hasNext()) {
            NativeAdController value = iter.next();
            if (index < (size - 3)) {
                // Removing through the iterator changes the list without a
                // ConcurrentModificationException; a removed controller gets no resume call here.
                iter.remove();
            } else {
                // A null entry inside the kept window still counts toward the three but is
                // skipped.
                if (value != null) {
                    value.resume();
                }
            }
            index++;
        }
    }



    @Override
    public void StarActPause() {
        if (splash != null) {
            splash.pause();
        }
    }

    @Override
    public void StarActResume() {
        if (splash != null) {
            splash.resume();
        }
    }

    @Override
    public void hiddenBanner() {
        // Same close call as stop; the container and mStatusBarHeight are left as they are.
        if (banner != null) {
            banner.close();
        }
    }

    @Override
    public void initApplication(Application application) {
        DauAdsApp.getInstance().initApplication(application);
    }

    @Override
    public void initBanner(BannerAdConfig bannerAdConfig, Context context,
            BannerCallback bannerListener) {
        AdsDebugHelper.LogE("initBanner");
        // The ad app is resumed with this context before the banner controller is built.
        DauAdsApp.getInstance().resume(context);
        // A new container is built on each call and replaces any earlier reference; the cast below
        // requires context to be an Activity, and any other Context throws ClassCastException.
        mBannerCantiner = new RelativeLayout(context);
        RelativeLayout.LayoutParams bannerLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Gives the container a unique view id, since it is created in code and has none.
        mBannerCantiner.setId(View.generateViewId());
        ((Activity) context).addContentView(mBannerCantiner, bannerLP);
        banner = new BannerController(bannerAdConfig, context, bannerListener);
        Configuration mConfiguration = context.getResources().getConfiguration();
        // mStatusBarHeight is only set when ScreenUtils asks for a status bar margin and the
        // screen is in portrait; otherwise it keeps its previous value, 0 by default, so a top
        // banner gets no top margin.
        if (ScreenUtils.getInstance(context).needStatusBarMargin && mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            mStatusBarHeight = BaseActivityHelper.getStatusBarHeight(context);
        }
    }

    @Override
    public void initFixInterstitial(
            AdInterstitialConfig interstitialConfig, Context context,
            AdsCallback adsCallback) {
        // The controller is built and loaded only when homeinters is 2; with any other value the
        // call does nothing, the slot stays null and isFixInterstitialReady keeps returning false.
        if(interstitialConfig.homeinters==2){
            fixInterstitial = new InterstitialController(interstitialConfig, context, adsCallback);
            fixInterstitial.load();
        }
    }

    @Override
    public void initGameTimeInterstitial(
            AdInterstitialConfig interstitialConfig, Context context,
            AdsCallback adsCallback) {
        // Same gate as the other interstitial inits, with slot value 3.
        if(interstitialConfig.homeinters==3){
            gameTimeInterstitial = new InterstitialController(interstitialConfig, context, adsCallback);
            gameTimeInterstitial.load();
        }
    }

    @Override
    public void initHomeInterstitial(
            AdInterstitialConfig interstitialConfig, Context context,
            AdsCallback adsCallback) {
        // Same gate, with slot value 1.
        if(interstitialConfig.homeinters==1){
            homeInterstitial = new InterstitialController(interstitialConfig, context, adsCallback);
            homeInterstitial.load();
        }
    }

    @Override
    public void initInsertVideo(AdConfig videoConfig, Context context,
            VideoCallback videoListener) {
        // Unlike the interstitial slots, the insert video has no gate: it is built and starts
        // loading at once.
        insertVideo = new VideoController(videoConfig, context, videoListener);
        insertVideo.load();
    }

    @Override
    public void initInterstitial(
            AdInterstitialConfig interstitialConfig, Context context,
            AdsCallback adsCallback) {
        // Same gate, with slot value 0.
        if(interstitialConfig.homeinters==0){
            interstitial = new InterstitialController(interstitialConfig, context, adsCallback);
            interstitial.load();
        }
    }

    @Override
    public void initVideo(AdConfig videoConfig, Context context,
            VideoCallback videoListener) {
        // The real-time path builds a RealVideoController without calling load and tells the
        // listener straight away that the ad is loaded; isVideoReady then reports true as long as
        // that controller exists.
        if(DAUAdzManager.getInstance().isRealTimeVideo()){
            AdsDebugHelper.LogE(" 初始化实时激励视频请求");
            realTimeVideo = new RealVideoController(videoConfig, context, videoListener);
            videoListener.onVideoAdLoaded();//实时接口激励视频,不需要 请求广告
        }else {
            // The standard path loads first, and readiness then depends on video.isLoaded.
            video = new VideoController(videoConfig, context, videoListener);
            video.load();
        }
    }

    @Override
    public boolean isFixInterstitialReady(String location) {
        // The location argument is not used; readiness comes only from the slot's controller, and
        // the answer is false when the slot was never initialised.
        if (fixInterstitial != null) {
            return fixInterstitial.isLoaded();
        }
        return false;
    }

    @Override
    public boolean isGameTimeInterstitialReady(String location) {
        if (gameTimeInterstitial != null) {
            return gameTimeInterstitial.isLoaded();
        }
        return false;
    }

    @Override
    public boolean isHomeInterstitialReady(String location) {
        if (homeInterstitial != null) {
            return homeInterstitial.isLoaded();
        }
        return false;
    }

    @Override
    public boolean isInsertVideoReady() {
        if (insertVideo != null) {
            return insertVideo.isLoaded();
        }
        return false;
    }

    @Override
    public boolean isInterstitialReady(String location) {
        if (interstitial != null) {
            return interstitial.isLoaded();
        }
        return false;
    }

    @Override
    public boolean isVideoReady() {
        // Checked before video: once a real-time controller exists the answer is true without
        // asking any controller.
        if(realTimeVideo!=null){
            return true;//实时激励视频,直接准备好了
        }
        if (video != null) {
            return video.isLoaded();
        }
        return false;
    }

    @Override
    public void loadFixInterstitial() {
        // Reloads an existing slot; a slot that was never initialised only gets a debug log, so
        // init has to come first.
        if (fixInterstitial != null) {
            fixInterstitial.load();
        }else{
            AdsDebugHelper.LogE("No init Interstitial4");
        }
    }

    @Override
    public void loadGameTimeInterstitial() {
        if (gameTimeInterstitial != null) {
            gameTimeInterstitial.load();
        }else{
            AdsDebugHelper.LogE("No init Interstitial5");
        }
    }

    @Override
    public void loadHomeInterstitial() {
        if (homeInterstitial != null) {
            homeInterstitial.load();
        }else{
            AdsDebugHelper.LogE("No init Interstitial3");
        }
    }

    @Override
    public void loadInsertVideo() {
        if (insertVideo != null) {
            insertVideo.load();
        }else{
            AdsDebugHelper.LogE("No init Insert Video");
        }
    }

    @Override
    public void loadInterstitial() {
        if (interstitial != null) {
            interstitial.load();
        }else{
            AdsDebugHelper.LogE("No init Interstitial");
        }
    }

    @Override
    public void loadVideo() {
        // Only the standard controller reloads; the real-time controller has no load call here.
        if (video != null) {
            video.load();
        }else{
            AdsDebugHelper.LogE("No init Video");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // The result goes to each live interstitial slot and reward video controller in a fixed
        // order; the insert video and banner are not included.
        if (interstitial != null) {
            interstitial.onActivityResult(requestCode, resultCode, intent);
        }
        if (homeInterstitial != null) {
            homeInterstitial.onActivityResult(requestCode, resultCode, intent);
        }
        if (fixInterstitial != null) {
            fixInterstitial.onActivityResult(requestCode, resultCode, intent);
        }
        if (gameTimeInterstitial != null) {
            gameTimeInterstitial.onActivityResult(requestCode, resultCode, intent);
        }
        if (video != null) {
            video.onActivityResult(requestCode, resultCode, intent);
        }
        if (realTimeVideo != null) {
            realTimeVideo.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Every live controller is notified, but the method returns false whatever they do.
        if (banner != null) {
            banner.onBackPressed();
        }
        if (interstitial != null) {
            interstitial.onBackPressed();
        }
        if (homeInterstitial != null) {
            homeInterstitial.onBackPressed();
        }
        if (fixInterstitial != null) {
            fixInterstitial.onBackPressed();
        }
        if (gameTimeInterstitial != null) {
            gameTimeInterstitial.onBackPressed();
        }
        if (video != null) {
            video.onBackPressed();
        }
        if (realTimeVideo != null) {
            realTimeVideo.onBackPressed();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Context context,
            Configuration mConfiguration) {
        AdsDebugHelper.LogDByDebug( " onConfigurationChanged " + mConfiguration.orientation);

        // Only the interstitial slots get the new orientation; the banner, video and native
        // controllers are not told.
        if (interstitial != null) {
            interstitial.onConfigChanged(mConfiguration.orientation);
        }
        if (homeInterstitial != null) {
            homeInterstitial.onConfigChanged(mConfiguration.orientation);
        }
        if (fixInterstitial != null) {
            fixInterstitial.onConfigChanged(mConfiguration.orientation);
        }
        if (gameTimeInterstitial != null) {
            gameTimeInterstitial.onConfigChanged(mConfiguration.orientation);
        }
    }

    @Override
    public void pause(Context context) {
        if (banner != null) {
            banner.pause();
        }
        if (interstitial != null) {
            interstitial.pause();
        }
        if (homeInterstitial != null) {
            homeInterstitial.pause();
        }
        if (fixInterstitial != null) {
            fixInterstitial.pause();
        }
        if (gameTimeInterstitial != null) {
            gameTimeInterstitial.pause();
        }
        if (video != null) {
            video.pause();
        }
        if (realTimeVideo != null) {
            realTimeVideo.pause();
        }
        // Pauses only the latest native controller, not the older ones kept in nativeAdsList.
        if (nativeAd != null) {
            nativeAd.pause();
        }
    }


    @Override
    public void reSetConfig(Map<String, AdzConfig> adzConfigHashMap) {
        if (banner!= null) {
            // The banner config is cast and applied only when it is non-null.
            BannerAdConfig bannerAdConfig = (BannerAdConfig) DAUAdzManager.getInstance().getConfig(ConfigLoader.ADS_TYPE_BANNER);
            if (bannerAdConfig != null) {
                banner.reSetConfig(bannerAdConfig);
            }
        }

        if (interstitial!= null) {
            // The interstitial and video configs are passed on as returned, with no null check;
            // the index matches the slot's homeinters value.
            AdInterstitialConfig adInterstitialConfig = DAUAdzManager.getInstance().getIntersConfig(ConfigLoader.ADS_TYPE_INTERS, 0);
            interstitial.reSetConfig(adInterstitialConfig);
        }
        if (homeInterstitial!= null) {
            AdInterstitialConfig adInterstitialConfig = DAUAdzManager.getInstance().getIntersConfig(ConfigLoader.ADS_TYPE_INTERS, 1);
            homeInterstitial.reSetConfig(adInterstitialConfig);
        }
        if (fixInterstitial!= null) {
            AdInterstitialConfig adInterstitialConfig = DAUAdzManager.getInstance().getIntersConfig(ConfigLoader.ADS_TYPE_INTERS, 2);
            fixInterstitial.reSetConfig(adInterstitialConfig);
        }

        if (gameTimeInterstitial!= null) {
            AdInterstitialConfig adInterstitialConfig = DAUAdzManager.getInstance().getIntersConfig(ConfigLoader.ADS_TYPE_INTERS, 3);
            gameTimeInterstitial.reSetConfig(adInterstitialConfig);
        }


        if (video!= null) {
            AdConfig adConfig = DAUAdzManager.getInstance().getVideoConfig(ConfigLoader.ADS_TYPE_VIDEO, 0);
            video.reSetConfig(adConfig);
        }
        if (realTimeVideo != null) {
            // Uses the same video index 0 as the standard controller, because both serve the main
            // reward video slot.
            AdConfig adConfig = DAUAdzManager.getInstance().getVideoConfig(ConfigLoader.ADS_TYPE_VIDEO, 0);
            realTimeVideo.reSetConfig(adConfig);
        }
        if (insertVideo!= null) {
            AdConfig adConfig = DAUAdzManager.getInstance().getVideoConfig(ConfigLoader.ADS_TYPE_VIDEO, 1);
            insertVideo.reSetConfig(adConfig);
        }
        if (nativeAd != null) {
            // The native controller is refreshed with the "NATIVE_BIG" config, and only when that
            // lookup is non-null.
            AdPlatformConfig adPlatformConfig = (AdPlatformConfig) DAUAdzManager.getInstance().getNativeConfig(ConfigLoader.ADS_TYPE_NATIVE, "NATIVE_BIG");
            if (adPlatformConfig != null) {
                nativeAd.reSetConfig(adPlatformConfig);
            }
        }

        // The parent's handling runs after every live controller has been updated.
        super.reSetConfig(adzConfigHashMap);
    }

    @Override
    public void removeSplash(Context context) {
        if (splash != null) {
            splash.remove();
        }
    }

    @Override
    public void reportInsertVideoBack() {
        if (insertVideo != null) {
            insertVideo.reportVideoBack();
        }else{
            AdsDebugHelper.LogE("No init Insert Video");
        }
    }

    @Override
    public void reportInsertVideoClick() {
        if (insertVideo != null) {
            insertVideo.reportVideoClick();
        }else{
            AdsDebugHelper.LogE("No init Insert Video");
        }
    }

    @Override
    public void reportInsertVideoRequest() {
        if (insertVideo != null) {
            insertVideo.reportVideoRequest();
        }else{
            AdsDebugHelper.LogE("No init Insert Video");
        }
    }

    @Override
    public void reportVideoBack() {
        // When both video controllers exist, both receive the report; the log line depends only on
        // whether video is null.
        if (realTimeVideo != null) {
            realTimeVideo.reportVideoBack();
        }
        if (video != null) {
            video.reportVideoBack();
        }else{
            AdsDebugHelper.LogE("No init Video");
        }
    }

    @Override
    public void reportVideoClick() {
        if (realTimeVideo != null) {
            realTimeVideo.reportVideoClick();
        }
        if (video != null) {
            video.reportVideoClick();
        }else{
            AdsDebugHelper.LogE("No init Video");
        }
    }

    @Override
    public void reportVideoRequest() {
        if (realTimeVideo != null) {
            realTimeVideo.reportVideoRequest();
        }
        if (video != null) {
            video.reportVideoRequest();
        }else{
            AdsDebugHelper.LogE("No init Video");
        }
    }

    @Override
    public void requestNativeAds(AdPlatformConfig adConfig, int nativeLocation,Context context,
            NativeListener nativeListener) {
        // Each request builds a new controller, makes it the current nativeAd and appends it to
        // the list, so earlier controllers stay referenced until resume trims them.
        nativeAd = new NativeAdController(adConfig, context, nativeListener);
        nativeAd.requestAds(nativeLocation);
        nativeAdsList.add(nativeAd);
    }

    @Override
    public void resume(Context context) {
        if (banner != null) {
            banner.resume();
        }
        if (interstitial != null) {
            interstitial.resume();
        }
        if (homeInterstitial != null) {
            homeInterstitial.resume();
        }
        if (fixInterstitial != null) {
            fixInterstitial.resume();
        }
        if (gameTimeInterstitial != null) {
            gameTimeInterstitial.resume();
        }
        if (video != null) {
            video.resume();
        }
        if (realTimeVideo != null) {
            realTimeVideo.resume();
        }
        // Native ads are resumed last, through the trimming helper, so resume also drops all but
        // the three newest native controllers.
        setNativeAdsResume();
    }

    @Override
    public void showBanner(int bannerLocation) {
        AdsDebugHelper.LogE( "showBanner adPos : " + bannerLocation);
        if(banner==null){
            AdsDebugHelper.LogE("No init Banner");
            return;
        }
        // When the container already has children, the banner's view is detached from whatever
        // parent holds it, so the addView below does not throw for a child that already has a
        // parent.
        if(mBannerCantiner.getChildCount() > 0){//解决 banner 不能多次添加的问题
            if(banner.getAdView() != null && banner.getAdView().getParent()!= null){
                ((ViewGroup)(banner.getAdView().getParent())).removeView(banner.getAdView());
            }
        }
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Bottom is the default: location 1 keeps it, location 2 moves the banner to the top below
        // a status-bar margin, and any other value stays at the bottom with no margin.
        int verb = RelativeLayout.ALIGN_PARENT_BOTTOM;
        if (bannerLocation == 1) {//上 下位置判断
            verb = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if (bannerLocation == 2) {
            verb = RelativeLayout.ALIGN_PARENT_TOP;
            p.setMargins(0, mStatusBarHeight, 0, 0);
        }
        p.addRule(verb, RelativeLayout.TRUE);//容器层性上的布局位置,与父控件的上,下,左,右等对齐方式,true生效
        // -1 is the value of RelativeLayout.TRUE, so this rule is switched on just like the
        // alignment rule above.
        p.addRule(RelativeLayout.CENTER_IN_PARENT, -1);//在父容器中居中

        // The controller is shown first, and its ad view is attached to the container afterwards.
        banner.show();

        if (mBannerCantiner!= null) {
            mBannerCantiner.addView(banner.getAdView(), p);
        }
    }

    @Override
    public void showFixInterstitial(String location) {
        if (fixInterstitial != null) {
            AdsDebugHelper.LogE("showInterstitial 4 " );
            fixInterstitial.show();
        }else{
            AdsDebugHelper.LogE("No init Fix Interstitial");
        }
    }

    @Override
    public void showGameTimeInterstitial(String location) {
        if (gameTimeInterstitial != null) {
            AdsDebugHelper.LogE("showInterstitial 5 " );
            gameTimeInterstitial.show();
        }else{
            AdsDebugHelper.LogE("No init GameTime Interstitial");
        }
    }

    @Override
    public void showHomeInterstitial(String location) {
        if (homeInterstitial != null) {
            AdsDebugHelper.LogE("showInterstitial 3 " );
            homeInterstitial.show();
        }else{
            AdsDebugHelper.LogE("No init Home Interstitial");
        }
    }

    @Override
    public void showInsertVideo() {
        if (insertVideo != null) {
            insertVideo.show();
        }else{
            AdsDebugHelper.LogE("No init Insert Video");
        }
    }

    @Override
    public void showInterstitial(String location) {
        if (interstitial != null) {
            AdsDebugHelper.LogE("showInterstitial " );
            interstitial.show();
        }else{
            AdsDebugHelper.LogE("No init Interstitial");
        }
    }

    @Override
    public void showSplash(ViewGroup splashContiner,
            SplashAdConfig splashAdConfig, Context context,
            AdListener adListener) {
        // Each call replaces the stored splash, so pause, resume and remove act only on the newest
        // one.
        splash = new SplashAd(splashContiner, splashAdConfig, context, adListener);
        splash.show();
    }

    @Override
    public void showVideo() {
        // The real-time controller is shown if it exists, and video is then shown too if it
        // exists.
        if (realTimeVideo != null) {
            realTimeVideo.show();
        }
        if (video != null) {
            video.show();
        }else{
            AdsDebugHelper.LogE("No init Video");
        }
    }

    @Override
    public void stop(Context context) {
        // Closes the banner only; no other controller is stopped here.
        if (banner != null) {
            banner.close();
        }
    }




    /**
     * Set together with banner in initBanner; the showBanner overloads read it once banner is
     * non-null.
     */
    private ViewGroup mBannerCantiner;//最外层 banner 容器
    /**
     * Written only by initBanner under the portrait and margin condition; used as the top margin
     * for location 2.
     */
    private int mStatusBarHeight; // 状态栏高度
    /**
     * Threshold for the three-argument showBanner: a bannerTopY above it is read as this value
     * plus a bottom margin.
     */
    private final int bannerTopYLimit = 10000;



    @Override
    public void showBanner(int bannerLocation, boolean isHighMemorySDK) {
        // Same layout and re-attach steps as the one-argument overload; the only difference is
        // that isHighMemorySDK is passed to show.
        AdsDebugHelper.LogE( "showBanner adPos : "+bannerLocation);
        if(banner==null){
            AdsDebugHelper.LogE("No init Banner");
            return;
        }
        if(mBannerCantiner.getChildCount() > 0){//解决 banner 不能多次添加的问题
            if(banner.getAdView() != null && banner.getAdView().getParent()!= null){
                ((ViewGroup)(banner.getAdView().getParent())).removeView(banner.getAdView());
            }
        }
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int verb = RelativeLayout.ALIGN_PARENT_BOTTOM;
        if (bannerLocation == 1) {//上 下位置判断
            verb = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if (bannerLocation == 2) {
            verb = RelativeLayout.ALIGN_PARENT_TOP;
            p.setMargins(0, mStatusBarHeight, 0, 0);
        }
        p.addRule(verb, RelativeLayout.TRUE);//容器层性上的布局位置,与父控件的上,下,左,右等对齐方式,true生效
        p.addRule(RelativeLayout.CENTER_IN_PARENT, -1);//在父容器中居中

        banner.show(isHighMemorySDK);

        if (mBannerCantiner!= null) {
            mBannerCantiner.addView(banner.getAdView(), p);
        }
    }

    @Override
    public void showBanner(int bannerLocation, boolean isHighMemorySDK, int bannerTopY ) {
        AdsDebugHelper.LogE( "showBanner adPos : "+bannerLocation+" isHighMemorySDK:"+isHighMemorySDK+" mBannerTopY:"+bannerTopY);
        // Example: bannerTopY 10120 gives a bottom margin of 120, while 10000 or less gives 0; the
        // margin is applied only for location 1.
        int bottom = 0;//在父窗口中 加上外间距
        if(bannerTopY > bannerTopYLimit){
            bottom = bannerTopY - bannerTopYLimit;
            AdsDebugHelper.LogE( "使用 mBannerTopY ");
        }else{
            AdsDebugHelper.LogE( "不使用 mBannerTopY ");
        }

        // The margin is worked out before the banner null check, so with no banner it is computed
        // and dropped.
        if(banner ==null ){
            AdsDebugHelper.LogE("No init Banner");
            return;
        }
        if(mBannerCantiner.getChildCount() > 0){//解决 banner 不能多次添加的问题
            if(banner.getAdView() != null && banner.getAdView().getParent()!= null){
                ((ViewGroup)(banner.getAdView().getParent())).removeView(banner.getAdView());
            }
        }
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int verb = RelativeLayout.ALIGN_PARENT_BOTTOM;
        if (bannerLocation == 1) {//上 下位置判断
            verb = RelativeLayout.ALIGN_PARENT_BOTTOM;
            // Raises the bottom-aligned banner by the computed margin in pixels.
            p.setMargins(0, 0, 0, bottom);
        } else if (bannerLocation == 2) {
            verb = RelativeLayout.ALIGN_PARENT_TOP;
            // A top banner ignores bannerTopY and uses the status bar margin as the other
            // overloads do.
            p.setMargins(0, mStatusBarHeight, 0, 0);
        }
        p.addRule(verb, RelativeLayout.TRUE);//容器层性上的布局位置,与父控件的上,下,左,右等对齐方式,true生效
        p.addRule(RelativeLayout.CENTER_IN_PARENT, -1);//在父容器中居中
        banner.show(isHighMemorySDK);
        if (mBannerCantiner!= null) {
            mBannerCantiner.addView(banner.getAdView(), p);
        }
    }

    @Override
    public ViewGroup getBannerCantiner() { // 获取banner容器
        return mBannerCantiner;
    }

}
