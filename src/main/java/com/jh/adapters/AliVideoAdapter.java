/*
 * Rewarded-video adapter built on NGASDK. startRequestAd parses "appid,pid", resets isloaded and,
 * on the UI thread, goes through AliSdkManager's shared init. On success, requestAd loads
 * NGAVideoProperties wired to mAdListener. onReadyAd keeps the controller and marks the ad loaded
 * only when the controller reports a cached ad, and startShowAd later plays that stored
 * controller. When the ad closes, the listener reports completion, then the reward if
 * onCompletedAd fired first, and the close event after a short delay.
 */
package com.jh.adapters;

import ad.platform.VideoAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import ads.dau.config.AdPlatConfig;
import ads.dau.config.AdConfig;
import ads.dau.listener.AdSettings;
import ads.debug.AdsDebugHelper;

public class AliVideoAdapter extends VideoAdapter {

    private static String TAG = "654------Ali Video ";

    public static final int ADPLAT_ID = 654;

    /**
     * True only from a ready callback with a cached ad until onCloseAd.
     */
    private boolean isloaded;
    private NGAdController controller;
    /**
     * Set by onCompletedAd and consumed in onCloseAd, so each finished play rewards once and a
     * play closed early rewards nothing.
     */
    private Boolean isReward = false;

    public AliVideoAdapter(Context context, AdConfig dauVideoConfig,
                           AdPlatConfig dauAdPlatDistribConfig, AdSettings dauVideoCoreListener) {
        super(context, dauVideoConfig, dauAdPlatDistribConfig, dauVideoCoreListener);
    }

    private void log(String log) {
        TAG = adPlatConfig.platId + "------Ali Video  ";
        AdsDebugHelper.LogDByDebug(TAG + log);
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        if (mAdListener != null) {
            mAdListener = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Runs after init succeeds; if the activity is finishing or the request timed out, it returns
     * without reporting anything.
     */
    public void requestAd(final String appid, final String pid) {
        if (ctx == null || ((Activity)ctx).isFinishing()) return;
        if(isTimeOut) return;

        NGAVideoProperties properties = new NGAVideoProperties((Activity) ctx, appid, pid);
        properties.setListener(mAdListener);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    @Override
    public void requestTimeOut() {
        finish();
    }

    @Override
    public boolean startRequestAd() {
        if (Build.VERSION.SDK_INT <= 23) {
            log("android版本低于23,bugly 阿里广告报错过高");
            return false;
        }
        log("广告开始");
        isloaded = false;
        String adIdVals = adPlatConfig.adIdVals;
        // Example: "111,222" gives appid "111" and pid "222"; a value with no comma, or with an
        // empty second field, has one element and fails.
        String[] values = adIdVals.split(",");
        if (values.length < 2) {
            return false;
        }
        final String appid = values[0];
        final String pid = values[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid)) {
            return false;
        }
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AliSdkManager.getInstance().init(ctx, appid, new AliSdkManager.OnAliInitListener() {
                    @Override
                    public void onInitSucceed() {
                        requestAd(appid, pid);
                    }

                    @Override
                    public void onInitFail() {
                        notifyRequestAdFail("广告未初始化");
                        log("init ali fail");
                    }
                });
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (controller != null) {
                    controller.showAd();
                }
            }
        });
    }

    private NGAVideoListener mAdListener = new NGAVideoListener() {
        @Override
        public void onRequestAd() {
            log("onRequestAd");
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T iNGAdController) {
            log("onReadyAd");
            if(ctx == null||((Activity)ctx).isFinishing()){
                return;
            }
            if (iNGAdController != null) {
                // Only a controller with a cached ad counts as loaded; a ready callback without
                // one reports neither success nor failure.
                if (((NGAVideoController) iNGAdController).hasCacheAd()) {
                    isloaded = true;
                    controller = iNGAdController;
                    notifyRequestAdSuccess();
                }
            }
        }

        @Override
        public void onErrorAd(int i, java.lang.String s) {
            log("onErrorAd code=" + i);
            notifyRequestAdFail(s);
        }

        @Override
        public void onShowAd() {
            log("onShowAd");
            notifyVideoStarted();
        }

        @Override
        public void onClickAd() {
            log("onClickAd");
            notifyClickAd();
        }

        // Order matters: loaded state and controller are cleared first so isLoaded turns false,
        // then completion and any reward are reported, and notifyCloseVideoAd follows about 100 ms
        // later.
        @Override
        public void onCloseAd() {
            log("onCloseAd");
            isloaded = false;
            controller = null;
            notifyVideoCompleted();
            if (isReward) {
                notifyVideoRewarded("");
                log("onCompletedAd:notifyVideoRewarded");
                isReward = false;
            }

            // The no-argument Handler binds to the calling thread's Looper, so this callback must
            // arrive on a thread that has one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCloseVideoAd();
                }
            }, 100);
        }

        @Override
        public void onCompletedAd() {
            log("onCompletedAd");
            isReward = true;
        }

    };

}
