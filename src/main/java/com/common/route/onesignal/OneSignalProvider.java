package com.common.route.onesignal;

import app.router.api.AccountLoginBase;

/**
 * Push SDK, routed through ServiceRouter (OneSignalHelper).
 */
public interface OneSignalProvider extends AccountLoginBase {
    void initSDK();
}
