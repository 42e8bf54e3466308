/*
 * Runs video ad requests for one platform, gating each load and passing results to an AdSettings
 * listener. startloadVideo checks the activity, the failure count, the stop flag, the request
 * interval and the count limits. It then arms a timeout on a main-thread handler and calls the
 * subclass's startRequestAd. Subclasses report back through notifyRequestAdFail or
 * notifyRequestAdSuccess, which post delayFail or delaySuccess. Those two and the timeout act only
 * while mState is STATE_REQUEST, unless the request is real-time, so the first result wins. Show,
 * click and completion events update AdsCountManager counters, and closing the ad starts the next
 * load.
 */
package ad.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.common.common.UserAppHelper;
import com.common.common.utils.SharedPreferencesUtil;

import ads.debug.AdsCloseButton;
import ads.debug.AdsCountManager;
import ads.debug.AdsDebugHelper;
import ads.debug.AdsVideoHelper;
import ads.debug.CloseButtonController;
import ads.debug.FullScreenManager;
import ads.dau.config.AdConfig;
import ads.dau.config.AdPlatConfig;
import ads.dau.listener.AdSettings;

public abstract class VideoAdapter extends BaseAdAdapter {
    private long mFirstRequestTime;
    private int mFailTime = 0;
    /**
     * Shared-preferences key holding the last load failure time in whole seconds; it is read back
     * only when isFailedReload returns true.
     */
    private final static String KEY_FAILED_LOAD_TIME = "key_failed_load_video_time";
    //  最大失败次数
    private double mMaxReqFailTimes = 9999999.0d;
    //    请求间隔（秒）
    protected double mReqInter = 0.0d;
    private boolean mStopLoad = false; // 停止广告加载
    protected boolean isVideoClose;
    /**
     * Seconds at the last video start; zero means no close report is due.
     */
    private long videoShowTime = 0;
    protected AdSettings coreListener;
    /**
     * Bound to the main looper, so the timeout and the delayed result callbacks all run on the
     * main thread.
     */
    private Handler mHandler;


    private boolean canReaVideo() {
        return AdsCountManager.getInstance().canReqMaxNum(adPlatConfig, 4);
    }

    /**
     * A nonzero value here, in seconds, takes the place of the configured reqInter.
     */
    public long getDelayReqTime() {
        return 0;
    }

    public int getDelayBackTime() {
        return 0;
    }

    public boolean isFailedReload() {
        return false;
    }

    public VideoAdapter(Context ctx, AdConfig adzConfig, AdPlatConfig adPlatConfig, AdSettings coreListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
        mHandler = new Handler(Looper.getMainLooper());

        // Only positive config values replace the defaults, so 0 leaves failures effectively
        // unlimited and no request interval.
        if (adPlatConfig.maxReqFailTimes > 0.0d) {
            mMaxReqFailTimes = adPlatConfig.maxReqFailTimes;
        }
        if (getDelayReqTime() != 0) {
            mReqInter = getDelayReqTime();
        } else {
            if (adPlatConfig.reqInter > 0.0d) {
                mReqInter = adPlatConfig.reqInter;
            }
        }
        mStopLoad = false;
    }

    public boolean startloadVideo() {
        mState = STATE_START;
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            mState = STATE_FAIL;
            return false;
        }

        // mFailTime is an int compared against a double limit; with a limit of 3, loading is
        // refused after the fourth consecutive failure.
        if (mFailTime > mMaxReqFailTimes) {
            mState = STATE_FAIL;
            return false;
        }

        if (mStopLoad) {
            mState = STATE_FAIL;
            return false;
        }

        if (mReqInter > 0) {
            // mReqInter is in seconds. For example, 30 becomes 30000 ms, and a start 20000 ms
            // after the last one gets a 10000 ms delay and fails.
            long delayTime = getRequestDelayTime((long) (mReqInter * 1000));
            if (delayTime > 0) {
                AdsDebugHelper.LogDByDebug(" getRequestDelayTime 间隔请求 !!");
                mState = STATE_FAIL;
                return false;
            }
        }

        //  请求次数限制
        if (!canReaVideo()) {
            mState = STATE_FAIL;
            return false;
        }
        // Reset on every started request, so the interval counts from the latest start, not the
        // first.
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        // The timeout is armed before startRequestAd so that a synchronous result can cancel it; a
        // false return cancels it below.
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        if (startRequestAd()) {
            if (isCacheRequest()) {
                reportRequestAd();
            }
            // Counter type codes, as passed by the callers here: 0 request, 1 loaded, 2 shown, 3
            // clicked, 16 completed.
            setNumCount(0);
        } else {
            mHandler.removeCallbacks(TimeDownRunnable);
            mState = STATE_FAIL;
            return false;
        }
        return true;
    }


    private void setLoadFail(String message) {
        AdsDebugHelper.LogDByDebug("setLoadFail  adapter: " + this);
        long ss = System.currentTimeMillis() / 1000L;
        // The failure time is stored as int seconds and multiplied back to millis in
        // getLastFailedTime.
        SharedPreferencesUtil.getInstance().setInt(KEY_FAILED_LOAD_TIME, (int) ss);
        mState = STATE_FAIL;
        mFailTime++;
    }

    private long getLastFailedTime() {
        int ss = SharedPreferencesUtil.getInstance().getInt(KEY_FAILED_LOAD_TIME, 0);
        AdsDebugHelper.LogDByDebug("getLastFailedTime failedTime : " + ss);
        return ss * 1000L;
    }

    private long getRequestDelayTime(long requestInter) {
        long firstTime = mFirstRequestTime;
        // When failed reload is on, the interval counts from the last stored failure instead of
        // the last start; a firstTime of 0 means no delay.
        if (isFailedReload()) {
            firstTime = getLastFailedTime();
        }
        long reqTime = System.currentTimeMillis();
        if (firstTime == 0) {
            return 0;
        }
        // Returns the millis still to wait. For example, a start at 100000, an interval of 30000
        // and a current time of 120000 leave 10000.
        long time = firstTime + requestInter;
        if (time < reqTime) {
            return 0;
        }
        AdsDebugHelper.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
        return time - reqTime;
    }

    private void setNumCount(int type) {
        // && binds tighter than ||, so shows (type 2) are always counted per platform, while other
        // types are counted only when the platform has a nonzero times limit.
        if (type == 2 ||
                adPlatConfig.timesLimit != null &&
                        !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0")) {
            AdsCountManager.getInstance().setNumCount(adzConfig.adzType + "_" + adPlatConfig.platId + "_" + type);
        }

        if (adzConfig.timesLimit != null && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")) {
            AdsCountManager.getInstance().setNumCount("4_" + adzConfig.adzId + "_all_" + type);
        }
        // 平台 521 单独计数
        if (adPlatConfig.platId == 521 && type == 2) {
            // Shows on platform 521 get an extra counter of their own.
            AdsCountManager.getInstance().setNumCount("4_521_show");
        }
    }

    /**
     * Marks the load failed and reports a timeout if no result has arrived; unlike delayFail, it
     * does not tell coreListener.
     */
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            AdsDebugHelper.LogDByDebug("TimeDownRunnable run video : " + adPlatConfig.platId);
            if (mState != STATE_REQUEST && !isRealTimeRequest()) {
                AdsDebugHelper.LogD(getClass().getSimpleName() + "video time out 已触发过回调，不重复接收");
                return;
            }
            setLoadFail("time out");
            reportRequestAdFail("time out");
            reportRequestAdTimeOut();
            reportTimeOutFail();
        }
    };

    //    失败回调
    private void delayFail(String message) {
        // Once the state has left STATE_REQUEST through a timeout or an earlier result, a late
        // failure is ignored.
        if (mState != STATE_REQUEST && !isRealTimeRequest()) {
            AdsDebugHelper.LogD(getClass().getSimpleName() + "video notifyRequestVideoAdFail 已触发过回调，不重复接收");
            return;
        }
        AdsDebugHelper.LogD(getClass().getSimpleName() + " notifyRequestVideoAdFail:" + message);
        mHandler.removeCallbacks(TimeDownRunnable);
        reportRequestAdFail(message);
        setLoadFail("fail");
        if (null != coreListener) {
            coreListener.onVideoAdFailedToLoad(this, message);
        }
    }

    //    成功回调
    private void delaySuccess() {
        if (mState != STATE_REQUEST && !isRealTimeRequest()) {
            AdsDebugHelper.LogD(getClass().getSimpleName() + "video notifyRequestVideoAdSuccess 已触发过回调，不重复接收");
            return;
        }
        AdsDebugHelper.LogD(getClass().getSimpleName() + " notifyRequestVideoAdSuccess");
        // A success clears the consecutive failure count, so the max-failure limit applies only to
        // unbroken failure runs.
        mFailTime = 0;
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        if (isCacheRequest()) {
            reportRequestAdScucess();
        }
        setNumCount(1);
        if (null != coreListener) {
            coreListener.onVideoAdLoaded(this);
        }
    }

    @Override
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    @Override
    public Double getShowNumPercent() {
        AdsDebugHelper.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // The platform's show count under the "_2" key, divided by its configured percent.
        return AdsCountManager.getInstance().getNumCount(adzConfig.adzType + "_" + adPlatConfig.platId + "_2") / adPlatConfig.percent;
    }


    @Override
    public boolean handle(int orientation) {
        return startloadVideo();
    }

    @Override
    public double getAdPriorityPercent() {
        // Priority dominates, and the platId fraction breaks ties; for example, priority 2,
        // percent 0.5 and platId 521 give 250.000521.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100 + adPlatConfig.platId / 1000000.0;
    }

    @Override
    public void addFullScreenView() {
        // Re-arms notifyCloseVideoAd, whose guard lets it run once per shown ad.
        isVideoClose = false;
        FullScreenManager.getInstance(ctx).addFullScreenView(new FullScreenManager.FullScreenTouchListener() {
            @Override
            public void onTouchCloseAd() {
                notifyCloseVideoAd();
            }
        });
    }

    @Override
    public abstract void startShowAd();

    @Override
    public void finish() {

        onFinishClearCache();

        // Clearing the listener makes every later notify method skip its listener call.
        coreListener = null;
    }

    @Override
    public void stopLoad() {
        mStopLoad = true;
        // Clears the timeout and any pending delayed result, and mStopLoad makes every later
        // startloadVideo fail.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void notifyRequestAdFail(String message) {
        // A result arriving less than 500 ms after the start is held back 500 ms more, so a reply
        // at 200 ms is handled at about 700 ms; real-time requests are never delayed.
        long delayTime = 0;
        long requestTime = System.currentTimeMillis() - mFirstRequestTime;
        if (requestTime < 500 && !isRealTimeRequest()) {
            delayTime = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(message);
            }
        }, delayTime);

    }

    @Override
    public void notifyRequestAdSuccess() {
        long delayTime = 0;
        long requestTime = System.currentTimeMillis() - mFirstRequestTime;
        if (requestTime < 500 && !isRealTimeRequest()) {
            delayTime = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, delayTime);
    }

    public void notifyVideoStarted() {
        notifyVideoStarted(null);
    }

    public void notifyVideoStarted(String reportType) {
        AdsDebugHelper.LogD(getClass().getSimpleName() + " notifyVideoStarted");
        // Stored in seconds so notifyCloseVideoAd can compute how long the video stayed open.
        videoShowTime = System.currentTimeMillis() / 1000L;
        reportShowAd(reportType);
        setNumCount(2);
        if (null != coreListener) {
            coreListener.onVideoStarted(this);
        }
        // In ads test mode, a debug close button is shown unless autoCallbackClose already handled
        // the close, and that button routes through notifyCloseVideoAd.
        if (AdsDebugHelper.isOpenAdsTest) {
            boolean isTestOpen = AdsDebugHelper.autoCallbackClose(ctx);
            if (!isTestOpen) {
                AdsCloseButton.getInstance().showCloseButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloseButtonController.getInstance().hiddenCloseButton();
                        AdsDebugHelper.LogD("AdsCloseButtonUtil onClick");
                        AdsVideoHelper.getInstance().closeRunVideo(UserAppHelper.getInstance().getMainAct(), new AdsVideoHelper.AdsCloseListener() {
                            @Override
                            public void onAdsClose() {
                                notifyCloseVideoAd();
                            }

                        });
                    }
                });
            }
        }
    }

    public void notifyCloseVideoAd() {
        // Guards against double handling of a close from the touch overlay, the debug button or
        // the subclass.
        if (isVideoClose) {
            return;
        }
        isVideoClose = true;
        FullScreenManager.getInstance(this.ctx).removeFullScreenView();
        AdsDebugHelper.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");
        long currentTime = System.currentTimeMillis() / 1000L;
        int closeTime = (int) (currentTime - videoShowTime);
        AdsDebugHelper.LogD(getClass().getSimpleName() + " closeTime : " + closeTime);
        AdsDebugHelper.LogD(getClass().getSimpleName() + " videoShowTime : " + videoShowTime);

        // The close duration is reported only once per show and only when the clock has not gone
        // backwards.
        if (videoShowTime != 0 && closeTime >= 0) {
            videoShowTime = 0;
            reportIntersClose(closeTime);
        }

        // The state returns to STATE_START, and a new load is posted to the UI thread unless the
        // request is real-time.
        mState = STATE_START;
        if (null != coreListener) {
            coreListener.onVideoAdClosed(this);
        }
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isRealTimeRequest()) {
                        startloadVideo();
                    }
                }
            });
        }
    }

    @Override
    public abstract boolean isLoaded();

    public abstract boolean startRequestAd();

    public abstract void onFinishClearCache();


    public void notifyCallbacks() {
        if (mHandler != null) {
            // Cancels only the timeout; the pending delayed results and the request state are left
            // as they are.
            mHandler.removeCallbacks(TimeDownRunnable);
        }
    }

    public void notifyVideoRewarded(String adInfo) {
        AdsDebugHelper.LogD(getClass().getSimpleName() + " notifyVideoRewarded");
        if (null != coreListener) {
            coreListener.onVideoRewarded(this, adInfo);
        }
    }

    @Override
    public void notifyClickAd() {
        AdsDebugHelper.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        setNumCount(3);
        if (null != coreListener) {
            coreListener.onVideoAdClicked(this);
        }
    }

    @Override
    public void notifyShowAd() {
    }

    @Override
    public void notifyShowAdError(int errorCode, String msg) {
        reportShowAdError(errorCode, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    public void notifyVideoCompleted() {
        AdsDebugHelper.LogD(getClass().getSimpleName() + " notifyVideoCompleted");
        reportVideoCompletedAd();
        setNumCount(16);
        if (null != coreListener) {
            coreListener.onVideoCompleted(this);
        }
    }

    @Override
    public abstract void onPause();

    @Override
    public abstract void onResume();

    public void reSetConfig(AdConfig adzConfig, AdPlatConfig adPlatConfig) {
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }
}
