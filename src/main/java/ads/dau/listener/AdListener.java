/*
 * Splash events delivered to the app, without naming the platform adapter.
 */
package ads.dau.listener;

/** The app's splash callbacks. */
public interface AdListener {
    void onClickAd();

    void onCloseAd();

    void onReceiveAdFailed(String error);

    void onReceiveAdSuccess();

    void onShowAd();
}
