/*
 * Implements AdsAdapterLoader without supplying any adapters: each adapter getter and getApp
 * return null, not an empty list, so callers must null-check before iterating.
 */
package com.fendarel.routes;

import com.renralin.core.AdsAdapterLoader;

import java.util.List;

final class Router$$AdsAdapterLoaderImp$$app implements AdsAdapterLoader {
    @Override
    public List<Class<?>> getNativeAdapter() {
        return null;
    }

    @Override
    public List<Class<?>> getVideoAdapter() {
        return null;
    }

    @Override
    public List<Class<?>> getIntersAdapter() {
        return null;
    }

    @Override
    public List<Class<?>> getSplashAdapter() {
        return null;
    }

    @Override
    public List<Class<?>> getBannerAdapter() {
        return null;
    }

    @Override
    public Class<?> getApp() {
        return null;
    }
}
