/*
 * No-op AdsConfig used as the router's fallback: every getter returns null rather than an empty
 * list, so callers that reach it must check for null before iterating.
 */
package app.router.providers;

import com.renralin.core.AdsConfig;

import java.util.List;

final class AdsConfigEmpty implements AdsConfig {
    @Override
    public Class<?> getManagerClass() {
        return null;
    }

    @Override
    public List<Class<?>> getSplashClasses() {
        return null;
    }

    @Override
    public List<Class<?>> getInterstitialClasses() {
        return null;
    }

    @Override
    public List<Class<?>> getNativeClasses() {
        return null;
    }

    @Override
    public List<Class<?>> getVideoClasses() {
        return null;
    }

    @Override
    public List<Class<?>> getBannerClasses() {
        return null;
    }
}
