/*
 * Registers the app module's concrete providers with the Router singleton when loadInto runs.
 * Interfaces that take one implementation go through loadSingleProvider. Account login adapters,
 * Bugly statistics and ads manager loaders go through loadMultiplyProvider, so other route classes
 * can add further implementations under the same interface. Every call constructs a new instance,
 * so calling loadInto again creates fresh provider objects.
 */
package com.fendarel.routes;

import com.renralin.core.AdsManagerImp;
import com.renralin.core.AdsManagerLoader;
import com.common.account.adapter.LoginTouristAdapter;
import com.common.account.core.AccountLoginAdapterProvider;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.announcement.AnnouncementProvider;
import com.common.route.antiaddication.AntiAddictionProvider;
import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.gaid.GaidProvider;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.logcat.LogcatProvider;
import com.common.route.miit.MiitProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.common.third.manager.AnnouncementProviderImp;
import com.common.third.manager.AntiAddictionProviderImp;
import com.common.third.manager.BuglyProviderImp;
import com.common.third.manager.DeviceInfoProviderImp;
import com.common.third.manager.GaidProviderImp;
import com.common.third.manager.GivenGiftProviderImp;
import com.common.third.manager.LogcatProviderImp;
import com.common.third.manager.MiitProviderImp;
import com.jh.adapters.SdkPlatformVersionInfo;
import com.jh.manager.AdsManagerRouteAdv;
import com.jh.utils.PlatformVersionInfo;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Route$$app implements IRouterService {
    @Override
    public void loadInto() {
        // AdsManagerImp is registered as the AdsManagerProvider. The single-provider calls that
        // follow use the same pattern: one interface class paired with one new implementation.
        Router.getInstance().loadSingleProvider(AdsManagerProvider.class, new AdsManagerImp());
        Router.getInstance().loadSingleProvider(AnnouncementProvider.class, new AnnouncementProviderImp());
        Router.getInstance().loadSingleProvider(AntiAddictionProvider.class, new AntiAddictionProviderImp());
        Router.getInstance().loadSingleProvider(DeviceInfoProvider.class, new DeviceInfoProviderImp());
        Router.getInstance().loadSingleProvider(GaidProvider.class, new GaidProviderImp());
        Router.getInstance().loadSingleProvider(GivenGiftProvider.class, new GivenGiftProviderImp());
        Router.getInstance().loadSingleProvider(LogcatProvider.class, new LogcatProviderImp());
        Router.getInstance().loadSingleProvider(MiitProvider.class, new MiitProviderImp());
        Router.getInstance().loadSingleProvider(PlatformVersionInfo.class, new SdkPlatformVersionInfo());
        // The module_login route also registers LoginTokenAdapter under
        // AccountLoginAdapterProvider, so this interface receives registrations from two route
        // classes.
        Router.getInstance().loadMultiplyProvider(AccountLoginAdapterProvider.class, new LoginTouristAdapter());
        Router.getInstance().loadMultiplyProvider(BuglyProvider.class, new BuglyProviderImp());
        // Router$$AdsManagerLoaderImp$$app implements the same AdsManagerLoader interface, naming
        // itself DAUAdsManagerADV but returning null from getAdsManager.
        Router.getInstance().loadMultiplyProvider(AdsManagerLoader.class, new AdsManagerRouteAdv());
    }
}
