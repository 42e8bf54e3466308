/*
 * Registers PermissionRequestProviderImp as the single PermissionRequestProvider route; repeating
 * this on the same router throws.
 */
package app.router.providers;

import app.router.ServiceRouter;
import app.router.api.RouteInitializer;

import com.common.common.permission.PermissionRequestProviderImp;
import com.common.route.permission.PermissionRequestProvider;

public final class PermissionRouteRegistrar implements RouteInitializer {
    @Override
    public void register() {
        ServiceRouter.getInstance().addSingleRoute(PermissionRequestProvider.class, new PermissionRequestProviderImp());
    }
}
