package com.common.route.google;

import app.router.api.AccountLoginBase;

/**
 * Asset packs delivered by the store, routed through ServiceRouter (GoogleAssetHelper).
 */
public interface GoogleAssetDeliveryProvider extends AccountLoginBase {
    String getGoogleAssetPath(String googleAsset);

    void downloadGoogleAsset(String googleAsset);
}
