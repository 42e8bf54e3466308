/*
 * Lets an interstitial adapter report loading, showing, clicks and closing to its controller,
 * passing itself so the source platform is known.
 */
package ads.dau.listener;

import ad.platform.InterstitialAdAdapter;

/** Interstitial adapter → interstitial controller. */
public interface AdCoreListener {
    void onReceiveAdSuccess(InterstitialAdAdapter adapter);

    void onReceiveAdFailed(InterstitialAdAdapter adapter, String error);

    void onShowAd(InterstitialAdAdapter adapter);

    void onClickAd(InterstitialAdAdapter adapter);

    void onCloseAd(InterstitialAdAdapter adapter);
}
