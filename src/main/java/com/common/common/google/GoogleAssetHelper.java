/*
 * Looks up the registered GoogleAssetDeliveryProvider through ServiceRouter on every call and
 * forwards asset path requests and downloads to it; when none is registered, downloads do nothing
 * and the path comes back as an empty string.
 */
package com.common.common.google;

import app.router.ServiceRouter;
import com.common.route.google.GoogleAssetDeliveryProvider;

public class GoogleAssetHelper {

    public static String getGoogleAssetPath(String googleAsset){
        GoogleAssetDeliveryProvider serviceProvider = ServiceRouter.getInstance().getSingleRoute(GoogleAssetDeliveryProvider.class);
        if(serviceProvider != null){
            return serviceProvider.getGoogleAssetPath(googleAsset);
        }
        return "";
    }

    public static void downloadGoogleAsset(String googleAsset) {
        GoogleAssetDeliveryProvider serviceProvider = ServiceRouter.getInstance().getSingleRoute(GoogleAssetDeliveryProvider.class);
        if(serviceProvider != null) {
            serviceProvider.downloadGoogleAsset(googleAsset);
        }
    }
}
