/*
 * Shows and dismisses the rate dialog through a RateProvider taken from the ServiceRouter on each
 * call. When the router returns none, both calls do nothing. Dismissing needs no Context, only the
 * provider.
 */
package com.common.common.helper;

import android.content.Context;

import app.router.ServiceRouter;
import com.common.route.rate.RateProvider;

public class RateDialogHelper {

    private static String TAG = "RateHelper";

    public static void showRateDialog(Context context) {
        RateProvider rateDialogProvider = ServiceRouter.getInstance().getSingleRoute(RateProvider.class);
        if (rateDialogProvider != null) {
            rateDialogProvider.showRateDialog(context);
        }
    }

    public static void dismissRateDialog() {
        RateProvider rateDialogProvider = ServiceRouter.getInstance().getSingleRoute(RateProvider.class);
        if (rateDialogProvider != null) {
            rateDialogProvider.dismissRateDialog();
        }
    }
}
