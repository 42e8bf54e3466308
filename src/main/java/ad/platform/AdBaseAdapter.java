/*
 * Runs one native ad request per handle call. The timer starts, then the subclass starts its
 * platform request and later answers through notifyRequestAdSuccess or notifyRequestAdFail. Each
 * answer stops the timer, reports the outcome and passes this adapter to the AdLoadCallback, and
 * answers that arrive after a timeout are dropped. Show and click are reported and forwarded the
 * same way, while finish ends the adapter for good.
 */
package ad.platform;

import android.content.Context;

import ads.dau.config.AdPlatConfig;
import ads.dau.config.AdPlatformConfig;
import ads.dau.listener.AdLoadCallback;
import ads.debug.AdsDebugHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of native ad adapters: a request runs under the request timer and ends in one success
 * (with its NativeAdInfo list) or one failure, both reported and passed to the AdLoadCallback.
 */
public abstract class AdBaseAdapter extends BaseAdAdapter {
    protected AdLoadCallback coreListener;

    public AdBaseAdapter(Context context, AdPlatformConfig adzConfig, AdPlatConfig adPlatConfig,
                         AdLoadCallback coreListener) {
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    /**
     * Returns true once the platform request is under way; requestType is the value passed to
     * handle, unchanged.
     */
    public abstract boolean startRequestAd(int requestType);

    public abstract void onFinishClearCache();

    @Override
    public boolean handle(int requestType) {
        // The timer runs from before the request starts; if the request cannot start, the timer is
        // stopped again and nothing is reported.
        startTimer();
        if (startRequestAd(requestType)) {
            reportRequestAd();
            return true;
        }
        stopTimer();
        return false;
    }

    public void notifyRequestAdSuccess(List<NativeAdInfo> ads) {
        // An answer that comes after the timeout is ignored entirely: no log, no timer stop, no
        // report and no callback.
        if (isTimeOut) {
            return;
        }
        // ads must not be null, since its size is read here before anything else.
        AdsDebugHelper.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess " + ads.size());
        stopTimer();
        reportRequestAdScucess();
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this, ads);
        }
    }

    @Override
    public void notifyRequestAdSuccess() {
        // A success without ads is forwarded as an empty list.
        notifyRequestAdSuccess(new ArrayList<NativeAdInfo>());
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

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void finish() {
        // The timer is stopped first, then the subclass frees its ad objects; with coreListener
        // cleared, later notify calls still report but reach no listener.
        stopTimer();
        onFinishClearCache();
        coreListener = null;
    }
}
