/*
 * Forwards age prompts and the age value to an AgeProvider from the ServiceRouter, and substitutes
 * fixed answers when the router returns none; getAgeValue then reports true.
 */
package com.common.common.helper;

import android.app.Activity;

import app.router.ServiceRouter;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

public class AgeHelper {

    public static void showAge(Activity context, String modual, ShowAgeCallBack    showAgeCallBack) {
        AgeProvider showAgeProvider = ServiceRouter.getInstance().getSingleRoute(AgeProvider.class);
        if (showAgeProvider != null) {
            showAgeProvider.showAge(context, modual,showAgeCallBack);
        } else {
            // Without a provider the callback still fires at once with (true, false), so callers
            // waiting on it get an answer. A null callback is skipped.
            if(showAgeCallBack!=null) {
                showAgeCallBack.ageFinish(true, false);
            }
        }
    }

    public static boolean getAgeValue() {
        AgeProvider showAgeProvider = ServiceRouter.getInstance().getSingleRoute(AgeProvider.class);

        if (showAgeProvider != null) {
           return showAgeProvider.getAgeVaule();
        }
        return true;
    }


}
