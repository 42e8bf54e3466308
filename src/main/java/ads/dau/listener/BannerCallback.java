/*
 * Banner events delivered to the app, without naming the platform adapter.
 */
package ads.dau.listener;

/** The app's banner callbacks. */
public interface BannerCallback {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onCloseAd();

    void onClickAd();
}
