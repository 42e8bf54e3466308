package com.common.route.rate;

import android.content.Context;

import app.router.api.AccountLoginBase;

/**
 * Rate-the-app dialog, routed through ServiceRouter (RateDialogHelper).
 */
public interface RateProvider extends AccountLoginBase {
    void showRateDialog(Context context);

    void dismissRateDialog();
}
