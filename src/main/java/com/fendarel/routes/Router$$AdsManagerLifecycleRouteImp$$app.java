/*
 * Implements AdsManagerLifecycleRoute with empty bodies, so every initialization, ad request and
 * pause or resume hook is accepted and does nothing, whatever the call order and even with a null
 * context.
 */
package com.fendarel.routes;

import android.app.Application;
import android.content.Context;

import com.renralin.core.AdsManagerLifecycleRoute;

final class Router$$AdsManagerLifecycleRouteImp$$app implements AdsManagerLifecycleRoute {
    @Override
    public void initAdsInApplication(Application context) {

    }

    @Override
    public void initAdsInAllProcess(Application context) {

    }

    @Override
    public void startRquestAds(Context context) {

    }

    @Override
    public void initAdsInApplicationStart(Application context) {

    }

    @Override
    public void initAdsInMainAct(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }
}
