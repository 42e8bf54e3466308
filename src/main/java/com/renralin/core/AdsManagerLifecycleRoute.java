package com.renralin.core;

import android.app.Application;
import android.content.Context;

import app.router.api.AccountLoginBase;

/**
 * Route the app's start and its game activity call to start the ads and follow their lifecycle.
 */
public interface AdsManagerLifecycleRoute extends AccountLoginBase {
    void initAdsInAllProcess(Application application);

    void initAdsInApplicationStart(Application application);

    void initAdsInApplication(Application application);

    void initAdsInMainAct(Context activity);

    void startRquestAds(Context activity);

    void onPause(Context activity);

    void onResume(Context activity);
}
