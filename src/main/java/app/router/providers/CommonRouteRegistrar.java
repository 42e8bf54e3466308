/*
 * Registers shared services as single routes, two more LoginType adapters, and the ads manager
 * loader as a multi route. Several of these interfaces also have fallbacks added by other
 * registrars, and these entries take precedence over those fallbacks on lookup.
 */
package app.router.providers;

import ad.platform.PlatformFallbackImpl;
import ads.debug.PlatformInfo;
import app.login.api.LoginType;
import app.router.ServiceRouter;
import app.router.api.RouteInitializer;

import com.renralin.core.AdsManagerImp;
import com.renralin.core.AdsManagerLoader;
import com.common.account.adapter.LoginQQAdapter;
import com.common.account.adapter.LoginTouristAdapter;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.announcement.AnnouncementProvider;
import com.common.route.antiaddication.AntiAddictionProvider;
import com.common.route.logcat.LogcatProvider;
import com.common.route.miit.MiitProvider;
import com.common.route.qrcode.QRCodeProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.common.third.manager.AnnouncementProviderImp;
import com.common.third.manager.AntiAddictionProviderImp;
import com.common.third.manager.BuglyProviderImp;
import com.common.third.manager.LogcatProviderImp;
import com.common.third.manager.MiitProviderImp;
import com.common.third.manager.QRCodeProviderImp;
import com.jh.manager.AdsManagerRouteAdv;

public final class CommonRouteRegistrar implements RouteInitializer {
    @Override
    public void register() {
        ServiceRouter.getInstance().addSingleRoute(AdsManagerProvider.class, new AdsManagerImp());
        ServiceRouter.getInstance().addSingleRoute(AnnouncementProvider.class, new AnnouncementProviderImp());//AnnouncementProvider
        ServiceRouter.getInstance().addSingleRoute(AntiAddictionProvider.class, new AntiAddictionProviderImp());
        ServiceRouter.getInstance().addSingleRoute(BuglyProvider.class, new BuglyProviderImp());
        ServiceRouter.getInstance().addSingleRoute(LogcatProvider.class, new LogcatProviderImp());
        ServiceRouter.getInstance().addSingleRoute(MiitProvider.class, new MiitProviderImp());
        ServiceRouter.getInstance().addSingleRoute(QRCodeProvider.class, new QRCodeProviderImp());
        // Takes precedence in getSingleRoute over FallbackPlatformInfo, which AdsRouteRegistrar
        // adds as a logger; registering PlatformInfo as a single route a second time would throw.
        ServiceRouter.getInstance().addSingleRoute(PlatformInfo.class, new PlatformFallbackImpl());
        // Joins the three adapters from AccountRouteRegistrar in the LoginType map, keyed
        // "LoginQQAdapter" and "LoginTouristAdapter", for five entries in total.
        ServiceRouter.getInstance().addMultiRoute(LoginType.class,new LoginQQAdapter());
        ServiceRouter.getInstance().addMultiRoute(LoginType.class,new LoginTouristAdapter());
        // Once this exists, getMultiRoute and getMultiRoutes for AdsManagerLoader stop falling
        // back to AdsManagerLoaderEmpty. getSingleRoute still returns that fallback because it
        // never reads multi routes.
        ServiceRouter.getInstance().addMultiRoute(AdsManagerLoader.class, new AdsManagerRouteAdv());
    }
}
