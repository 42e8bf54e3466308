/*
 * Splash adapters report load result, show, click and close to their controller, each call
 * carrying the reporting adapter.
 */
package ads.dau.listener;

import ad.platform.AdSplashBase;

/** Splash adapter → splash controller. */
public interface AdListener2 {
    void onClickAd(AdSplashBase adapter);

    void onCloseAd(AdSplashBase adapter);

    void onReceiveAdFailed(AdSplashBase adapter, String error);

    void onReceiveAdSuccess(AdSplashBase adapter);

    void onShowAd(AdSplashBase adapter);
}
