/*
 * Registers the login module with the Router singleton. AccountLoginProviderImpl becomes the
 * single AccountLoginProvider, and LoginTokenAdapter is added as another
 * AccountLoginAdapterProvider alongside the tourist adapter from the app route.
 */
package com.fendarel.routes;

import com.common.account.adapter.LoginTokenAdapter;
import com.common.account.component.AccountLoginProviderImpl;
import com.common.account.core.AccountLoginAdapterProvider;
import com.common.route.account.AccountLoginProvider;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Route$$module_login implements IRouterService {
    @Override
    public void loadInto() {
        Router.getInstance().loadSingleProvider(AccountLoginProvider.class, new AccountLoginProviderImpl());
        Router.getInstance().loadMultiplyProvider(AccountLoginAdapterProvider.class, new LoginTokenAdapter());
    }
}
