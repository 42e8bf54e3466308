package com.common.route.upgrade;

import app.router.api.AccountLoginBase;

/**
 * App upgrade check and dialog, routed through ServiceRouter (UpgradeHelper).
 */
public interface UpgradeProvider extends AccountLoginBase {
    void onWelcomeLoadConfig();

    void showUpgradeDialog(IUpgradeCallBack iUpgradeCallBack);
}
