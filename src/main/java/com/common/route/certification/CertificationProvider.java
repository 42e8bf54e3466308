/*
 * Declares the real-name check, which can be started plainly, from a pay limit, or with a result
 * callback. It also declares a limit-pay dialog and setManualUnderageLimitInfo, which sets
 * underage and payment-limit flags together with a new limit.
 */
package com.common.route.certification;

import android.content.Context;

import app.router.api.AccountLoginBase;

/**
 * Real-name certification, routed through ServiceRouter (CertificationHelper).
 */
public interface CertificationProvider extends AccountLoginBase {
    void showLimitPayDialog(Context context);

    void startCheck(Context context);

    void startCheckFromPayLimit(Context context);

    void setManualUnderageLimitInfo(boolean isUnderage, boolean isLimitPayment, int newLimit);

    void startCheckForResult(Context context, boolean isWindowNecessary, CertificationResultCallback callback);
}
