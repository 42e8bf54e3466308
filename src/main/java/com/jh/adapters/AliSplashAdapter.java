/*
 * Splash adapter that loads an NGASDK welcome ad into rootView and shows it as soon as it is
 * ready. startRequestAd checks the API level and the "appid,pid" pair in adPlatConfig.adIdVals. It
 * then fetches the SDK on the UI thread and asks AliSdkManager to initialize. On success,
 * initSplash builds NGAWelcomeProperties wired to SplashAdListener and loads the ad. The listener
 * forwards SDK events to the base class notify methods. Once requestTimeOut sets isTimeOut, the
 * load and show paths stop, and onFinishClearCache drops the SDK, properties and listener
 * references.
 */
package com.jh.adapters;

import ad.platform.AdSplashBase;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;

import ads.dau.config.AdPlatConfig;
import ads.dau.config.AdConfig2;
import ads.dau.listener.AdListener2;
import ads.debug.AdsDebugHelper;

public class AliSplashAdapter extends AdSplashBase {

    /**
     * Static, so it is shared by all instances and rewritten by log() with the configured platId
     * on every call.
     */
    private static String TAG = "654------Ali Splash ";

    public static final int ADPLAT_ID = 654;
    private NGASDK ngasdk;
    private NGAWelcomeProperties properties;
    private long startTime;
    /**
     * Records that success was already reported, so onShowAd does not report it a second time
     * after onReadyAd.
     */
    private boolean adIsLoaded = false;

    public AliSplashAdapter(ViewGroup viewgroup, Context context,
                            AdConfig2 dauSplashConfig,
                            AdPlatConfig dauAdPlatDistribConfig, AdListener2 dauSplashCoreListener) {
        super(viewgroup, context, dauSplashConfig, dauAdPlatDistribConfig, dauSplashCoreListener);
    }

    private void initSplash(final String appId, final String pid) {
        if (ctx == null || ((Activity)ctx).isFinishing()) return;
        if(isTimeOut) return;
        // Marks the shared manager initialized, so later init calls from any adapter skip the SDK
        // and succeed at once.
        AliSdkManager.getInstance().setInit(true);
        log("init ali success");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the task because onFinishClearCache can null ngasdk between
                // posting and running.
                if (rootView == null || ngasdk == null) return;
                properties = new NGAWelcomeProperties((Activity) ctx, appId, pid, rootView);
                properties.setListener(SplashAdListener);
                ngasdk.loadAd(properties);
            }
        });
    }

    private void log(String log) {
        TAG = adPlatConfig.platId + "------Ali Splash ";
        AdsDebugHelper.LogDByDebug(TAG + log);
    }

    @Override
    public int getCostomSkipOutTime() {
        return 5000;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (ngasdk != null) {
            ngasdk = null;
        }
        if (properties != null) {
            properties.setListener(null);
            properties = null;
        }
        if (SplashAdListener != null) {
            SplashAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        isTimeOut = true;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        if (Build.VERSION.SDK_INT <= 23) {
            log("android版本低于23,bugly 阿里广告报错过高");
            return false;
        }
        log("开屏广告开始");
        startTime = System.currentTimeMillis();
        String adIdVals = adPlatConfig.adIdVals;
        // Example: "111,222" gives appid "111" and pid "222"; "111," gives one element, because
        // split drops trailing empty strings, so the method returns false; fields after the second
        // are ignored.
        String[] values = adIdVals.split(",");
        if (values.length < 2) {
            return false;
        }
        final String appid = values[0];
        final String pid = values[1];
        log(" appid : " + appid);
        log(" pid : " + pid);
        if (TextUtils.isEmpty(appid)) {
            return false;
        }
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity here and in the UI-thread tasks, so it must be an Activity.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Assigned before init so that initSplash finds it; if the manager is already
                // initialized, onInitSucceed runs synchronously inside this task.
                ngasdk = NGASDKFactory.getNGASDK();
                AliSdkManager.getInstance().init(ctx, appid, new AliSdkManager.OnAliInitListener() {
                    @Override
                    public void onInitSucceed() {
                        initSplash(appid, pid);
                    }

                    @Override
                    public void onInitFail() {
                        notifyRequestAdFail("广告未初始化");
                        log("init ali fail");
                    }
                });
            }
        });
        // true only means the request started; the outcome arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail.
        return true;
    }

    private NGAWelcomeListener SplashAdListener = new NGAWelcomeListener() {
        @Override
        public void onRequestAd() {
            log("onRequestAd");
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T iNGAdController) {
            log("onReadyAd");
            if(ctx == null||((Activity)ctx).isFinishing()) {
                return;
            }
            if(isTimeOut) return;
            notifyRequestAdSuccess();
            adIsLoaded = true;
            iNGAdController.showAd();
        }

        @Override
        public void onErrorAd(int i, java.lang.String s) {
            log("onErrorAd errorCode:" + i + ", message:" + s);
            notifyRequestAdFail(s);
        }

        @Override
        public void onCloseAd() {
            log("onCloseAd");
            notifyCloseAd();
        }

        @Override
        public void onClickAd() {
            log("onClickAd");
            notifyClickAd();
        }

        @Override
        public void onTimeTickAd(long l) {

        }

        // Logs the time since startTime; if onReadyAd was skipped, success is reported here before
        // notifyShowAd so the base class sees the events in order.
        @Override
        public void onShowAd() {
            log("onShowAd time:" + String.valueOf(System.currentTimeMillis() - startTime));
            if(isTimeOut) return;
            if(!adIsLoaded){
                notifyRequestAdSuccess();
            }
            adIsLoaded = true;
            notifyShowAd();
        }
    };

}
