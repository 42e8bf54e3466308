/*
 * Wraps the caller's listener for a hot splash started by showHomeAds, forwarding click, close,
 * success and show events unchanged. onShowAd sets outer.splashShow so that a later failure is
 * ignored. A failure before any show posts HomeSplashFailTask to the activity's UI thread, which
 * then tries the home interstitial. The context must be an Activity.
 */
package ads.dau.manager;

import ads.dau.listener.AdListener;

import ads.debug.AdsDebugHelper;

import android.app.Activity;
import android.content.Context;

class HomeSplashCallback implements AdListener {

    final DAUAdzManager outer;

    final AdListener listener;

    final Context context;

    /**
     * listener must be non-null, since each event except a suppressed failure calls it directly.
     */
    HomeSplashCallback(DAUAdzManager dAUAdzManager, AdListener adListener, Context context) {

        outer = dAUAdzManager;
        listener = adListener;
        this.context = context;
    }

    @Override
    public void onClickAd() {
        AdsDebugHelper.LogDByDebug("showHomeAds splash 点击跳转");
        listener.onClickAd();
    }

    @Override
    public void onCloseAd() {
        AdsDebugHelper.LogDByDebug("showHomeAds splash 点击关闭");
        listener.onCloseAd();
    }

    @Override
    public void onReceiveAdFailed(String error) {
        AdsDebugHelper.LogDByDebug("showHomeAds onReceiveAdFailed splash 请求失败" + error);
        AdsDebugHelper.LogDByDebug("showHomeAds onReceiveAdFailed splashShow " + outer.splashShow);
        if (outer.splashShow == true) {
            return;
        }
        ((Activity) context).runOnUiThread(new HomeSplashFailTask(this));
    }

    @Override
    public void onReceiveAdSuccess() {
        AdsDebugHelper.LogDByDebug("showHomeAds splash 请求成功");
        listener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd() {
        AdsDebugHelper.LogDByDebug("showHomeAds splash 展示成功 ");
        outer.splashShow = true;
        listener.onShowAd();
    }
}
