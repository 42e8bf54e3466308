/*
 * Registers ShareProviderImpl with the Router singleton as the single ShareProvider implementation
 * whenever loadInto is called.
 */
package com.fendarel.routes;

import com.common.component.ShareProviderImpl;
import com.common.route.share.ShareProvider;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Route$$module_share implements IRouterService {
    @Override
    public void loadInto() {
        Router.getInstance().loadSingleProvider(ShareProvider.class, new ShareProviderImpl());
    }
}
