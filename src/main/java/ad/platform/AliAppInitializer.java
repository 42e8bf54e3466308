/*
 * Starts the Ali SDK for platform id 654, passing the first comma-separated field of adIdVals as
 * the app id. The volatile isInit flag makes later calls on the same instance return at once.
 */
package ad.platform;

import android.app.Application;

import ads.dau.config.AdPlatConfig;
import ads.debug.AdsDebugHelper;

public class AliAppInitializer extends DauAdsApp {

    private static String TAG = "AliApp";

    private volatile boolean isInit;

    @Override
    public void initAppPlatID(Application application, AdPlatConfig platConfig) {
        if (isInit) {
            return;
        }

        if (platConfig.platId == 654) {
            String[] adIdData = platConfig.adIdVals.split(",");
            // split drops trailing empty fields, so a value made only of commas yields zero
            // fields.
            if (adIdData.length == 0) {
                //广告config数据无效
                return;
            }
            String akAppid = adIdData[0];
            AdsDebugHelper.LogDByDebug(TAG + " initApp appid : " + akAppid);
            AliSdkManager.getInstance().init(application, akAppid);
            isInit = true;
        }
    }
}
