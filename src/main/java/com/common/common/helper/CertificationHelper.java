/*
 * Static forwarders to a CertificationProvider resolved through the ServiceRouter on each call.
 * They cover the pay-limit dialog, starting checks and pushing manual underage limits. With no
 * provider every call is a no-op except startCheckForResult, which still answers its callback.
 */
package com.common.common.helper;

import android.content.Context;

import app.router.ServiceRouter;
import com.common.route.certification.CertificationProvider;
import com.common.route.certification.CertificationResultCallback;

public class CertificationHelper {

    public static void showLimitPayDialog(Context context) {
        CertificationProvider certificationProvider = ServiceRouter.getInstance().getSingleRoute(CertificationProvider.class);
        if (certificationProvider != null) {
            certificationProvider.showLimitPayDialog(context);
        }
    }

    /**
     * 实名认证
     */
    public static void startCheck(Context context) {
        CertificationProvider certificationProvider = ServiceRouter.getInstance().getSingleRoute(CertificationProvider.class);
        if (certificationProvider != null) {
            certificationProvider.startCheck(context);
        }
    }

    /**
     * 从限额支付的弹窗继续认证功能
     */
    public static void startCheckFromPayLimit(Context context) {
        CertificationProvider certificationProvider = ServiceRouter.getInstance().getSingleRoute(CertificationProvider.class);
        if (certificationProvider != null) {
            certificationProvider.startCheckFromPayLimit(context);
        }

    }

    /**
     * The three values are passed through unchanged, and newLimit gets no range check here, so any
     * validation happens in the provider.
     */
    public static void setManualUnderageLimitInfo(boolean isUnderage, boolean isLimitPayment, int newLimit) {
        CertificationProvider certificationProvider = ServiceRouter.getInstance().getSingleRoute(CertificationProvider.class);
        if (certificationProvider != null) {
            certificationProvider.setManualUnderageLimitInfo(isUnderage, isLimitPayment, newLimit);
        }
    }

    /**
     * Callers that wait on a result get the callback either from the provider or directly from
     * this method.
     */
    public static void startCheckForResult(Context context, boolean isWindowNecessary, CertificationResultCallback callback) {
        CertificationProvider certificationProvider = ServiceRouter.getInstance().getSingleRoute(CertificationProvider.class);
        if (certificationProvider != null) {
            certificationProvider.startCheckForResult(context, isWindowNecessary, callback);
        } else {
            // The fallback answers onResult(true, true) synchronously, on the caller's thread; a
            // null callback is skipped.
            if (callback != null) {
                callback.onResult(true, true);
            }
        }
    }
}
