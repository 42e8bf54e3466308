/*
 * Routes each ad placement to a platform adapter registered by name. The placements are banner,
 * regular and insert video, four interstitial kinds, cold and hot splash, and native. Configs are
 * read from a local file at startup and replaced whenever the network config manager reports a
 * change; every registered adapter is then handed the new map, and video and interstitials reload.
 * Each init method finds its placement's config by ad type and a sub-type flag, checks the request
 * cap in AdsCountManager, and resolves an adapter from the config's union type. It stores that
 * adapter in a field, and the later show, load, ready and report calls use that field, doing
 * nothing while it is null. Lifecycle calls fan out to every registered adapter, so
 * initManagerClass must supply the adapters before initApplication and the init methods, or every
 * lookup returns null.
 */
package ads.dau.manager;

import ads.dau.config.AdConfig;
import ads.dau.config.AdInterstitialConfig;
import ads.dau.config.AdPlatformConfig;
import ads.dau.config.AdmobChildConfig;
import ads.dau.config.AdzConfig;
import ads.dau.config.BannerAdConfig;
import ads.dau.config.SplashAdConfig;
import ads.dau.listener.AdListener;
import ads.dau.listener.AdsCallback;
import ads.dau.listener.BannerCallback;
import ads.dau.listener.NativeListener;
import ads.dau.listener.VideoCallback;

import ads.debug.AdsCountManager;
import ads.debug.AdsDebugHelper;
import ads.debug.AdsShowController;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.common.common.BaseActivityHelper;
import com.common.common.ConstantLookup;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.NumberParser;
import com.common.common.utils.SharedPreferencesUtil;

import com.jh.configmanager.ConfigLoader;
import com.jh.configmanager.NetConfigManager;
import com.jh.manager.AdsManagerAdapter;

import gson.config.bean.local.AdzTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DAUAdzManager {

    /**
     * Adapter picked for each placement by its init method (the banner's also by setBannerDstY).
     * Each stays null until a matching config passes its checks, and the show, load, ready and
     * report calls for that placement are skipped while it is null.
     */
    AdsManagerAdapter bannerManager = null;
    AdsManagerAdapter interstitialManager = null;
    AdsManagerAdapter splashManager = null;
    AdsManagerAdapter videoManager = null;
    AdsManagerAdapter homeInterstitialManager = null;
    public AdsManagerAdapter fixIntersManger = null;
    public AdsManagerAdapter gameTimeIntersManger = null;
    AdsManagerAdapter insertVideoManager = null;

    /**
     * Last banner position given to setBannerDstY, clamped so it is never negative.
     */
    public int mBannerDstY;

    /**
     * Created lazily by getInstance and reset to null by onDestroy, so the first getInstance after
     * a destroy builds a fresh object with empty maps.
     */
    static DAUAdzManager instance = null;
    NetConfigManager netConfigManager;

    public String appId = "";
    public String adsUpMoreDtl = "0";
    public String cfgVer = "";
    public String chanl_TestAB = "";
    public String storeUrl = "";
    public String category = "";
    public List<AdzTag> adzTag = null;
    public HashMap<Integer, AdzTag> adzMap = new HashMap<>();

    /**
     * Placement configs keyed by a string from ConfigLoader. Every lookup below scans the values,
     * so when several entries match the same criteria the winner depends on the map's iteration
     * order.
     */
    public Map<String, AdzConfig> adzConfigs = new HashMap<>();
    public Map<String, AdmobChildConfig> admobChildConfigs = new HashMap<>();
    public boolean isGameFirstSceneLoad = false;

    private RelativeLayout hotSplashRootView;

    /**
     * Adapters keyed by the *_MANAGER names below. initManagerClass replaces the whole map, and
     * every lifecycle fan-out method iterates it.
     */
    private HashMap<String , AdsManagerAdapter> mManagerMap = new HashMap<>();
    /**
     * Adapter classes keyed by name; this class only stores the map and hands it back.
     */
    private HashMap<String , List<Class<?>>> mAdapterMap = new HashMap<>();

    /**
     * The outer null test skips locking once the instance exists; the inner test stops two threads
     * that both saw null from creating two instances.
     */
    public static DAUAdzManager getInstance() {

        if (instance == null) {

            synchronized (DAUAdzManager.class) {

                if (instance == null) {

                    instance = new DAUAdzManager();
                }
            }
        }

        return instance;
    }

    /**
     * Maps a config's union type to a registered adapter: 0 Adv_MANAGER, 1 ADMOB_MANAGER, 2
     * GDT_MANAGER, 3 MAX_MANAGER, 5 IRONSOURCE_MANAGER, 6 TRADPLUS_MANAGER. Any other value, such
     * as 4, and any name absent from mManagerMap give null, which each caller checks before use.
     */
    private AdsManagerAdapter getAdsManager(int type) {
        switch (type) {
            case 0:
                return getAdsManagerAdapter(Adv_MANAGER);
            case 1:
                return getAdsManagerAdapter(ADMOB_MANAGER);
            case 2:
                return getAdsManagerAdapter(GDT_MANAGER);
            case 3:
                return getAdsManagerAdapter(MAX_MANAGER);
            case 5:
                return getAdsManagerAdapter(IRONSOURCE_MANAGER);
            case 6:
                return getAdsManagerAdapter(TRADPLUS_MANAGER);
        }
        return null;
    }

    /**
     * The Volley queue and NetConfigManager get the application context, so they do not hold the
     * calling activity. ReqRotaConfig starts the request, and the listener registered afterwards
     * runs on each config change.
     */
    void initConfigManager(Context context) {

        RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
        netConfigManager = new NetConfigManager(context.getApplicationContext(), queue);
        netConfigManager.ReqRotaConfig();
        netConfigManager.setConfigChangeListener(new NetConfigManager.ConfigChangeListener() {
            @Override
            public void onConfigChange() {
                adzConfigs = ConfigLoader.getInstance().loadConfig(context);
                AdsReporter.getInstance().setReportParams(context);
                AdsDebugHelper.LogDForConfig("onConfigChange adzConfigs : " + adzConfigs);
                reSetConfig();
                resetSpaceTime();
                loadVideo();
                loadInterstitial();
            }

            // Pushes the new map to every registered adapter, not only to those currently assigned
            // to a placement.
            private void reSetConfig() {
                Collection<AdsManagerAdapter> adsManagerAdapters = mManagerMap.values();
                for (AdsManagerAdapter adsAdapter : adsManagerAdapters) {
                    adsAdapter.reSetConfig(adzConfigs);
                }
            }
        });


    }

    /**
     * Does nothing until initConfigManager has created the network config manager, and again after
     * onDestroy nulls it.
     */
    private void resetSpaceTime() {

        if (netConfigManager != null) {
            netConfigManager.resetSpaceTime();
        }
    }

    public NetConfigManager getDAUNetConfig() {
        return netConfigManager;
    }


    /**
     * Falls back to an empty map when there is no local config file, so the lookup loops below
     * find nothing instead of failing on null.
     */
    void loadLocalConfig(Context context) {

        adzConfigs = ConfigLoader.getInstance().loadConfig(context);
        AdsDebugHelper.LogDForConfig("loadLocalConfig adzConfigs : " + adzConfigs);

        if (adzConfigs == null) {
            AdsDebugHelper.LogDForConfig("没有配置本地配置文件");
            adzConfigs = new HashMap<>();
        }

    }

    private void startSynNumUtil(Application application) {

        AdsCountManager.getInstance().initUtil(application);
    }

    public void stopSynNetConfig() {

    }

    /**
     * Matches native entries by ad type plus a code that the entry's adzCode contains;
     * requestNativeAds passes the placement name as that code. Returns the first match in
     * iteration order, or null.
     */
    public AdzConfig getNativeConfig(int type, String code) {

        AdzConfig myAdzConfig = null;
        Map<String, AdzConfig> adzConfigs = getInstance().adzConfigs;

        for (AdzConfig adzConfig : adzConfigs.values()) {

            if (type == adzConfig.adzType && adzConfig.adzCode.contains(code)) {

                myAdzConfig = adzConfig;
                break;
            }
        }

        return myAdzConfig;
    }

    /**
     * videotype 0 selects the regular video used by initVideo and 1 the insert video used by
     * initInsertVideo. Only entries that are AdConfig instances are considered.
     */
    public AdConfig getVideoConfig(int type, int videotype) {

        AdConfig myAdzConfig = null;
        Map<String, AdzConfig> adzConfigs = getInstance().adzConfigs;

        for (AdzConfig adzConfig : adzConfigs.values()) {

            if (type == adzConfig.adzType && adzConfig instanceof AdConfig) {

                AdConfig videoConfig = (AdConfig) adzConfig;

                if (videoConfig.videotype == videotype) {

                    myAdzConfig = videoConfig;
                    break;
                }
            }
        }

        return myAdzConfig;
    }

    /**
     * homeinters selects the interstitial kind: 0 regular, 1 home, 2 fixed-time, 3 game-time.
     * These match the four blocks of initInterstitial.
     */
    public AdInterstitialConfig getIntersConfig(int type, int homeinters) {

        AdInterstitialConfig myAdzConfig = null;
        Map<String, AdzConfig> adzConfigs = getInstance().adzConfigs;

        for (AdzConfig adzConfig : adzConfigs.values()) {

            if (type == adzConfig.adzType && adzConfig instanceof AdInterstitialConfig) {

                AdInterstitialConfig homeinter = (AdInterstitialConfig) adzConfig;

                if (homeinter.homeinters == homeinters) {

                    myAdzConfig = homeinter;
                    break;
                }
            }
        }

        return myAdzConfig;
    }

    /**
     * hotsplash 0 selects the cold-start splash used by showSplashDelay; 1 selects the hot splash
     * used by hasHotSplash, showHomeAds and showHotSplash.
     */
    public SplashAdConfig getSplashConfig(int type, int hostsplash) {

        SplashAdConfig myAdzConfig = null;
        Map<String, AdzConfig> adzConfigs = getInstance().adzConfigs;

        for (AdzConfig adzConfig : adzConfigs.values()) {

            if (type == adzConfig.adzType && adzConfig instanceof SplashAdConfig) {

                SplashAdConfig splashConfig = (SplashAdConfig) adzConfig;

                if (splashConfig.hotsplash == hostsplash) {

                    myAdzConfig = splashConfig;
                    break;
                }
            }
        }

        return myAdzConfig;
    }

    /**
     * Returns the first config of the type, ignoring sub-type flags. For types with several
     * entries (video, interstitial, splash), which one comes back depends on iteration order.
     */
    public AdzConfig getConfig(int adzType) {

        AdzConfig myAdzConfig = null;
        Map<String, AdzConfig> adzConfigs = getInstance().adzConfigs;

        for (AdzConfig adzConfig : adzConfigs.values()) {

            if (adzType == adzConfig.adzType) {

                myAdzConfig = adzConfig;
                break;
            }
        }

        return myAdzConfig;
    }

    /**
     * Reset period of the type's config, parsed from the string resetPeriod; 0 when the type has
     * no config.
     */
    public int getCalculationDays(int adzType) {

        int calculationDays = 0;

        AdzConfig myAdzConfig = getInstance().getConfig(adzType);
        if (myAdzConfig != null) {

            calculationDays = NumberParser.toInt(myAdzConfig.resetPeriod);
        }

        return calculationDays;
    }

    /**
     * timesShow of the type's config; 0 when the type has no config.
     */
    public int getCalculationTimes(int adzType) {

        int calculationTimes = 0;

        AdzConfig myAdzConfig = getInstance().getConfig(adzType);
        if (myAdzConfig != null) {

            calculationTimes = myAdzConfig.timesShow;
        }

        return calculationTimes;
    }

    // Shortest interstitial/video time limit above 4, in seconds; 1200 when none is set
    public int getConfigRateSpaceTime() {

        // loadConfig can return null, as loadLocalConfig shows, and onConfigChange stores its
        // result as is, so the map itself may be null here.
        if (adzConfigs == null) {

            return 1200;
        }

        int intersSpaceTime = 0;

        AdzConfig intersConfig = getInstance().getConfig(ConfigLoader.ADS_TYPE_INTERS);
        // A limit of 4.0 or less counts as unset. Example: inters 10 and video 6 give 600 and 360
        // seconds, and with both non-zero the minimum, 360, is returned. Inters 10 and video 3
        // leave only 600 set.
        if (intersConfig != null && intersConfig.timeLimit > 4.0) {

            intersSpaceTime = NumberParser.toInt(intersConfig.timeLimit) * 60;
        }

        int videoSpaceTime = 0;

        AdzConfig videoConfig = getInstance().getConfig(ConfigLoader.ADS_TYPE_VIDEO);
        if (videoConfig != null && videoConfig.timeLimit > 4.0) {

            videoSpaceTime = NumberParser.toInt(videoConfig.timeLimit) * 60;
        }

        if (intersSpaceTime == 0 && videoSpaceTime == 0) {

            return 1200;
        }

        if (intersSpaceTime != 0 && videoSpaceTime != 0) {

            return Math.min(intersSpaceTime, videoSpaceTime);
        }

        // Exactly one value is non-zero here, so max returns it; for example max(600, 0) gives
        // 600.
        return Math.max(intersSpaceTime, videoSpaceTime);
    }

    /**
     * Returns the config's own list object, so changes made by the caller show up in the config.
     * Gives a new empty list when the type has no config.
     */
    public List<String> getEcpmLevels(int adzType) {

        List<String> ecpmLevels = new ArrayList<>();

        AdzConfig myAdzConfig = getInstance().getConfig(adzType);
        if (myAdzConfig != null) {

            ecpmLevels = myAdzConfig.ecpmLevels;
        }

        return ecpmLevels;
    }

    /**
     * All show-permission checks are delegated to AdsShowController with the arguments unchanged.
     */
    public boolean canShowSplash(String applocation) {

        return AdsShowController.getInstance().canShowSplash(applocation);
    }

    public boolean canShowBanner() {

        return AdsShowController.getInstance().canShowBanner();
    }

    public boolean canShowInsertVideo(Context context) {

        return AdsShowController.getInstance().canShowInsertVideo(context);
    }

    public boolean canShowVideo(Context context) {

        return AdsShowController.getInstance().canShowVideo(context);
    }

    public boolean canShowIntertitial(Context context, String location, String type) {

        return AdsShowController.getInstance().canShowIntertitial(context, location, type);
    }

    public boolean canShowNative(Context context) {

        return AdsShowController.getInstance().canShowNative(context);
    }

    /**
     * Order: the local config comes first so adzConfigs is usable before the network answers. Then
     * the network config, count syncing and report params are set up, and finally each registered
     * adapter's initApplication runs. Adapters registered after this call never receive it.
     */
    public void initApplication(Application application) {

        loadLocalConfig(application);
        initConfigManager(application);
        startSynNumUtil(application);

        AdsReporter.getInstance().setReportParams(application.getBaseContext());

        Collection<AdsManagerAdapter> adsManagers = mManagerMap.values();
        for (AdsManagerAdapter adsAdapter : adsManagers) {
            adsAdapter.initApplication(application);
        }
    }

    /**
     * The banner-type config must be a BannerAdConfig because of the cast. Unlike video,
     * interstitial, splash and native, no request cap is checked. Nothing happens when no adapter
     * is registered for the config's union type.
     */
    public void initBanner(Context context, BannerCallback bannerCallback) {

        BannerAdConfig bannerAdConfig = (BannerAdConfig) getConfig(ConfigLoader.ADS_TYPE_BANNER);

        AdsDebugHelper.LogDByDebug("initBanner adzConfig : " + bannerAdConfig);

        if (bannerAdConfig != null) {

            bannerManager = getAdsManager(bannerAdConfig.adzUnionType);

            AdsDebugHelper.LogDByDebug(" bannerManger ： " + bannerManager);

            if (bannerManager != null) {

                bannerManager.initBanner(bannerAdConfig, context, bannerCallback);
            }

        } else {

            AdsDebugHelper.LogDByDebug("服务器没有配置banner");
        }
    }

    /**
     * Runs only when a videotype 0 config exists and AdsCountManager allows more requests for it.
     * Otherwise videoManager keeps its previous value, which is null on the first call.
     */
    public void initVideo(Context context, VideoCallback admobCallback) {

        AdConfig adzConfig = getVideoConfig(ConfigLoader.ADS_TYPE_VIDEO, 0);

        AdsDebugHelper.LogDByDebug("initVideo adzConfig : " + adzConfig);

        if (adzConfig != null && AdsCountManager.getInstance().canBaseConfigReqMaxNum(adzConfig)) {

            videoManager = getAdsManager(adzConfig.adzUnionType);

            AdsDebugHelper.LogDByDebug("videoManger ： " + videoManager);

            if (videoManager != null) {

                videoManager.initVideo(adzConfig, context, admobCallback);
            }

        } else {

            AdsDebugHelper.LogDByDebug("服务器没有配置 video");
        }
    }

    /**
     * Four independent blocks, one for each homeinters value from 0 to 3, each gated by the
     * request cap and all sharing the same adsCallback. A block that fails its checks leaves its
     * field unchanged, so an adapter picked by an earlier call stays in use.
     */
    public void initInterstitial(Context context, AdsCallback adsCallback) {

        AdInterstitialConfig adzConfig = getIntersConfig(ConfigLoader.ADS_TYPE_INTERS, 0);

        AdsDebugHelper.LogDByDebug("initInterstitial adzConfig : " + adzConfig);

        if (adzConfig != null && AdsCountManager.getInstance().canBaseConfigReqMaxNum(adzConfig)) {

            interstitialManager = getAdsManager(adzConfig.adzUnionType);

            if (interstitialManager != null) {

                AdsDebugHelper.LogDByDebug("服务器配置了 inters");
                interstitialManager.initInterstitial(adzConfig, context, adsCallback);
            }
        }


        AdInterstitialConfig homeInterAdzConfig = getIntersConfig(ConfigLoader.ADS_TYPE_INTERS, 1);
        AdsDebugHelper.LogDByDebug("initInterstitial homeInterAdzConfig : " + homeInterAdzConfig);
        if (homeInterAdzConfig != null && AdsCountManager.getInstance().canBaseConfigReqMaxNum(homeInterAdzConfig)) {

            homeInterstitialManager = getAdsManager(homeInterAdzConfig.adzUnionType);

            if (homeInterstitialManager != null) {

                AdsDebugHelper.LogDByDebug("服务器配置了 home插屏");
                homeInterstitialManager.initHomeInterstitial(homeInterAdzConfig, context, adsCallback);
            }
        }


        AdInterstitialConfig fixInterAdzConfig = getIntersConfig(ConfigLoader.ADS_TYPE_INTERS, 2);
        AdsDebugHelper.LogDByDebug("initInterstitial fixInterAdzConfig : " + fixInterAdzConfig);
        if (fixInterAdzConfig != null
                && AdsCountManager.getInstance().canBaseConfigReqMaxNum(fixInterAdzConfig)) {

            // The fixed-time interstitial also needs isFixShowInters, which depends on the
            // fix_show_inters online parameter and the AppLocation and organic checks.
            if (isFixShowInters(context)) {

                fixIntersManger = getAdsManager(fixInterAdzConfig.adzUnionType);

                if (fixIntersManger != null) {

                    AdsDebugHelper.LogDByDebug("服务器配置了 定时插屏");
                    fixIntersManger.initFixInterstitial(fixInterAdzConfig, context, adsCallback);
                }
            }
        }

        AdInterstitialConfig gameTimeInterAdzConfig = getIntersConfig(ConfigLoader.ADS_TYPE_INTERS, 3);
        AdsDebugHelper.LogDByDebug("initInterstitial gameTimeInterAdzConfig : " + gameTimeInterAdzConfig);
        if (gameTimeInterAdzConfig != null
                && AdsCountManager.getInstance().canBaseConfigReqMaxNum(gameTimeInterAdzConfig)) {

            gameTimeIntersManger = getAdsManager(gameTimeInterAdzConfig.adzUnionType);

            if (gameTimeIntersManger != null) {

                AdsDebugHelper.LogDByDebug("服务器配置了 游戏定时插屏");
                gameTimeIntersManger.initGameTimeInterstitial(gameTimeInterAdzConfig, context, adsCallback);
            }
        }
    }

    /**
     * Same steps as initVideo, but for the videotype 1 entry, and the adapter goes into
     * insertVideoManager.
     */
    public void initInsertVideo(Context context, VideoCallback admobCallback) {

        AdConfig adzConfig = getVideoConfig(ConfigLoader.ADS_TYPE_VIDEO, 1);

        AdsDebugHelper.LogDByDebug("initInsertVideo adzConfig : " + adzConfig);

        if (adzConfig != null && AdsCountManager.getInstance().canBaseConfigReqMaxNum(adzConfig)) {

            insertVideoManager = getAdsManager(adzConfig.adzUnionType);

            AdsDebugHelper.LogDByDebug("insertVideoManger ： " + insertVideoManager);

            if (insertVideoManager != null) {

                insertVideoManager.initInsertVideo(adzConfig, context, admobCallback);
            }

        } else {

            AdsDebugHelper.LogDByDebug("服务器没有配置 insertVideo");
        }
    }

    /**
     * The flag is set before the adapters are notified, so anything that reads it during their
     * calls already sees true.
     */
    public void initInGameFirstSceneLoadEnd(Context context) {

        isGameFirstSceneLoad = true;
        Collection<AdsManagerAdapter> adsManagers = mManagerMap.values();
        for (AdsManagerAdapter adsAdapter : adsManagers) {
            adsAdapter.initInGameFirstSceneLoadEnd(context);
        }
    }


    /**
     * Only the adapter registered as Adv_MANAGER receives StarActResume and StarActPause; the call
     * does nothing when that adapter is absent.
     */
    public void StarActResume() {
        AdsManagerAdapter adsManager = this.getAdsManagerAdapter(Adv_MANAGER);
        if (adsManager != null) {
            adsManager.StarActResume();
        }
    }


    public void StarActPause() {
        AdsManagerAdapter adsManager = this.getAdsManagerAdapter(Adv_MANAGER);
        if (adsManager != null) {
            adsManager.StarActPause();
        }
    }

    /**
     * Forwards to every registered adapter in the map's iteration order.
     */
    public void initAds(Context context) {

        Collection<AdsManagerAdapter> adsManagers = mManagerMap.values();
        for (AdsManagerAdapter adsAdapter : adsManagers) {
            adsAdapter.initAds(context);
        }
    }

    public void startRquestAds(Context context) {

        Collection<AdsManagerAdapter> adsManagers = mManagerMap.values();
        for (AdsManagerAdapter adsAdapter : adsManagers) {
            adsAdapter.startRquestAds(context);
        }
    }

    /**
     * Hands off straight to showSplashDelay; no delay is added here.
     */
    public void showSplash(ViewGroup relativeLayout, final Context context, final AdListener adListener) {

        showSplashDelay(relativeLayout, context, adListener);
    }

    /**
     * The caller's listener gets onReceiveAdFailed when there is no splash config, the request
     * cap is reached or no manager is registered for it, so it can continue without an ad.
     */
    private void showSplashDelay(ViewGroup relativeLayout, final Context context, final AdListener adListener) {

        SplashAdConfig adzConfig = getSplashConfig(ConfigLoader.ADS_TYPE_SPLASH, 0);
        AdsDebugHelper.LogDByDebug("showSplashDelay adzConfig : " + adzConfig);
        if (adzConfig != null && AdsCountManager.getInstance().canBaseConfigReqMaxNum(adzConfig)) {

            // The cold and hot splash paths share splashManager, so removeSplash calls whichever
            // adapter was set last.
            splashManager = getAdsManager(adzConfig.adzUnionType);

            if (splashManager != null) {

                splashManager.showSplash(relativeLayout, adzConfig, context, adListener);
            } else if (adListener != null) {

                adListener.onReceiveAdFailed("splash manager not registered");
            }
        } else {

            AdsDebugHelper.LogDByDebug("服务器没有配置 splash");

            if (adListener != null) adListener.onReceiveAdFailed("服务器没有配置 splash");
        }
    }

    /**
     * True whenever a hotsplash 1 config exists. It checks neither the request cap nor whether an
     * adapter is registered, so showHotSplash may still show nothing.
     */
    public boolean hasHotSplash() {

        SplashAdConfig adzConfig = getSplashConfig(ConfigLoader.ADS_TYPE_SPLASH, 1);
        AdsDebugHelper.LogDByDebug("hasHotSplash splashConfig : " + adzConfig);

        return adzConfig != null;
    }

    /**
     * Chooses between hot splash and home interstitial. The first branch needs both a hot-splash
     * config and an already initialized homeInterstitialManager. With priority 1 or below, the hot
     * splash goes first through HomeSplashCallback, which falls back to the home interstitial if
     * the splash fails before showing. With a higher priority, the home interstitial shows if
     * ready, otherwise the hot splash with the caller's listener unwrapped.
     */
    public void showHomeAds(final Context context, final AdListener adListener) {

        SplashAdConfig splashConfig = getSplashConfig(ConfigLoader.ADS_TYPE_SPLASH, 1);

        AdsDebugHelper.LogDByDebug("showHomeAds splashConfig : " + splashConfig);

        if (splashConfig != null && homeInterstitialManager != null) { // 服务器同时配置了 热开屏、home插屏

            AdsDebugHelper.LogDByDebug("showHomeAds splashConfig.priority : " + splashConfig.priority);

            if (splashConfig.priority <= 1) {

                AdsDebugHelper.LogDByDebug("服务器配热开屏、home插屏，热开屏优先");

                splashManager = getAdsManager(splashConfig.adzUnionType);

                if (splashManager != null) {

                    // Reset before each attempt, so a show recorded by an earlier hot splash does
                    // not block this attempt's failure fallback.
                    splashShow = false;
                    final AdListener homeSplashCallback = new HomeSplashCallback(this, adListener, context);
                    addHosSplashContainer(context);
                    splashManager.showSplash(hotSplashRootView, splashConfig, context, homeSplashCallback);
                }

            } else {

                AdsDebugHelper.LogDByDebug("服务器配热开屏、home插屏，home插屏优先");

                if (!homeInterstitialManager.isHomeInterstitialReady("home")) {

                    splashManager = getAdsManager(splashConfig.adzUnionType);

                    if (splashManager != null) {

                        addHosSplashContainer(context);
                        splashManager.showSplash(hotSplashRootView, splashConfig, context, adListener);
                    }
                } else {

                    // adListener is not passed on here or in the home-only branch below; the home
                    // interstitial adapter holds only the callback given to initInterstitial.
                    showHomeInterstitial("home");
                }
            }

        } else if (splashConfig != null) { // 服务器只支持了 热开屏

            AdsDebugHelper.LogDByDebug("服务器配热开屏");

            splashManager = getAdsManager(splashConfig.adzUnionType);
            if (splashManager != null) {

                addHosSplashContainer(context);
                splashManager.showSplash(hotSplashRootView, splashConfig, context, adListener);
            }

        } else if (homeInterstitialManager != null) { // 服务器只支持了 home插屏

            AdsDebugHelper.LogDByDebug("服务器配home插屏");

            showHomeInterstitial("home");

        } else { // 服务器没有支持

            AdsDebugHelper.LogDByDebug("服务器没有配置热splash ，也没有配home插屏");

            if (adListener != null) adListener.onReceiveAdFailed("服务器没有配置热splash ，也没有配home插屏");
        }
    }

    /**
     * Shows only the hot splash, with no home-interstitial fallback. When the config or its
     * adapter is missing, nothing is shown and no listener is called.
     */
    public void showHotSplash(final Context context, final AdListener adListener) {

        AdsDebugHelper.LogDByDebug("showHotSplash ");

        SplashAdConfig splashConfig = getSplashConfig(ConfigLoader.ADS_TYPE_SPLASH, 1);

        AdsDebugHelper.LogDByDebug("showHotSplash splashConfig : " + splashConfig);

        if (splashConfig != null) {

            splashManager = getAdsManager(splashConfig.adzUnionType);

            if (splashManager != null) {

                addHosSplashContainer(context);
                splashManager.showSplash(hotSplashRootView, splashConfig, context, adListener);
            }

        }
    }

    /**
     * The context must be an Activity because of the cast. The container is reused across calls.
     * Consuming every touch keeps taps from reaching the views underneath. Any earlier parent is
     * detached first, since a View can have only one parent and adding it again would throw.
     */
    private void addHosSplashContainer(Context context) {

        if (hotSplashRootView == null) {
            hotSplashRootView = new RelativeLayout(context);
        }
        hotSplashRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        RelativeLayout.LayoutParams lp
                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup parent = (ViewGroup) hotSplashRootView.getParent();
        if (parent != null) {
            parent.removeView(hotSplashRootView);
        }
        ((Activity) context).addContentView(hotSplashRootView, lp);
    }

    /**
     * HomeSplashCallback.onShowAd sets this true and showHomeAds sets it false before a hot-splash
     * attempt; while it is true, HomeSplashCallback ignores failures.
     */
    boolean splashShow = false;

    /**
     * Keys into mManagerMap used by getAdsManager and the StarAct methods; the map given to
     * initManagerClass must use these strings.
     */
    static final String GDT_MANAGER = "DAUAdsManagerGDT";
    static final String IRONSOURCE_MANAGER = "DAUAdsManagerIronsource";
    static final String Adv_MANAGER = "DAUAdsManagerADV";
    static final String ADMOB_MANAGER = "DAUAdsManagerAdmob";
    static final String MAX_MANAGER = "DAUAdsManagerMAX";
    static final String TRADPLUS_MANAGER = "DAUAdsManagerTradplus";
    /**
     * Value of isInterstitialReady's second argument that routes to the game-time interstitial.
     */
    private static final String GAME_TIME_INTERS_TYPE = "1";


    /**
     * Nulling the field makes the next addHosSplashContainer build a new container.
     * onDestroySplash runs even when there was no container.
     */
    public void removeHotSplash(Context context) {

        AdsDebugHelper.LogDByDebug("removeHotSplash  ");
        if (hotSplashRootView != null) {
            hotSplashRootView.removeAllViews();
            ViewGroup parent = (ViewGroup) hotSplashRootView.getParent();
            if (parent != null) {
                parent.removeView(hotSplashRootView);
            }
            hotSplashRootView = null;
        }

        this.onDestroySplash(context);
    }


    /**
     * First asks the adapter of the last splash shown, cold or hot, to remove it, then clears the
     * hot-splash container and the extra decor views.
     */
    public void removeSplash(Context context) {

        if (splashManager != null) {

            splashManager.removeSplash(context);
        }

        removeHotSplash(context);
    }

    /**
     * Removes every decor-view child after index 0, whoever added it; with 3 children, indices 1
     * and 2 go and only the first stays. Exceptions, such as a non-Activity context failing the
     * cast, are caught and logged, so callers never see them.
     */
    public void onDestroySplash(Context context) {

        try {
            ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            if (rootView != null && rootView.getChildCount() > 1) {

                AdsDebugHelper.LogDByDebug("onDestroySplash  ");
                rootView.removeViews(1, rootView.getChildCount() - 1);
            }
        } catch (Exception e) {
            AdsDebugHelper.LogDByDebug("onDestroySplash e.getMessage() : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The video calls below act only on the adapter picked by initVideo; before that they do
     * nothing or return false.
     */
    public void showVideo(String videoVideo) {

        if (videoManager != null) {

            videoManager.showVideo(videoVideo);
        }
    }

    public void showVideo() {

        if (videoManager != null) {

            videoManager.showVideo();
        }
    }

    public boolean isVideoReady() {

        if (videoManager != null) {

            return videoManager.isVideoReady();
        }

        return false;
    }

    public void loadVideo() {

        if (videoManager != null) {

            videoManager.loadVideo();
        }
    }

    /**
     * The insert-video calls work the same way through insertVideoManager, which initInsertVideo
     * sets.
     */
    public void showInsertVideo(String position_ID) {

        if (insertVideoManager != null) {

            insertVideoManager.showInsertVideo(position_ID);
        }
    }

    public void showInsertVideo() {

        if (insertVideoManager != null) {

            insertVideoManager.showInsertVideo();
        }
    }

    public boolean isInsertVideoReady() {

        if (insertVideoManager != null) {

            return insertVideoManager.isInsertVideoReady();
        }

        return false;
    }

    public void loadInsertVideo() {

        if (insertVideoManager != null) {

            insertVideoManager.loadInsertVideo();
        }
    }

    /**
     * Reloads each interstitial kind whose adapter initInterstitial picked; onConfigChange calls
     * this after every config update.
     */
    public void loadInterstitial() {

        if (interstitialManager != null) {

            interstitialManager.loadInterstitial();
        }

        if (homeInterstitialManager != null) {

            homeInterstitialManager.loadHomeInterstitial();
        }

        if (fixIntersManger != null) {

            fixIntersManger.loadFixInterstitial();
        }

        if (gameTimeIntersManger != null) {

            gameTimeIntersManger.loadGameTimeInterstitial();
        }
    }

    /**
     * The show methods below do nothing when their adapter is null, and no listener is told.
     */
    public void showInterstitial(String adsName) {

        AdsDebugHelper.LogDByDebug("showInterstitial location ： " + adsName);

        if (interstitialManager != null) {

            interstitialManager.showInterstitial(adsName);
        }
    }

    public void showHomeInterstitial(String adsName) {

        AdsDebugHelper.LogDByDebug("showHomeInterstitial location ： " + adsName);

        if (homeInterstitialManager != null) {

            homeInterstitialManager.showHomeInterstitial(adsName);
        }
    }

    public void showFixInterstitial(String adsName) {

        AdsDebugHelper.LogDByDebug("showFixInterstitial location ： " + adsName);

        if (fixIntersManger != null) {

            fixIntersManger.showFixInterstitial(adsName);
        }
    }

    public void showGameTimeInterstitial(String adsName) {

        AdsDebugHelper.LogDByDebug("showGameTimeInterstitial location ： " + adsName);

        if (gameTimeIntersManger != null) {

            gameTimeIntersManger.showGameTimeInterstitial(adsName);
        }
    }

    /**
     * Routing: type "1" goes to the game-time adapter whatever the name. Otherwise "home" goes to
     * the home adapter, "time" to the fixed-time adapter and any other name to the regular one.
     * Example: ("home", "0") asks the home adapter, ("home", "1") the game-time adapter. Returns
     * false when the chosen adapter is null.
     */
    public boolean isInterstitialReady(String adsName, String gameTime) {

        AdsDebugHelper.LogDByDebug("isInterstitialReady location ： " + adsName + " type :" + gameTime);

        if (GAME_TIME_INTERS_TYPE.equals(gameTime)) {

            if (gameTimeIntersManger != null) {

                return gameTimeIntersManger.isGameTimeInterstitialReady(adsName);
            }

        } else {

            if (TextUtils.equals("home", adsName)) {

                if (homeInterstitialManager != null) {

                    return homeInterstitialManager.isHomeInterstitialReady(adsName);
                }

            } else if (TextUtils.equals("time", adsName)) {

                if (fixIntersManger != null) {

                    return fixIntersManger.isFixInterstitialReady(adsName);
                }

            } else {

                if (interstitialManager != null) {

                    return interstitialManager.isInterstitialReady(adsName);
                }
            }
        }

        return false;
    }

    /**
     * Without a banner adapter, returns 50 dp passed through CommonUtil.dip2px for the main
     * activity from UserAppHelper.
     */
    public int getBannerHeight() {

        if (bannerManager != null) {

            return bannerManager.getBannerHeight();
        }

        Activity curActivity = UserAppHelper.getInstance().getMainAct();
        return CommonUtil.dip2px(curActivity, 50.0F);
    }

    public AdsManagerAdapter getBannerManger() {

        return bannerManager;
    }

    public int getTimeInterSpaceTime(Context context, String adsName) {

        return AdsShowController.getInstance().getTimeInterSpaceTime(context, adsName);
    }

    public void showBanner(int bannerDstY) {

        AdsDebugHelper.LogDByDebug("showBanner adPos : " + bannerDstY);

        if (bannerManager != null) {

            bannerManager.showBanner(bannerDstY);
        }
    }

    public void hiddenBanner() {

        if (bannerManager != null) {

            bannerManager.hiddenBanner();
        }
    }

    /**
     * mBannerDstY is clamped, so -10 becomes 0, but the adapter receives the raw y. The banner
     * adapter is resolved again from the config here, so bannerManager gets set even when
     * initBanner has not run.
     */
    public void setBannerDstY(int y) {

        AdsDebugHelper.LogDByDebug("setBannerDstY " + y);

        if (y > 0) {

            mBannerDstY = y;
        } else {

            mBannerDstY = 0;
        }

        BannerAdConfig adzConfig = (BannerAdConfig) getConfig(ConfigLoader.ADS_TYPE_BANNER);

        AdsDebugHelper.LogDByDebug("setBannerDstY adzConfig : " + adzConfig);

        if (adzConfig != null) {

            bannerManager = getAdsManager(adzConfig.adzUnionType);

            AdsDebugHelper.LogDByDebug(" bannerManger ： " + bannerManager);

            if (bannerManager != null) {

                bannerManager.setBannerDstY(y);
            }

        } else {

            AdsDebugHelper.LogDByDebug("服务器没有配置banner");
        }
    }

    /**
     * Order: adapters are destroyed, counters and configs cleared, the network config manager
     * destroyed, and the singleton dropped. A later getInstance returns a new object whose
     * adapters must be registered again through initManagerClass.
     */
    public void onDestroy() {

        Collection<AdsManagerAdapter> adsManagers = mManagerMap.values();
        for (AdsManagerAdapter adsAdapter : adsManagers) {
            adsAdapter.onDestroy();
        }

        AdsCountManager.getInstance().clear();

        if (adzConfigs != null) {
            adzConfigs.clear();
        }

        if (netConfigManager != null) {
            netConfigManager.onDestroy();
            netConfigManager = null;
        }

        instance = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Collection<AdsManagerAdapter> adsManagers = mManagerMap.values();
        for (AdsManagerAdapter adsAdapter : adsManagers) {
            adsAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Adapters pause first, then the counting and show-control singletons; resume follows the same
     * order.
     */
    public void pause(Context context) {

        Collection<AdsManagerAdapter> adsManagers = mManagerMap.values();
        for (AdsManagerAdapter adsAdapter : adsManagers) {
            adsAdapter.pause(context);
        }

        AdsCountManager.getInstance().pause();
        AdsShowController.getInstance().pause();
    }

    public void resume(Context context) {

        Collection<AdsManagerAdapter> adsManagers = mManagerMap.values();
        for (AdsManagerAdapter adsAdapter : adsManagers) {
            adsAdapter.resume(context);
        }

        AdsCountManager.getInstance().resume();
        AdsShowController.getInstance().resume();
    }

    /**
     * Returns false in every case and ignores what the adapters do, so the back press is never
     * reported as handled here.
     */
    public boolean onBackPressed() {

        Collection<AdsManagerAdapter> adsManagers = mManagerMap.values();
        for (AdsManagerAdapter adsAdapter : adsManagers) {
            adsAdapter.onBackPressed();
        }

        return false;
    }

    public void stop(Context context) {

        // stopSynNetConfig runs before the adapters are stopped.
        stopSynNetConfig();

        Collection<AdsManagerAdapter> adsManagers = mManagerMap.values();
        for (AdsManagerAdapter adsAdapter : adsManagers) {
            adsAdapter.stop(context);
        }
    }

    public void onConfigurationChanged(Context context, Configuration configuration) {

        Collection<AdsManagerAdapter> adsManagers = mManagerMap.values();
        for (AdsManagerAdapter adsAdapter : adsManagers) {
            adsAdapter.onConfigurationChanged(context, configuration);
        }
    }

    /**
     * When no config is found or the request cap is reached, nativeListener is used without a null
     * check, so it must be non-null. When the config exists but no adapter is registered, the
     * listener is not called.
     */
    public void requestNativeAds(String name, int exitId, Context context, NativeListener nativeListener) {

        AdPlatformConfig adzConfig = (AdPlatformConfig) getNativeConfig(ConfigLoader.ADS_TYPE_NATIVE, name);

        AdsDebugHelper.LogDByDebug("requestNativeAds adzConfig : " + adzConfig);

        if (adzConfig != null && AdsCountManager.getInstance().canBaseConfigReqMaxNum(adzConfig)) {

            int type = adzConfig.adzUnionType;

            final AdsManagerAdapter nativeManager = getAdsManager(type);

            if (nativeManager != null) {

                nativeManager.requestNativeAds(adzConfig, exitId, context, nativeListener);
            }

        } else {

            nativeListener.onReceiveNativeAdFailed("服务器没有配置 : " + name);

            AdsDebugHelper.LogDByDebug("服务器没有配置 : " + name);
        }
    }

    /**
     * The video report calls go to videoManager. The close events go to AdsShowController instead,
     * so they do not depend on an adapter having been picked.
     */
    public void setVideoRequest() {

        if (videoManager != null) {

            videoManager.reportVideoRequest();
        }
    }

    public void setVideoClick() {

        if (videoManager != null) {

            videoManager.reportVideoClick();
        }
    }

    public void setVideoBack() {

        if (videoManager != null) {

            videoManager.reportVideoBack();
        }
    }

    public void setVideoClose() {

        AdsShowController.getInstance().setVideoClose();
    }

    public void setVideoRequest(String adsName) {

        if (videoManager != null) {

            videoManager.reportVideoRequest(adsName);
        }
    }

    public void setVideoClick(String adsName) {

        if (videoManager != null) {

            videoManager.reportVideoClick(adsName);
        }
    }

    public void setVideoBack(String adsName) {

        if (videoManager != null) {

            videoManager.reportVideoBack(adsName);
        }
    }

    public void setInsertVideoRequest() {

        if (insertVideoManager != null) {

            insertVideoManager.reportInsertVideoRequest();
        }
    }

    public void setInsertVideoClick() {

        if (insertVideoManager != null) {

            insertVideoManager.reportInsertVideoClick();
        }
    }

    public void setInsertVideoBack() {

        if (insertVideoManager != null) {

            insertVideoManager.reportInsertVideoBack();
        }
    }

    public void setInsertVideoClose() {

        AdsShowController.getInstance().setInsertVideoClose();
    }

    public void setInsertVideoRequest(String adsName) {

        if (insertVideoManager != null) {

            insertVideoManager.reportInsertVideoRequest(adsName);
        }
    }

    public void setInsertVideoClick(String adsName) {

        if (insertVideoManager != null) {

            insertVideoManager.reportInsertVideoClick(adsName);
        }
    }

    public void setInsertVideoBack(String adsName) {

        if (insertVideoManager != null) {

            insertVideoManager.reportInsertVideoBack(adsName);
        }
    }

    /**
     * Interstitial and native close events go straight to AdsShowController.
     */
    public void setIntersClose(String location, String type) {

        AdsShowController.getInstance().setIntersClose(location, type);
    }

    public void setNativeClose() {

        AdsShowController.getInstance().setNativeClose();
    }

    /**
     * Reads the "real_time_video" online parameter. Only the exact string "1" gives true, and null
     * gives false because equals is called on the literal.
     */
    public boolean isRealTimeVideo() {

        String isrealtimevideo = BaseActivityHelper.getOnlineConfigParams(UserApp.curApp(), "real_time_video");
        AdsDebugHelper.LogDByDebug(" 在线参数配置是否为实时视频 real_time_video :" + isrealtimevideo);

        return "1".equals(isrealtimevideo);
    }

    /**
     * Example: fix_show_inters "30" with AppLocation 0 returns true, and "0" with AppLocation 0
     * returns false. With AppLocation 1 the value is replaced by 45, so the result is true unless
     * isOrganicOnlinOpen holds.
     */
    public boolean isFixShowInters(Context context) {

        long onlinTime = NumberParser.parseInt(BaseActivityHelper.getOnlineConfigParams("fix_show_inters"), 0);
        boolean isAppLocation = ConstantLookup.getAdsInt("AppLocation", 0) == 1;

        if (isAppLocation) {

            if (isOrganicOnlinOpen()) {

                return false;
            }
            onlinTime = 45;
        }

        AdsDebugHelper.LogDByDebug("DAUAdzManager  mFixShowInters : " + onlinTime);

        if (onlinTime == 0) {

            return false;
        }

        long interSpaceTime = getInstance().getTimeInterSpaceTime(context, "time");

        if (interSpaceTime < 15) {

            interSpaceTime = 45;
        }

        AdsDebugHelper.LogDByDebug("DAUAdzManager  isFixShowInters mFixShowInters : " + interSpaceTime);

        return true;
    }

    /**
     * True only when hide_organic_time_inters is positive and the stored AF_STATUS is exactly
     * "Organic".
     */
    private boolean isOrganicOnlinOpen() {

        int onlinTime = NumberParser.parseInt(BaseActivityHelper.getOnlineConfigParams("hide_organic_time_inters"), 0);
        String afStatus = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "AF_STATUS", "");

        AdsDebugHelper.LogDByDebug(" onlinOpen: " + onlinTime);
        AdsDebugHelper.LogDByDebug(" AF_STATUS:" + afStatus);

        return onlinTime > 0 && TextUtils.equals("Organic", afStatus);
    }

    public HashMap<String, List<Class<?>>> getAdapterClass() {

        return mAdapterMap;
    }

    public void initAdapterClass(HashMap<String, List<Class<?>>> classHashMap) {

        mAdapterMap = classHashMap;
    }

    /**
     * Null when no map is set or the name is not registered.
     */
    public AdsManagerAdapter getAdsManagerAdapter(String desClassName) {

        if (!(mManagerMap == null || !mManagerMap.containsKey(desClassName))) {
            return mManagerMap.get(desClassName);
        }
        return null;
    }

    /**
     * Stores the caller's map by reference, so later changes the caller makes to it are seen here.
     * Call it before initApplication so adapters receive the lifecycle calls.
     */
    public void initManagerClass(HashMap<String, AdsManagerAdapter> managerAdapterHashMap) {

        mManagerMap = managerAdapterHashMap;
    }

    /**
     * Position, top flag and margin go to the banner adapter unchanged; the call is skipped until
     * an adapter is picked.
     */
    public void showBanner(int adsDstY, boolean isTop) {

        AdsDebugHelper.LogDByDebug("showBanner adPos : " + adsDstY + " isHighMemorySDK : " + isTop);

        if (bannerManager != null) {

            bannerManager.showBanner(adsDstY, isTop);
        }
    }

    public void showBanner(int bannerDstY, boolean isTopBanner, int bannerMarginTop) {

        AdsDebugHelper.LogDByDebug("showBanner adPos : " + bannerDstY + " isHighMemorySDK : " + isTopBanner + " mBannerTopY: " + bannerMarginTop);

        if (bannerManager != null) {

            bannerManager.showBanner(bannerDstY, isTopBanner, bannerMarginTop);
        }
    }

}
