/*
 * Base for interstitial ad adapters: subclasses supply the SDK request, the load check, showing
 * and cleanup, while this class runs the request lifecycle around them. handle reads the online
 * close-button settings and then calls startloadInter, which checks the stop flag, the request
 * interval and the request cap before setting STATE_REQUEST, arming a timeout on the shared
 * Handler and calling startRequestAd. The SDK success and failure callbacks are posted to the same
 * Handler and act only while the state is still STATE_REQUEST, so the first of timeout, success or
 * failure decides the outcome. After a successful load, the show, click and close notifications
 * report events, bump counters and forward to coreListener; finish clears that listener.
 */
package ad.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.NumberParser;
import com.common.common.utils.SharedPreferencesUtil;

import ads.debug.AdsCloseButton;
import ads.debug.AdsCountManager;
import ads.debug.AdsDebugHelper;
import ads.debug.AdsVideoHelper;
import ads.debug.CloseButtonController;
import ads.debug.FullScreenManager;
import ads.dau.config.AdInterstitialConfig;
import ads.dau.config.AdPlatConfig;
import ads.dau.listener.AdCoreListener;

public abstract class InterstitialAdAdapter extends BaseAdAdapter {

    protected AdCoreListener coreListener;
    private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_inter_time";
    /**
     * Request interval in seconds; 0 turns the interval check in startloadInter off.
     */
    protected double mReqInter = 0;
    /**
     * Guards notifyCloseAd so one displayed ad is closed only once; addFullScreenView resets it.
     */
    protected boolean isInterClose;

    public InterstitialAdAdapter(Context context, AdInterstitialConfig adzConfig, AdPlatConfig adPlatConfig, AdCoreListener coreListener) {
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
        mHandler = new Handler();
        this.mStopLoad = false;
        // A non-zero getDelayReqTime from a subclass takes precedence; otherwise only a positive
        // reqInter from the config is used, and mReqInter stays 0.
        if(getDelayReqTime() != 0){
            mReqInter = getDelayReqTime();
        }else{
            if(adPlatConfig.reqInter > 0){
                mReqInter = adPlatConfig.reqInter;
            }
        }
    }

    @Override
    public abstract void startShowAd();

    @Override
    public abstract boolean isLoaded();

    private Handler mHandler;

    /**
     * Set by a successful load and consumed by the first notifyShowAd, so each loaded ad reports
     * at most one show.
     */
    private boolean canReportShow = false;

    /**
     * Start time in milliseconds of the latest request; it drives both the interval check and the
     * 500 ms deferral of SDK callbacks.
     */
    private long mFirstRequestTime;

    private boolean mStopLoad = false;

    /**
     * Show time in seconds, with 0 meaning no show is waiting for a close report.
     */
    private long intersShowTime = 0;

   /**
    * Re-rolled by getOnlineConfig on every handle call and read by subclasses when they build the
    * ad view.
    */
   protected boolean isShowLeftCloseBtn = false;
   protected boolean isShowShamBtn = false;
   protected int delay_show_closeButton = 0;

    public abstract boolean startRequestAd();

    /**
     * finish 时回调<br>
     * <p>
     * 需要在这里销毁广告资源<br>
     */
    public abstract void onFinishClearCache();

    @Override
    public void stopLoad() {
        this.mStopLoad = true;
        // Removing every callback also drops a pending timeout or a deferred success or failure,
        // so a request in flight keeps its current state.
        mHandler.removeCallbacksAndMessages(null);
    }

    private boolean canRequstAd() {
        return AdsCountManager.getInstance().canReqMaxNum(adPlatConfig, 1);
    }

    public void startloadInter() {

        // Every early return below leaves the state at STATE_FAIL.
        this.mState = STATE_START;
        if (mStopLoad) {
            // 停止加载
            this.mState = STATE_FAIL;
            return;
        }
        if (mReqInter > 0) {
            // For example, reqInter 30 gives 30000 ms; if the last request was 10 s ago, 20000 is
            // returned and this load is refused.
            long firstDelayTime = getFirstRequestDelayTime((long) (mReqInter * 1000));
            if (firstDelayTime > 0) {
                // 未到间隔时间
                this.mState = STATE_FAIL;
                return;
            }
        }
        if (!canRequstAd()) {
            // 达到最大请求数
            this.mState = STATE_FAIL;
            return;
        }
        // Recorded before the SDK call, so callbacks within 500 ms of it are deferred and the next
        // interval check measures from here.
        this.mFirstRequestTime = System.currentTimeMillis();
        this.mState = STATE_REQUEST;
        // The timeout is armed before the SDK call; success or failure later removes it.
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        boolean isRequestSuc = startRequestAd();
        if (isRequestSuc) {
            // 调用SDK请求广告成功，记录请求数
            if (isCacheRequest()) {
                // The request report depends on isCacheRequest, but the request counter (type 0)
                // is bumped for every accepted SDK call.
                reportRequestAd();
            }
            setNumCount(0);
        } else {
            // The SDK refused synchronously, so the timeout is cancelled to keep it from reporting
            // a timeout as well.
            mHandler.removeCallbacks(TimeDownRunnable);
            this.mState = STATE_FAIL;
        }

    }


    private Runnable TimeDownRunnable = new Runnable() {

        @Override
        public void run() {
        	AdsDebugHelper.LogDByDebug("TimeDownRunnable run inter : " + adPlatConfig.platId);
            // Success or failure already moved the state on, so a late timeout is ignored.
            if (mState != STATE_REQUEST) {
                AdsDebugHelper.LogD(getClass().getSimpleName()
                        + "inter notifyRequestAdFail 已触发过回调，不重复接收");
                return;
            }
            mState = STATE_FAIL;
            // A timeout only reports; coreListener is not told and setLoadFail is not called, so
            // the persisted failure time is unchanged.
            reportTimeOutFail();
        }

    };

    @Override
    public boolean handle(int arg0) {
       // Settings are read before loading so that each load gets fresh close-button choices; the
       // return value is false in every case.
       getOnlineConfig();
        startloadInter();
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void notifyShowAd() {
    	notifyShowAd(null);
    }
    
    public void notifyShowAd(String placementId) {
    	AdsDebugHelper.LogD(getClass().getSimpleName() + " notifyShowAd");
        // The show counter is bumped before the canReportShow check, so repeated show callbacks
        // are all counted even though only the first is reported.
        setNumCount(2);
        if (!canReportShow) {
            return;
        }
        canReportShow = false;
        intersShowTime = System.currentTimeMillis() / 1000;
        reportShowAd(placementId);
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }

        // In ads test mode, unless the helper closes the ad automatically, a close button is shown
        // that runs the AdsVideoHelper close and then notifyCloseAd.
        if (AdsDebugHelper.isOpenAdsTest) {
            if (!AdsDebugHelper.autoCallbackClose(ctx, 1)) {
                AdsCloseButton.getInstance().showCloseButton(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CloseButtonController.getInstance().hiddenCloseButton();
                        AdsDebugHelper.LogD("AdsCloseButtonUtil onClick");
                        AdsVideoHelper.getInstance().closeRunInter(
                                UserAppHelper.getInstance().getMainAct(), new AdsVideoHelper.AdsCloseListener() {

                                    @Override
                                    public void onAdsClose() {
                                        notifyCloseAd();
                                    }
                                });
                    }
                });
            }
        }
    }
    
    @Override
    public void onShowDelay() {
	}

    @Override
    public void notifyShowAdError(int error, String msg) {
        // Only reported; the adapter state and canReportShow are left unchanged.
        reportShowAdError(error, msg);
    }

    @Override
    public void notifyClickAd() {
        AdsDebugHelper.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
        setNumCount(3);
    }

    public void notifyCloseAd() {
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        FullScreenManager.getInstance(ctx).removeFullScreenView();
        AdsDebugHelper.LogD(getClass().getSimpleName() + "homeinters: "
                + ((AdInterstitialConfig) adzConfig).homeinters);
        // Example: shown at second 1000 and closed at 1007 gives 7, which is reported only if a
        // show time was recorded and the difference is not negative.
        int closeTime = (int) ((System.currentTimeMillis() / 1000) - intersShowTime);
        AdsDebugHelper.LogD(getClass().getSimpleName() + " closeTime : " + closeTime);
        AdsDebugHelper.LogD(getClass().getSimpleName() + " intersShowTime : " + intersShowTime);
        if (intersShowTime != 0 && closeTime >= 0) {
            intersShowTime = 0;
            reportIntersClose(closeTime);
        }
        // Resetting to STATE_START makes isLoadFaile false and lets the next load begin.
        mState = STATE_START;
        AdsDebugHelper.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    @Override
    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    @Override
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    @Override
    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    @Override
    public double getAdPriorityPercent() {
        double priority = adPlatConfig.priority;
        double percent = adPlatConfig.percent;
        double platId = adPlatConfig.platId;
        // Example: priority 2, percent 0.5 and platId 521 give 250.000521; priority and percent
        // dominate, and the tiny platId fraction breaks ties.
        return (priority + percent) * 100 + platId / 1000000;
    }

    @Override
    public void notifyRequestAdFail(final String msg) {
        // 接收广告失败
        long diffTime = System.currentTimeMillis() - mFirstRequestTime;
        long delayMillis = 0;
        // A callback arriving within 500 ms of the request runs 500 ms after the callback itself,
        // so a reply at 120 ms takes effect at about 620 ms.
        if (diffTime < 500) {
            delayMillis = 500;
        }
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Only the first of timeout, failure or success acts on a request.
                if (mState != STATE_REQUEST) {
                    AdsDebugHelper.LogD(InterstitialAdAdapter.this.getClass().getSimpleName()
                            + "inter notifyRequestAdFail 已触发过回调，不重复接收");
                    return;
                }
                mState = STATE_FAIL;
                mHandler.removeCallbacks(TimeDownRunnable);
                AdsDebugHelper.LogD(InterstitialAdAdapter.this.getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
                reportRequestAdFail(msg);
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(InterstitialAdAdapter.this, msg);
                }
                // Persists the failure time in seconds, which getFirstRequestDelayTime uses as the
                // interval base when isFailedReload is true.
                setLoadFail("fail");
            }
        }, delayMillis);
    }

    @Override
    public void notifyRequestAdSuccess() {
        long diffTime = System.currentTimeMillis() - mFirstRequestTime;
        long delayMillis = 0;
        if (diffTime < 500) {
            delayMillis = 500;
        }
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mState != STATE_REQUEST) {
                    AdsDebugHelper.LogD(InterstitialAdAdapter.this.getClass().getSimpleName()
                            + "inter notifyRequestAdSuccess 已触发过回调，不重复接收");
                    return;
                }
                mState = STATE_SUCCESS;
                mHandler.removeCallbacks(TimeDownRunnable);
                AdsDebugHelper.LogD(InterstitialAdAdapter.this.getClass().getSimpleName() + " notifyRequestAdSuccess");
                if (coreListener != null) {
                    coreListener.onReceiveAdSuccess(InterstitialAdAdapter.this);
                }
                if (isCacheRequest()) {
                    reportRequestAdScucess();
                }
                // Allows exactly one show report for this loaded ad.
                canReportShow = true;
                setNumCount(1);
            }
        }, delayMillis);
    }

    private void setNumCount(int type) {
        // Type codes used here are 0 request, 1 load success, 2 show and 3 click; the per-platform
        // key is bumped for shows every time and for other types only when the platform timesLimit
        // is set and not "0,0,0,0".
        if (type != 2 && (adPlatConfig.timesLimit == null || adPlatConfig.timesLimit.equals("0,0,0,0"))) {
            // 没有限制次数
        } else {
            // adztype_platid_type
            String key = adzConfig.adzType + "_" + adPlatConfig.platId + "_" + type;
            AdsCountManager.getInstance().setNumCount(key);
        }
        // The per-zone key "1_<adzId>_all_<type>" is counted only when the zone has its own limit.
        if (adzConfig.timesLimit == null || adzConfig.timesLimit.equals("0,0,0,0")) {
            // 没有限制次数
        } else {
            // 1_adzid_all_type
            String key2 = "1_" + adzConfig.adzId + "_all_" + type;
            AdsCountManager.getInstance().setNumCount(key2);
        }
        // For platform 521, shows also increment the "1_521_show" key.
        if (type == 2 && adPlatConfig.platId == 521) {
            AdsCountManager.getInstance().setNumCount("1_521_show");
        }
        
    }

    public double getCountDown() {
        double countDown = ((AdInterstitialConfig) adzConfig).countDown;
        // A negative configured countdown falls back to 5; a value of 0 is kept.
        if (countDown < 0) {
            countDown = 5;
        }
        return countDown;
    }

    @Override
    public Double getShowNumPercent() {
        AdsDebugHelper.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // The platform's show count is divided by its percent, so 10 shows at percent 0.5 gives
        // 20.
        double showNumPercent = (AdsCountManager.getInstance().getNumCount(
                adzConfig.adzType + "_" + adPlatConfig.platId + "_2") / adPlatConfig.percent);
        return showNumPercent;
    }

    /**
     * 获取距离满足请求间隔还需等待的时间（毫秒），0 表示可立即请求
     */
    protected long getFirstRequestDelayTime(long reLoadSpeac) {
        // The interval is measured from the last request start, or from the persisted failure time
        // when a subclass enables isFailedReload.
        long lastReqTime = mFirstRequestTime;
        if (isFailedReload()) {
            lastReqTime = getLastFailedTime();
        }
        long currentTime = System.currentTimeMillis();
        // A base time of 0 means no request or failure has been recorded, so the wait is 0.
        if (lastReqTime == 0) {
            // 未请求过
            return 0;
        }
        // Example: base 100000, interval 30000 and now 120000 give 10000 ms still to wait; a
        // negative result means the interval has passed.
        long diffTime = (lastReqTime + reLoadSpeac) - currentTime;
        if (diffTime < 0) {
            return 0;
        }
        AdsDebugHelper.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
        return diffTime;
    }

    /**
     * Subclass hook; a non-zero value replaces the config reqInter in the constructor.
     */
    public long getDelayReqTime() {
        return 0;
    }

    public boolean isFailedReload() {
        return false;
    }

    private long getLastFailedTime() {
        int failedTime = SharedPreferencesUtil.getInstance().getInt(KEY_FAILED_LOAD_TIME, 0);
        AdsDebugHelper.LogDByDebug("getLastFailedTime failedTime : " + failedTime);
        // The value is stored as int seconds and converted back to milliseconds here.
        return failedTime * 1000L;
    }
    


    public boolean isLoadFaile() {
        return mState == STATE_FAIL;
    }

    /**
     * 设置广告重载标记
     */
    private void setLoadFail(String errorMsg) {
        AdsDebugHelper.LogDByDebug("setLoadFail  adapter: " + this);
        long seconds = System.currentTimeMillis() / 1000;

        // Stored in seconds so that it fits the int preference read back by getLastFailedTime.
        SharedPreferencesUtil.getInstance().setInt(KEY_FAILED_LOAD_TIME, (int) (seconds));
        this.mState = STATE_FAIL;
    }


    /**
     * mReqInter keeps the value computed in the constructor; only the config references change.
     */
    public void reSetConfig(AdInterstitialConfig adzConfig, AdPlatConfig adPlatConfig) {
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }
    
    public boolean reLoadByConfigChang() {
    	return false;
    }
    
    /**
     * 获取在线控制参数
     */
    private void getOnlineConfig() {
    	// 获取左侧关闭按钮配置
       float show_left_closeButton = NumberParser.parseFloat(
               BaseActivityHelper.getOnlineConfigParams("show_left_closebutton"), 0F);
       // The random value lies in [0, 10), so a setting of 3 shows the left close button roughly
       // 30% of the time, and a setting of 0 never does, because a roll of exactly 0 is excluded.
       float isLeftShowClose = NumberParser.toFloat(Math.random() * 10);
       AdsDebugHelper.LogD(" show_left_closeButton: " + show_left_closeButton + " isLeftShowClose:"
               + isLeftShowClose);
       if (isLeftShowClose != 0 && isLeftShowClose <= show_left_closeButton) {
           isShowLeftCloseBtn = true;
       } else {
           isShowLeftCloseBtn = false;
       }

       // 获取假关闭按钮配置
       float show_sham_closebutton = NumberParser.parseFloat(
               BaseActivityHelper.getOnlineConfigParams("show_sham_closebutton"), 0F);
       float isPreShowClose = NumberParser.toFloat(Math.random() * 10);
       AdsDebugHelper.LogD(" show_sham_closeButton: " + show_sham_closebutton + " isPreShowClose:"
               + isPreShowClose);
       // A setting of 0 disables the decoy button; otherwise the same roll-against-setting rule
       // applies.
       if (show_sham_closebutton != 0 && isPreShowClose <= show_sham_closebutton) {
           isShowShamBtn = true;
       } else {
           isShowShamBtn = false;
       }
    
       
       // 获取延迟显示真关闭按钮
        delay_show_closeButton = NumberParser.parseInt(BaseActivityHelper.getOnlineConfigParams("delay_show_closebutton"),0);
        AdsDebugHelper.LogD(" delay_show_closeButton: " + delay_show_closeButton);
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
    @Override
    public void addFullScreenView() {
        // A new full-screen view starts a new display, so the close guard is cleared; touching the
        // view closes the ad through notifyCloseAd.
        isInterClose = false;
        FullScreenManager.getInstance(ctx).addFullScreenView(new FullScreenManager.FullScreenTouchListener() {
            @Override
            public void onTouchCloseAd() {
            	notifyCloseAd();
            }
        });
    }

    @Override
    public void finish() {
        // 释放listener
        onFinishClearCache();
        // The listener is dropped after the subclass cleanup; each notify method checks it for
        // null before use.
        coreListener = null;
    }

}
