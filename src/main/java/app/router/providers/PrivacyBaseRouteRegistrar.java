/*
 * Registers PrivacyBaseHelper as the single PrivacyBaseProvider route; repeating this on the same
 * router throws.
 */
package app.router.providers;

import app.router.ServiceRouter;
import app.router.api.RouteInitializer;

import com.common.privacy.base.provider.PrivacyBaseHelper;
import com.common.route.privacy.PrivacyBaseProvider;

public final class PrivacyBaseRouteRegistrar implements RouteInitializer {
    @Override
    public void register() {
        ServiceRouter.getInstance().addSingleRoute(PrivacyBaseProvider.class, new PrivacyBaseHelper());
    }
}
