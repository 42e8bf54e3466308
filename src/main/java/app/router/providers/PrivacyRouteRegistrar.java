/*
 * Registers PrivacyDialogProvider as the single PrivacyProvider route; repeating this on the same
 * router throws.
 */
package app.router.providers;

import app.router.ServiceRouter;
import app.router.api.RouteInitializer;

import com.common.route.privacy.PrivacyProvider;

public final class PrivacyRouteRegistrar implements RouteInitializer {
    @Override
    public void register() {
        ServiceRouter.getInstance().addSingleRoute(PrivacyProvider.class, new com.common.privacyv2.provider.PrivacyDialogProvider());
    }
}
