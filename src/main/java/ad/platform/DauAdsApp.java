/*
 * Base class and lazily created singleton for ad-platform app initializers. initApplication works
 * out a personalization flag from online config and stored preferences and reports it as a
 * statistic event. It then reflectively builds every class registered under "app" in
 * DAUAdzManager's adapter classes. Each instance gets initApp, then one initAppPlatID call per
 * distinct platform id across all ad zone configs, and is kept so resume can forward onResume to
 * it. Subclasses override the two-argument hooks; the overloads taking isSourcePlatform forward to
 * them and drop the flag.
 */
package ad.platform;

import android.app.Application;
import android.content.Context;

import ads.dau.config.AdPlatConfig;
import ads.dau.config.AdzConfig;
import ads.debug.AdsDebugHelper;
import ads.dau.manager.DAUAdzManager;
import com.common.common.BaseActivityHelper;
import com.common.common.utils.ChannelFlagHelper;
import com.common.common.utils.NumberParser;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.statistic.EventStatistic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DauAdsApp{
    private static String TAG = "DAUAdsApp";

    static DauAdsApp instance;

    /**
     * Creates the shared instance on first call under a class lock; later calls return the same
     * object.
     */
    public static DauAdsApp getInstance() {
        if (instance == null) {
            synchronized (DauAdsApp.class) {
                if (instance == null) {
                    instance = new DauAdsApp();
                }
            }
        }
        return instance;
    }

    /**
     * Initializers created by initApplication, in creation order; resume walks this list.
     */
    private List<DauAdsApp> mDAUAdsAppList = new ArrayList<>();

    /**
     * The base version ignores isSourcePlatform, so a subclass overriding only
     * initApp(Application) is still reached.
     */
    public void initApp(Application application,boolean isSourcePlatform) {
        this.initApp(application);
    }

    public void initApp(Application application) {

    }

    public void initAppPlatID(Application application, AdPlatConfig platConfig, boolean isSourcePlatform) {
        this.initAppPlatID(application, platConfig);
    }

    public void initAppPlatID(Application application, AdPlatConfig platConfig) {

    }

    /**
     * Forwards to each stored initializer in order; with none stored it does nothing.
     */
    public void resume(Context context) {
        if (mDAUAdsAppList != null && mDAUAdsAppList.size() > 0) {
            for (int i = 0; i < mDAUAdsAppList.size(); i++) {
                mDAUAdsAppList.get(i).onResume(context);
            }
        }
    }

    public void onResume(Context context) {

    }

    /**
     * 初始化Application
     */
    public void initApplication(Application application){
        int abChannel = ChannelFlagHelper.getInstance().getAbChannel();
        int show_personalizedad_list = NumberParser.parseInt(BaseActivityHelper.getOnlineConfigParams("show_personalizedad_list"), 1);
        int show_personalizedad_sdk = NumberParser.parseInt(BaseActivityHelper.getOnlineConfigParams("show_personalizedad_sdk"), 0);
        // If no preference is stored, it defaults to 1 when show_personalizedad_list is 1 and 0
        // otherwise. The same value is given to parseInt as its second argument.
        int show_personalizedad = NumberParser.parseInt(SharedPreferencesUtil.getInstance().getString("show_personalizedad", "" + (show_personalizedad_list == 1 ? 1 : 0)),show_personalizedad_list == 1 ? 1 : 0);
        AdsDebugHelper.LogDByDebug(TAG + " initAppComplete show_personalizedad_list : " + show_personalizedad_list
                + " show_personalizedad_sdk:" + show_personalizedad_sdk
                + " show_personalizedad:" + show_personalizedad
                + " abChannel:" + abChannel
        );
        int personalize;
        boolean isSourcePlatform十月;
        // Personalization is off only when the list switch is non-zero, the SDK switch is 1 and
        // the stored preference is 0. For example, list=1, sdk=1, pref=0 gives personalize 0 and
        // isSourcePlatform false, while sdk=0 keeps personalize 1.
        if((show_personalizedad_list != 0 && show_personalizedad_sdk == 1 && show_personalizedad == 0)){
            isSourcePlatform十月 = false;
            personalize = 0;
        }else{
            isSourcePlatform十月 = true;
            personalize = 1;
        }

        AdsDebugHelper.LogDByDebug(TAG + " initAppComplete personalize:" + personalize);

        HashMap<String, Object> personalizedMap = new HashMap<>();
        // Reports the chosen value, 0 or 1, under personalized_settings before any initializer
        // runs.
        personalizedMap.put("show_personalizedad", personalize);
        EventStatistic.trackEventMap("personalized_settings", personalizedMap);

        boolean isSourcePlatform = isSourcePlatform十月;

        DAUAdzManager adzManager = DAUAdzManager.getInstance();
        List<Class<?>> appsList = adzManager.getAdapterClass().get("app");
        AdsDebugHelper.LogDByDebug(TAG + " initAppComplete apps : " + appsList);
        // With no "app" adapter classes registered, no initializer is created and resume later has
        // nothing to forward.
        if (appsList == null || appsList.size() < 1)
            return;

        // An empty parameter-type array selects the public no-argument constructor.
        Class[] cArg = new Class[0];
        for (int i = 0; i < appsList.size(); i++) {
            try {
                Class<?> appClass = appsList.get(i);
                // Each registered class must extend DauAdsApp and have a public no-arg
                // constructor. Any exception in construction or in the init calls is logged, and
                // the loop goes on to the next class.
                DauAdsApp appInitializer = (DauAdsApp) appClass.getConstructor(cArg).newInstance();
                appInitializer.initApp(application,isSourcePlatform);
                // Added after initApp succeeds but before the per-platform pass, so an initializer
                // whose platform pass throws is still resumed later.
                mDAUAdsAppList.add(appInitializer);
                initApp(application,appInitializer,isSourcePlatform);
            } catch (Exception e) {
                AdsDebugHelper.LogDByDebug(TAG + " initAppComplete Exception e : " + e.getMessage());
            }
        }

    }

    //对每个不重复的平台ID初始化app
    private void initApp(Application application,DauAdsApp dAdsApp,boolean isSourcePlatform){
        //获取平台列表
        Map<String, AdzConfig> adzConfigMap = DAUAdzManager.getInstance().adzConfigs;
        if (adzConfigMap == null)
            return;

        // Platform ids already handed to this initializer; it keeps an id that appears in several
        // ad zones to one call. The list is local, so each initializer gets its own full pass.
        List<Integer> localPlatID = new ArrayList<>();
        for(Map.Entry<String,AdzConfig> item : adzConfigMap.entrySet()){
            AdzConfig adzConfig = item.getValue();
            if(adzConfig == null)
                continue;
            List<AdPlatConfig> adPlatDistribConfigs = adzConfig.adPlatDistribConfigs;
            // Null zones and zones without platform configs are skipped.
            if (adPlatDistribConfigs == null || adPlatDistribConfigs.size() < 1)
                continue;
            for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
                AdPlatConfig platConfig = adPlatDistribConfigs.get(i);
                if (localPlatID.contains(platConfig.platId))
                    continue;
                localPlatID.add(platConfig.platId);
                dAdsApp.initAppPlatID(application,platConfig,isSourcePlatform);
            }
        }


    }

    interface OnInitListener {
        void onInitSucceed();
    }
}
