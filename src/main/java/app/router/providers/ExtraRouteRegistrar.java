/*
 * Registers LoginPageFactory as the single LoginViewFactory route; a second registration for that
 * interface would throw.
 */
package app.router.providers;

import app.login.api.LoginViewFactory;
import app.login.provider.LoginPageFactory;
import app.router.ServiceRouter;
import app.router.api.RouteInitializer;

public final class ExtraRouteRegistrar implements RouteInitializer {
    @Override
    public void register() {
        ServiceRouter.getInstance().addSingleRoute(LoginViewFactory.class, new LoginPageFactory());
    }
}
