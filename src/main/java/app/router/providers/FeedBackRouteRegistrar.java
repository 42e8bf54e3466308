/*
 * Registers FeedBackProviderImp as the single FeedBackProvider route, which getSingleRoute prefers
 * over the FeedBackEmpty fallback.
 */
package app.router.providers;

import app.router.ServiceRouter;
import app.router.api.RouteInitializer;

import com.common.feedback.provider.FeedBackProviderImp;
import com.common.route.feedback.FeedBackProvider;

public final class FeedBackRouteRegistrar implements RouteInitializer {
    @Override
    public void register() {
        ServiceRouter.getInstance().addSingleRoute(FeedBackProvider.class, new FeedBackProviderImp());
    }
}
