/*
 * Registers SensitiveProviderImpl as the single SensitiveWordProvider route, which getSingleRoute
 * prefers over the SensitiveWordProviderEmpty fallback.
 */
package app.router.providers;

import app.provider.SensitiveProviderImpl;
import app.router.ServiceRouter;
import app.router.api.RouteInitializer;

import com.common.route.sensitiveword.SensitiveWordProvider;

public final class SensitiveWordRouteRegistrar implements RouteInitializer {
    @Override
    public void register() {
        ServiceRouter.getInstance().addSingleRoute(SensitiveWordProvider.class, new SensitiveProviderImpl());
    }

}
