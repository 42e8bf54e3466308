/*
 * Base class for draw-ad platform adapters. A subclass starts a request in startRequestAd, and the
 * platform's callbacks come back through the notify methods. Those methods report statistics, pass
 * events to the core listener, and start a fresh request after a click, a close or a failure. The
 * reportShow and reportClick flags allow one show per successful load and one click per show.
 * stopLoad sets isStop, which blocks both new requests and the retry scheduled after a failure.
 */
package com.jh.adapters.draw.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ad.platform.BaseAdAdapter;
import ads.dau.config.AdPlatConfig;
import ads.dau.config.AdPlatformConfig;
import com.jh.listenser.DAUDrawAdCoreListener;

public abstract class DAUDrawAdapter extends BaseAdAdapter{

    protected Handler mHandler;
    protected boolean canReportShow = true;
    protected boolean canReportClick = true;
    public boolean isStop = false;
    public DAUDrawAdCoreListener coreListener;

    private boolean reportShow = true;
    private boolean reportClick = true;

    public DAUDrawAdapter(Context context, AdPlatformConfig adzConfig,
                          AdPlatConfig adPlatConfig, DAUDrawAdCoreListener listener){
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
        // Bound to the main looper so the delayed retry in notifyRequestAdFail runs on the UI
        // thread, whichever thread the failure arrives on.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean handle(int reqType) {
        if (isStop){
            return  false;
        }

        if (startRequestAd()){
            reportRequestAd();
        }

        // Returns false whether or not the request started; a true from startRequestAd only
        // triggers the request report.
        return false;
    }

    public abstract boolean startRequestAd();

    @Override
    public void notifyClickAd() {
        if (!reportClick){
            return;
        }
        // Cleared before reporting, so repeated click callbacks for the same show are ignored
        // until notifyShowAd sets the flag again.
        reportClick = false;
        reportClickAd();
        if(coreListener != null) {
            coreListener.onClickAd(this);
        }
        handle(0);
    }

    public void notifyCloseAd(){
        if(coreListener != null) {
            coreListener.onCloseAd(this);
        }

        // Reloads after a close only while canReportClick is true; it starts true and nothing here
        // clears it.
        if(canReportClick) {
            handle(0);
        }
    }

    @Override
    public void notifyRequestAdFail(String msg) {
        // The failure is reported even after stopLoad, but the listener call and the retry are
        // skipped.
        reportRequestAdFail(msg);
        if (isStop){
            return ;
        }

        if(coreListener != null) {
            coreListener.onReceiveAdFailed(this, msg);
        }

        // Retries after 30 * 1000 = 30000 ms; handle checks isStop again, so a stop in the
        // meantime prevents that request.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handle(0);
            }
        }, 30 * 1000);
    }

    @Override
    public void notifyRequestAdSuccess() {
        if(coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
        reportRequestAdScucess();
        // Re-arms show reporting so the ad just loaded can count one show.
        reportShow = true;
    }

    @Override
    public void notifyShowAd() {
        notifyShowAd(null);
    }

    /**
     * 当展示失败
     */
    @Override
    public void notifyShowAdError(int errorCode, String errorMsg){
        reportShowAdError(errorCode, errorMsg);
    }

    @Override
    public void stopLoad() {
        isStop = true;
    }

    /**
     * @param title 随展示统计一起上报
     */
    public void notifyShowAd(String title) {
        if (!reportShow){
            return;
        }
        // One show per load; the click flag is re-armed so this show can record one click.
        reportShow = false;
        reportClick = true;

        if(coreListener != null) {
            coreListener.onShowAd(this);
        }
        reportShow(title);

    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void finish() {}

    @Override
    public void requestTimeOut() {}
}
