package com.renralin.core;

import app.router.api.AccountLoginBase;

import java.util.List;

/**
 * Route to the ad classes an app ships: its manager class and the adapter classes of each ad kind.
 */
public interface AdsConfig extends AccountLoginBase {
    Class<?> getManagerClass();

    List<Class<?>> getSplashClasses();

    List<Class<?>> getInterstitialClasses();

    List<Class<?>> getNativeClasses();

    List<Class<?>> getVideoClasses();

    List<Class<?>> getBannerClasses();
}
