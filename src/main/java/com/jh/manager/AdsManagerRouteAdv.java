package com.jh.manager;

import com.renralin.core.AdsManagerLoader;

/**
 * Hands the ADV manager (union type 0, MultiAdsManager) to DAUAdzManager under its name.
 */
public class AdsManagerRouteAdv implements AdsManagerLoader {
    @Override
    public String getName() {
        return "DAUAdsManagerADV";
    }

    @Override
    public AdsManagerAdapter getAdsManager() {
        return MultiAdsManager.getInstance();
    }
}
