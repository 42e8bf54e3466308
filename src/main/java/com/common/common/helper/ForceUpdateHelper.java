/*
 * Starts a force-update check through the ForceUpdateProvider from the ServiceRouter, and reports
 * whether its dialog is on screen (false without a provider).
 */
package com.common.common.helper;

import android.app.Activity;

import app.router.ServiceRouter;
import com.common.route.upgrade.ForceUpdateProvider;
import com.common.route.upgrade.IUpgradeCallBack;

public class ForceUpdateHelper {

    public static void checkForceUpdate(Activity context, final IUpgradeCallBack upgradeCallBack) {
        ForceUpdateProvider forceUpdateProvider = ServiceRouter.getInstance().getSingleRoute(ForceUpdateProvider.class);
        // A new check starts only if a provider exists and is not already showing. Otherwise the
        // callback gets showDialogCallback(0) at once. On the start path the callback is not
        // handed to the provider.
        if (forceUpdateProvider != null && !forceUpdateProvider.isShowing()) {
            forceUpdateProvider.startCheck(context);
        } else {
            upgradeCallBack.showDialogCallback(0);
        }
    }

    public static boolean isForceUpdateShowing() {
        ForceUpdateProvider forceUpdateProvider = ServiceRouter.getInstance().getSingleRoute(ForceUpdateProvider.class);
        if (forceUpdateProvider != null) {
            return forceUpdateProvider.isShowing();
        } else {
            return false;
        }
    }
}
