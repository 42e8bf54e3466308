/*
 * Wires the ad SDK at app start. initAdsInApplicationStart builds a map from ad kind to classes,
 * using the built-in adapter names plus the classes AdsConfig adds. It then builds a map from name
 * to manager from all AdsManagerLoader routes and hands both maps to DAUAdzManager.
 * initAdsInApplication starts DAUAdzManager in the Application and hooks the close-button helper
 * into the activity lifecycle, and initAdsInMainAct sets AdsManager up on the game activity.
 * Pause, resume and the start of requests are passed straight to DAUAdzManager.
 */
package com.renralin.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import ads.dau.manager.DAUAdzManager;
import ads.debug.AdsCloseButton;
import ads.debug.AdsDebugHelper;
import app.router.ServiceRouter;

import com.jh.manager.AdsManagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ads' start and lifecycle: registers the adapter classes of each ad kind and the ad managers
 * (AdsManagerLoader routes) with DAUAdzManager, starts it in the Application and sets the ad slots
 * up on the game activity.
 */
public class AdsManagerLifecycleImp implements AdsManagerLifecycleRoute {
    /** Adapter classes of the tree per DAUAdzManager key; a class the build lacks is left out. */
    static final String[][] ADAPTERS = {
            {"splash", "ad.platform.SplashAd", "ad.platform.AliSplashAdAdapter"},
            {"inters", "ad.platform.AliInterstitialAdAdapter", "ad.platform.InterstitialAdapter"},
            {"video", "ad.platform.AliVideoAd"},
            {"native", "ad.platform.AliNativeAdAdapter", "ad.platform.NativeAdapter"},
            {"banner", "ad.platform.BannerAdapter"},
            {"app", "ad.platform.AliAppInitializer", "ad.platform.AdvApiApplication"},
    };

    @Override
    public void initAdsInAllProcess(Application application) {
    }

    @Override
    public void initAdsInApplicationStart(Application application) {
        HashMap<String, List<Class<?>>> adapterMap = new HashMap<>();
        // Index 0 of each row is the key and the rest are class names; for example, the "video"
        // row yields a list with at most one class.
        for (String[] kind : ADAPTERS) {
            List<Class<?>> classes = new ArrayList<>();
            for (int i = 1; i < kind.length; i++) {
                try {
                    // Each class is loaded on its own, so a missing class drops only itself and is
                    // logged. Every key still gets a list, possibly empty, which add relies on.
                    classes.add(Class.forName(kind[i]));
                } catch (ClassNotFoundException e) {
                    AdsDebugHelper.LogE("ad adapter not in this build: " + kind[i]);
                }
            }
            adapterMap.put(kind[0], classes);
        }
        // With no AdsConfig route, only the built-in classes are used. The "app" key never gets
        // classes from AdsConfig.
        AdsConfig adsConfig = ServiceRouter.getInstance().getSingleRoute(AdsConfig.class);
        if (adsConfig != null) {
            add(adapterMap, "splash", adsConfig.getSplashClasses());
            add(adapterMap, "inters", adsConfig.getInterstitialClasses());
            add(adapterMap, "video", adsConfig.getVideoClasses());
            add(adapterMap, "native", adsConfig.getNativeClasses());
            add(adapterMap, "banner", adsConfig.getBannerClasses());
        }
        DAUAdzManager.getInstance().initAdapterClass(adapterMap);

        HashMap<String, AdsManagerAdapter> managers = new HashMap<>();
        // Managers are keyed by loader name. A null manager is skipped, and a later loader with
        // the same name replaces an earlier one.
        for (AdsManagerLoader loader : ServiceRouter.getInstance().getMultiRoutes(AdsManagerLoader.class)) {
            AdsManagerAdapter manager = loader.getAdsManager();
            if (manager != null) {
                managers.put(loader.getName(), manager);
            }
        }
        DAUAdzManager.getInstance().initManagerClass(managers);
    }

    /**
     * Appends each class not already in the key's list; a null list adds nothing. The key must
     * already be in the map, and every key passed here is an ADAPTERS key.
     */
    private static void add(HashMap<String, List<Class<?>>> map, String key, List<Class<?>> classes) {
        if (classes == null) {
            return;
        }
        for (Class<?> c : classes) {
            if (!map.get(key).contains(c)) {
                map.get(key).add(c);
            }
        }
    }

    @Override
    public void initAdsInApplication(Application application) {
        DAUAdzManager.getInstance().initApplication(application);
        AdsCloseButton.getInstance().registerActivityLifecycleCallbacks(application);
    }

    @Override
    public void initAdsInMainAct(Context activity) {
        // Only a real Activity gets the ad slots, but the log view is set for any context.
        if (activity instanceof Activity) {
            AdsManager.getInstance().initAds((Activity) activity);
        }
        AdsDebugHelper.setLogView(activity);
    }

    @Override
    public void startRquestAds(Context activity) {
        DAUAdzManager.getInstance().startRquestAds(activity);
    }

    @Override
    public void onPause(Context activity) {
        DAUAdzManager.getInstance().pause(activity);
    }

    @Override
    public void onResume(Context activity) {
        DAUAdzManager.getInstance().resume(activity);
    }
}
