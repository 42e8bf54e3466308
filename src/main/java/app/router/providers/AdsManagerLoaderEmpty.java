/*
 * Fallback AdsManagerLoader that reports a fixed name and no ads manager, so getAdsManager callers
 * receive null.
 */
package app.router.providers;

import com.renralin.core.AdsManagerLoader;
import com.jh.manager.AdsManagerAdapter;

final class AdsManagerLoaderEmpty implements AdsManagerLoader {
    @Override
    public String getName() {
        return "DAUAdsManagerADV";
    }

    @Override
    public AdsManagerAdapter getAdsManager() {
        return null; // 空实现，无具体AdsManager
    }
}
