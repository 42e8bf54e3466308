package com.common.route.upgrade;

import android.app.Activity;

import app.router.api.AccountLoginBase;

/**
 * Forced update check, routed through ServiceRouter (ForceUpdateHelper).
 */
public interface ForceUpdateProvider extends AccountLoginBase {
    boolean isShowing();

    void startCheck(Activity activity);
}
