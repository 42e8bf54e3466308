package com.common.common.helper;

import app.router.ServiceRouter;
import com.common.route.upgrade.IUpgradeCallBack;
import com.common.route.upgrade.UpgradeProvider;

/**
 * Wraps UpgradeProvider, looked up on every call.
 */
public class UpgradeHelper {

    /**
     * Starts the upgrade check on the start screen; does nothing without a provider.
     */
    public static void onWelcomeLoadConfig() {
        UpgradeProvider upgradeProvider = ServiceRouter.getInstance().getSingleRoute(UpgradeProvider.class);
        if (upgradeProvider != null) {
            upgradeProvider.onWelcomeLoadConfig();
        }
    }

    /**
     * With no provider the callback gets showDialogCallback(0) (nothing to show) at once.
     */
    public static void showUpgradeDialog(IUpgradeCallBack upgradeCallBack) {
        UpgradeProvider upgradeProvider = ServiceRouter.getInstance().getSingleRoute(UpgradeProvider.class);
        if (upgradeProvider != null) {
            upgradeProvider.showUpgradeDialog(upgradeCallBack);
        } else if (upgradeCallBack != null) {
            upgradeCallBack.showDialogCallback(0);
        }
    }
}
