/*
 * Registers UpgradeProviderImpl as the single UpgradeProvider route; repeating this on the same
 * router throws.
 */
package app.router.providers;

import app.upgrade.impl.UpgradeProviderImpl;
import app.router.ServiceRouter;
import app.router.api.RouteInitializer;

import com.common.route.upgrade.UpgradeProvider;

public final class UpgradeRouteRegistrar implements RouteInitializer {
    @Override
    public void register() {
        ServiceRouter.getInstance().addSingleRoute(UpgradeProvider.class, new UpgradeProviderImpl());
    }
}
