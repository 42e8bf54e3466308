/*
 * Runs one splash request per handle call and forwards its outcome. handle ignores its argument,
 * times the request with the rotation timeout and asks the subclass to start it. The subclass
 * answers once through notifyRequestAdSuccess or notifyRequestAdFail, which stop the timer,
 * report, and pass the adapter to the AdListener2. Answers after a timeout are dropped, and finish
 * stops the timer, frees the subclass's objects and detaches the listener.
 */
package ad.platform;

import android.content.Context;
import android.view.ViewGroup;

import ads.dau.config.AdConfig2;
import ads.dau.config.AdPlatConfig;
import ads.dau.listener.AdListener2;
import ads.debug.AdsDebugHelper;

/**
 * Base of splash adapters: the ad shows in rootView. A request runs under the rotation timeout
 * (getRotaTimeOut) and ends in one success or one failure; both are reported and passed to the
 * splash controller (AdListener2), as are show, click and close.
 */
public abstract class AdSplashBase extends BaseAdAdapter {
    protected ViewGroup rootView;
    protected AdListener2 coreListener;

    public AdSplashBase(ViewGroup rootView, Context context, AdConfig2 adzConfig, AdPlatConfig adPlatConfig,
                        AdListener2 coreListener) {
        this.rootView = rootView;
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    public abstract boolean startRequestAd();

    public abstract void onFinishClearCache();

    @Override
    public boolean handle(int diff) {
        startTimer(getRotaTimeOut());
        if (startRequestAd()) {
            reportRequestAd();
            return true;
        }
        stopTimer();
        return false;
    }

    @Override
    public void notifyRequestAdSuccess() {
        // After the timeout, a late success neither stops the timer nor reaches the controller.
        if (isTimeOut) {
            return;
        }
        AdsDebugHelper.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        stopTimer();
        reportRequestAdScucess();
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
    }

    @Override
    public void notifyRequestAdFail(String msg) {
        if (isTimeOut) {
            return;
        }
        AdsDebugHelper.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
        stopTimer();
        reportRequestAdFail(msg);
        if (coreListener != null) {
            coreListener.onReceiveAdFailed(this, msg);
        }
    }

    @Override
    public void notifyShowAd() {
        reportShowAd();
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
    }

    /**
     * Show errors are only reported; the controller is not told.
     */
    @Override
    public void notifyShowAdError(int error, String msg) {
        reportShowAdError(error, msg);
    }

    @Override
    public void notifyClickAd() {
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    /**
     * Closing is forwarded only; no report is made for it.
     */
    public void notifyCloseAd() {
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void finish() {
        stopTimer();
        onFinishClearCache();
        coreListener = null;
    }
}
