package com.common.route.antiaddication;

import app.router.api.AccountLoginBase;

/**
 * Under-age check, routed through ServiceRouter (AntiAddictionHelper2).
 */
public interface AntiAddictionProvider extends AccountLoginBase {
    void startUnderAgeCheck();
}
