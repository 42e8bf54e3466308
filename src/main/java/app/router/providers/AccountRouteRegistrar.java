/*
 * Registers the account login provider as the single AccountLoginProvider route and three login
 * adapters as LoginType multi routes.
 */
package app.router.providers;

import app.login.api.LoginType;
import app.login.provider.AccountLoginProviderImpl;
import app.router.ServiceRouter;
import app.router.api.RouteInitializer;

import com.common.account.adapter.LoginEmailAdapter;
import com.common.account.adapter.LoginPhoneAdapter;
import com.common.account.adapter.LoginTokenAdapter;
import com.common.route.account.AccountLoginProvider;

public final class AccountRouteRegistrar implements RouteInitializer {
    @Override
    public void register() {
        ServiceRouter.getInstance().addSingleRoute(AccountLoginProvider.class, new AccountLoginProviderImpl());
        // Each adapter is stored under its simple class name, such as "LoginTokenAdapter";
        // CommonRouteRegistrar adds two more LoginType adapters to the same map.
        ServiceRouter.getInstance().addMultiRoute(LoginType.class,new LoginTokenAdapter());
        ServiceRouter.getInstance().addMultiRoute(LoginType.class, new LoginPhoneAdapter());
        ServiceRouter.getInstance().addMultiRoute(LoginType.class, new LoginEmailAdapter());
    }
}
