/*
 * Asks an IPackageCompleteCheckProvider from the ServiceRouter whether required split packages are
 * missing, and whether to disable the app because of it.
 */
package com.common.common.helper;

import android.content.Context;

import app.router.ServiceRouter;
import com.common.route.packagecheck.IPackageCompleteCheckProvider;

public class PackageCompleteCheckHelper {

    public static boolean isMissingRequiredSplits(Context context) {
        IPackageCompleteCheckProvider provider = ServiceRouter.getInstance().getSingleRoute(IPackageCompleteCheckProvider.class);
        if(provider != null){
            return provider.isMissingRequiredSplits(context);
        }
        // Both methods answer false without a provider, so a build lacking the checker is treated
        // as complete and is never disabled.
        return false;
    }

    /**
     * @return 是否禁用gameapp
     */
    public static boolean disableAppIfMissingRequiredSplits(Context context){
        IPackageCompleteCheckProvider provider = ServiceRouter.getInstance().getSingleRoute(IPackageCompleteCheckProvider.class);
        if(provider != null){
            return provider.disableAppIfMissingRequiredSplits(context);
        }
        return false;
    }
}
