/*
 * Registers FeedNativeProviderImp as the single FeedNativeProvider route; repeating this
 * registration on the same router throws.
 */
package app.router.providers;

import app.router.ServiceRouter;
import app.router.api.RouteInitializer;

import com.common.game.feedprovider.FeedNativeProviderImp;
import com.common.route.feednative.FeedNativeProvider;

public final class FeedNativeRouteRegistrar implements RouteInitializer {
    @Override
    public void register() {
        ServiceRouter.getInstance().addSingleRoute(FeedNativeProvider.class, new FeedNativeProviderImp());
    }
}
