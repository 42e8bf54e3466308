/*
 * Base type and registry for per-platform app initializers. initApplication derives a
 * personalization flag from online config and a saved preference, and records it as the
 * "personalized_settings" event. It then reflectively builds each class listed under "app" in
 * DAUAdzManager's adapter classes. Each instance gets initApp, is kept in mDAUAdsAppList, and gets
 * initAppPlatID once for each distinct platId in the ad zone configs. resume forwards onResume to
 * the kept instances. In this base class, initApp, initAppPlatID and onResume are empty, and the
 * boolean overloads forward to the plain ones.
 */
package com.jh.adapters;

import android.app.Application;
import android.content.Context;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.ChannelFlagHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.statistic.EventStatistic;
import com.common.common.utils.NumberParser;
import ads.dau.config.AdPlatConfig;
import ads.dau.config.AdzConfig;
import ads.dau.manager.DAUAdzManager;
import ads.debug.AdsDebugHelper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DAUAdsApp {
    private static String TAG = "DAUAdsApp";
    private static volatile DAUAdsApp instance;
    /**
     * Filled only by initApplication with the instances it builds; resume walks it.
     */
    private List<DAUAdsApp> mDAUAdsAppList = new ArrayList<>();
    public static DAUAdsApp getInstance() {
        if (instance == null) {
            synchronized (DAUAdsApp.class) {
                if (instance == null) {
                    instance = new DAUAdsApp();
                }
            }
        }
        return instance;
    }

    public void initApp(Application application) {

    }

    /**
     * Default forwarding drops the flag; an instance that needs it must override this overload.
     */
    public void initApp(Application application, boolean isMianZhui) {
        initApp(application);
    }


    public void initAppPlatID(Application application,
                             AdPlatConfig dauAdPlatDistribConfig) {
    }

    public void initAppPlatID(Application application,
                             AdPlatConfig dauAdPlatDistribConfig, boolean isMianZhui) {
        initAppPlatID(application, dauAdPlatDistribConfig);
    }

    /**
     * Example: list config missing so it defaults to 1, sdk config "1", saved preference "0", so
     * personalize becomes 0 and isMianZui false; with list config "0", personalize stays 1
     * whatever the other values are.
     */
    public void initApplication(Application application) {
        int users5 = ChannelFlagHelper.getInstance().getAbChannel();
        int personalizedEnable = NumberParser
                .parseInt(BaseActivityHelper.getOnlineConfigParams(
                        "show_personalizedad_list"), 1);

        int personalized = NumberParser.parseInt(
                BaseActivityHelper.getOnlineConfigParams("show_personalizedad_sdk"), 0);
        // Mirrors personalizedEnable (1 when it is 1, else 0) and serves as the preference's
        // default.
        int defaultvalue = 1;
        if (personalizedEnable != 1) {
            defaultvalue = 0;
        }
        int show_personalizedad = NumberParser.parseInt(
                SharedPreferencesUtil.getInstance().getString("show_personalizedad",
                        defaultvalue+""), defaultvalue);
        AdsDebugHelper.LogDByDebug(TAG
                + " initAppComplete show_personalizedad_list : "
                + personalizedEnable + " show_personalizedad_sdk:"+personalized+" show_personalizedad:"+show_personalizedad+" abChannel:"+users5);
        boolean isMianZui = true;
        int personalize = 1;
        if(personalizedEnable != 0 && personalized == 1){
            if(show_personalizedad == 0){
                personalize = 0;
                isMianZui = false;
            }
        }

        AdsDebugHelper.LogDByDebug(TAG
                + " initAppComplete personalize:" + personalize);

        HashMap<String, Object> map = new HashMap<>();
        map.put("show_personalizedad", personalize);
        EventStatistic.trackEventMap("personalized_settings", map);

        // The map value is a raw List whose elements are cast to Class; each class must have a
        // public no-argument constructor and be a DAUAdsApp.
        List apps = (List) DAUAdzManager.getInstance().getAdapterClass().get("app");

        AdsDebugHelper.LogDByDebug(TAG
                + " initAppComplete apps : " + apps);

        if (apps == null || apps.size() < 1) {
            return;
        }

        Class<?>[] parameterTypes = new Class<?>[]{};
        for (int i = 0; i < apps.size(); i++) {
            try {
                Class<?> apkClass = (Class<?>) apps.get(i);
                Constructor<?> cs = apkClass
                        .getConstructor(parameterTypes);

                DAUAdsApp dauAdsApp = (DAUAdsApp) cs
                        .newInstance();
                // The returned flag follows the personalization result: false only when
                // personalize was turned to 0.
                dauAdsApp.initApp(application, isMianZui);

                // The instance is kept before its platform loop runs, so an exception there still
                // leaves it registered, while a failure in construction or initApp leaves it out.
                mDAUAdsAppList.add(dauAdsApp);
                
                initApp(application, dauAdsApp, isMianZui);
            } catch (Exception e) {
                AdsDebugHelper.LogDByDebug(TAG
                        + " initAppComplete Exception e : " + e.getMessage());
            }


        }
    }

    /**
     * Forwards to every instance built by initApplication; with none built it does nothing.
     */
    public void resume(Context ctx) {
        if (mDAUAdsAppList != null && mDAUAdsAppList.size() > 0) {
            for (int i = 0; i < mDAUAdsAppList.size(); i++) {
                mDAUAdsAppList.get(i).onResume(ctx);
            }
        }
    }


    public void onResume(Context ctx) {

    }

    /**
     * Deduplicates per call, so each instance sees each platId once. Example: zones banner with
     * plats [7, 9] and video with [7] give initAppPlatID calls for 7 and 9 only, using whichever
     * config for 7 the map iteration meets first.
     */
    private void initApp(Application application, DAUAdsApp dauAdsApp, boolean isMianZui) {

        Map<String, AdzConfig> adzConfigs = DAUAdzManager.getInstance().adzConfigs;
        if (adzConfigs == null) return;
        ArrayList<Integer> platids = new ArrayList();
        for (Map.Entry<String, AdzConfig> entry : adzConfigs.entrySet()) {
            AdzConfig adzBaseConfig = entry.getValue();
            if (adzBaseConfig == null) continue;
            List<AdPlatConfig> adPlatConfigs = adzBaseConfig.adPlatDistribConfigs;
            if (adPlatConfigs == null || adPlatConfigs.size() < 1) continue;
            for (int j = 0; j < adPlatConfigs.size(); j++) {
                AdPlatConfig adPlatConfig = adPlatConfigs.get(j);
                if (platids.contains(adPlatConfig.platId)) continue;
                platids.add(adPlatConfig.platId);
                dauAdsApp.initAppPlatID(application, adPlatConfig, isMianZui);
            }
        }
    }


    interface onInitListener{
        void onInitSucceed();
    }

}
