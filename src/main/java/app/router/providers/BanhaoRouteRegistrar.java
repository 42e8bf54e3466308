/*
 * Registers BanhaoProviderImpl as the single BanhaoProvider route, which getSingleRoute prefers
 * over the BanhaoEmpty fallback.
 */
package app.router.providers;

import app.router.ServiceRouter;
import app.router.api.RouteInitializer;

import com.common.banhao.impl.BanhaoProviderImpl;
import com.common.route.banhao.BanhaoProvider;

public final class BanhaoRouteRegistrar implements RouteInitializer {
    @Override
    public void register() {
        ServiceRouter.getInstance().addSingleRoute(BanhaoProvider.class, new BanhaoProviderImpl());
    }
}
