/*
 * AdsManagerLoader that names itself DAUAdsManagerADV but supplies no manager instance.
 */
package com.fendarel.routes;

import com.renralin.core.AdsManagerLoader;
import com.jh.manager.DAUAdsManagerBase;

final class Router$$AdsManagerLoaderImp$$app implements AdsManagerLoader {
    @Override
    public DAUAdsManagerBase getAdsManager() {
        return null;
    }

    @Override
    public String getName() {
        return "DAUAdsManagerADV";
    }
}
