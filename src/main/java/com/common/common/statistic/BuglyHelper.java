/*
 * Hands a caught throwable to the BuglyProvider the service router returns, and drops it without
 * error when no provider is found.
 */
package com.common.common.statistic;

import app.router.ServiceRouter;
import com.common.route.statistic.bugly.BuglyProvider;

/**
 * 通过路由把捕获的异常交给崩溃上报
 */
public class BuglyHelper {

    public static void postCatchedException(Throwable throwable) {
        BuglyProvider provider = ServiceRouter.getInstance().getSingleRoute(BuglyProvider.class);
        if (provider != null) {
            provider.postCatchedException(throwable);
        }
    }
}
