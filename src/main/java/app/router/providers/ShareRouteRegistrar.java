/*
 * Registers AppShareProvider as the single ShareProvider route; repeating this on the same router
 * throws.
 */
package app.router.providers;

import app.provider.AppShareProvider;
import app.router.ServiceRouter;
import app.router.api.RouteInitializer;

import com.common.route.share.ShareProvider;

public final class ShareRouteRegistrar implements RouteInitializer {
    @Override
    public void register() {
        ServiceRouter.getInstance().addSingleRoute(ShareProvider.class, new AppShareProvider());
    }
}
