/*
 * Ads lifecycle implementation in which every callback does nothing; AdsRouteRegistrar installs it
 * as the fallback for AdsManagerLifecycleRoute.
 */
package app.router.providers;

import android.app.Application;
import android.content.Context;

import com.renralin.core.AdsManagerLifecycleRoute;

/**
 * getSingleRoute returns the AdsManagerLifecycleImp registered beside this object, while
 * getMultiRoute and getMultiRoutes can return this one.
 */
final class AdsLifecycleEmpty implements AdsManagerLifecycleRoute {
    @Override
    public void startRquestAds(Context activity) {
        // 空实现，不做任何处理
    }

    @Override
    public void onPause(Context activity) {
        // 空实现
    }

    @Override
    public void onResume(Context activity) {
        // 空实现
    }

    @Override
    public void initAdsInApplicationStart(Application application) {
        // 空实现
    }

    @Override
    public void initAdsInApplication(Application application) {
        // 空实现
    }

    @Override
    public void initAdsInMainAct(Context context) {
        // 空实现
    }

    @Override
    public void initAdsInAllProcess(Application application) {
        // 空实现
    }
}
