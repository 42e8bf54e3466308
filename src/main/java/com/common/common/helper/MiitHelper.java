/*
 * Passes identifier setup and the OAID query to a MiitProvider from the ServiceRouter.
 */
package com.common.common.helper;

import android.content.Context;

import app.router.ServiceRouter;
import com.common.route.miit.MiitProvider;

public class MiitHelper {

    public static void initIds(Context context) {
        MiitProvider miitProvider = ServiceRouter.getInstance().getSingleRoute(MiitProvider.class);
        if (miitProvider != null) {
            miitProvider.initIds(context);
        }
    }

    public static String getOAID(){
        MiitProvider miitProvider = ServiceRouter.getInstance().getSingleRoute(MiitProvider.class);
        if (miitProvider != null) {
           return  miitProvider.getOAID();
        }
       // Unlike the string getters in ActivityPermissionHelper, this returns null rather than "",
       // so callers must null-check.
       return null;
    }
}
