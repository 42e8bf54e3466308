/*
 * Installs the ads fallbacks, the real lifecycle route and a PlatformInfo fallback. The fallbacks
 * go to the logger map, so they sit alongside real registrations without tripping duplicate
 * checks.
 */
package app.router.providers;

import ads.debug.PlatformInfo;
import app.router.ServiceRouter;
import app.router.api.RouteInitializer;

import com.renralin.core.AdsConfig;
import com.renralin.core.AdsManagerLifecycleImp;
import com.renralin.core.AdsManagerLifecycleRoute;
import com.renralin.core.AdsManagerLoader;

public final class AdsRouteRegistrar implements RouteInitializer {
    @Override
    public void register() {
        // 广告相关接口的空实现兜底
        ServiceRouter.getInstance().addLogger(AdsConfig.class, new AdsConfigEmpty());
        ServiceRouter.getInstance().addLogger(AdsManagerLifecycleRoute.class, new AdsLifecycleEmpty());
        // Same interface as the AdsLifecycleEmpty fallback above; getSingleRoute returns this one
        // because single routes are checked first.
        ServiceRouter.getInstance().addSingleRoute(AdsManagerLifecycleRoute.class, new AdsManagerLifecycleImp());
        ServiceRouter.getInstance().addLogger(AdsManagerLoader.class, new AdsManagerLoaderEmpty());

        // 平台信息 - 无CommonRoute时的兜底
        ServiceRouter.getInstance().addLogger(PlatformInfo.class, new FallbackPlatformInfo());
    }
}
