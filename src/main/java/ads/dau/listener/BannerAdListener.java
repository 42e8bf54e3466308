/*
 * Banner adapters report load result, show, click and close to the banner controller, each call
 * carrying the reporting adapter.
 */
package ads.dau.listener;

import ad.platform.AbstractBannerAd;

/** Banner adapter → banner controller. */
public interface BannerAdListener {
    void onReceiveAdSuccess(AbstractBannerAd adapter);

    void onReceiveAdFailed(AbstractBannerAd adapter, String error);

    void onShowAd(AbstractBannerAd adapter);

    void onClickAd(AbstractBannerAd adapter);

    void onCloseAd(AbstractBannerAd adapter);
}
