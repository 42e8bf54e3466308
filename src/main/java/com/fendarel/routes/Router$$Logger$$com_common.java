/*
 * Registers the three com_common stub providers (feedback, banhao and sensitive word) with the
 * Router singleton through loadLoggerProvider whenever loadInto runs. Each call pairs an interface
 * class with a newly constructed stub, so repeated loadInto calls build fresh objects.
 */
package com.fendarel.routes;

import com.common.route.banhao.BanhaoProvider;
import com.common.route.feedback.FeedBackProvider;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Logger$$com_common implements IRouterService {
    @Override
    public void loadInto() {
        Router.getInstance().loadLoggerProvider(FeedBackProvider.class,new  Router$$FeedBackProviderImp$$com_common());
        Router.getInstance().loadLoggerProvider(BanhaoProvider.class,new  Router$$BanhaoProviderImp$$com_common());
        Router.getInstance().loadLoggerProvider(SensitiveWordProvider.class,new  Router$$SensitiveWordProviderImp$$com_common());
    }
}
