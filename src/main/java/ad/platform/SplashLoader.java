/*
 * Runs on the UI thread. It stores the SDK in the splash first, so initSplash's null check passes,
 * then either initializes AliSdkManager with InitCallback continuing, or loads directly.
 */
package ad.platform;

import cn.sirius.nga.NGASDKFactory;

class SplashLoader implements Runnable {
    final SplashAd ad;
    final String appId, posId;

    SplashLoader(SplashAd ad, String appId, String posId) {
        this.ad = ad;
        this.appId = appId;
        this.posId = posId;
    }

    @Override
    public void run() {
        ad.ngasdk = NGASDKFactory.getNGASDK();
        if (!AliSdkManager.getInstance().isInit()) {
            ad.log("广告未初始化");
            AliSdkManager.getInstance().init(ad.ctx, appId, new InitCallback(this));
        } else {
            ad.initSplash(appId, posId);
        }
    }

}
