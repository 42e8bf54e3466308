/*
 * Registers PayProviderImp as the single PayProvider route; repeating this on the same router
 * throws.
 */
package app.router.providers;

import app.router.ServiceRouter;
import app.router.api.RouteInitializer;

import com.common.pay.provider.PayProviderImp;
import com.common.route.pay.PayProvider;

public final class PayRouteRegistrar implements RouteInitializer {
    @Override
    public void register() {
        ServiceRouter.getInstance().addSingleRoute(PayProvider.class, new PayProviderImp());
    }
}
