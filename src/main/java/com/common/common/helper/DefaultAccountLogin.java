/*
 * Forwards log-off requests and log-off-success notices to a ThirdLoginOffProvider fetched from
 * the ServiceRouter at each call. When none is returned, both methods do nothing and report
 * nothing back.
 */
package com.common.common.helper;

import app.router.ServiceRouter;
import com.common.route.account.ThirdLoginOffProvider;

public class DefaultAccountLogin {
    public static void logOffSuccess() {
        ThirdLoginOffProvider thirdLoginOffProvider = ServiceRouter.getInstance().getSingleRoute(ThirdLoginOffProvider.class);
        if (thirdLoginOffProvider != null) {
            thirdLoginOffProvider.doLogOffSuccess();
        }
    }

    public static void logOff() {
        ThirdLoginOffProvider thirdLoginOffProvider = ServiceRouter.getInstance().getSingleRoute(ThirdLoginOffProvider.class);
        if (thirdLoginOffProvider != null) {
            thirdLoginOffProvider.doLogOff();
        }
    }
}
