package com.common.third.manager;

import android.content.Context;

import com.common.route.certification.CertificationProvider;
import com.common.route.certification.CertificationResultCallback;

/**
 * Real-name certification behind CertificationHelper (registered by CertificationRouteRegistrar).
 */
public class CertificationProviderImp implements CertificationProvider {

    @Override
    public void showLimitPayDialog(Context context) {
    }

    @Override
    public void startCheck(Context context) {
        startCheckForResult(context, true, null);
    }

    @Override
    public void startCheckFromPayLimit(Context context) {
        startCheckForResult(context, true, null);
    }

    @Override
    public void setManualUnderageLimitInfo(boolean isUnderage, boolean isLimitPayment, int newLimit) {
    }

    @Override
    public void startCheckForResult(Context context, boolean isWindowNecessary, CertificationResultCallback callback) {
        if (callback != null) {
            callback.onResult(false, false);
        }
    }
}
