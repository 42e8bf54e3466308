/*
 * Interstitial events delivered to the app, without naming the platform adapter.
 */
package ads.dau.listener;

/** The app's interstitial callbacks. */
public interface AdsCallback {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onCloseAd();

    void onClickAd();
}
