/*
 * Runs on the UI thread after a hot splash fails unseen: removes the hot-splash container, then
 * shows a ready home interstitial or reports failure to the original listener.
 */
package ads.dau.manager;

class HomeSplashFailTask implements Runnable {

    final HomeSplashCallback callback;

    HomeSplashFailTask(HomeSplashCallback homeSplashCallback) {

        callback = homeSplashCallback;
    }

    @Override
    public void run() {
        callback.outer.removeHotSplash(callback.context);
        if (callback.outer.homeInterstitialManager != null && callback.outer.homeInterstitialManager.isHomeInterstitialReady("home")) {
            callback.outer.showHomeInterstitial("home");
        } else {
            callback.listener.onReceiveAdFailed("无home插屏可展示");
        }
    }
}
