/*
 * Interstitial adapter for the NGA (cn.sirius.nga) SDK. startRequestAd filters by Android level
 * and manufacturer, parses an app id and placement id from adIdVals, and on the UI thread
 * initializes the SDK through AliSdkManager if needed before requestAd loads the ad. The shared
 * listener records readiness in isloaded and the controller, which startShowAd later uses to show
 * the ad. Close, error and onFinishClearCache reset that state, and each SDK event is reported
 * through the base class notify methods.
 */
package ad.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAdController;

import ads.dau.config.AdInterstitialConfig;
import ads.dau.config.AdPlatConfig;
import ads.debug.AdsDebugHelper;
import ads.dau.listener.AdCoreListener;

public class AliInterstitialAdAdapter extends InterstitialAdAdapter {

    //平台id号
    public static final int ADPLAT_ID = 654;
    private static String TAG = ADPLAT_ID + "------Ali Interstitial ";
    private NGAInsertController controller;
    private NGAInsertProperties mProperties;
    /**
     * True only between onReadyAd delivering a controller and the ad being shown, closed, failed
     * or cleared; isLoaded() returns it directly.
     */
    private boolean isloaded;
    private NGAInsertListener InsertAdListener = new NGAInsertListener() {
        @Override
        public void onClickAd() {
            // 点击广告时回调
            log("onClickAd");
            notifyClickAd();
        }

        /**
         * 关闭广告时回调
         */
        @Override
        public void onCloseAd() {
            // Clearing the controller on close stops startShowAd from reusing an ad that has
            // already been dismissed.
            isloaded = false;
            controller = null;
            log("onCloseAd");
            notifyCloseAd();
        }

        /**
         * 广告出错时回调
         */
        @Override
        public void onErrorAd(int errorCode, String s) {
            isloaded = false;
            log("onErrorAd errorCode:" + errorCode + ", message:" + s);
            // 接收广告出错时回调
            notifyRequestAdFail(s);
        }

        @Override
        public <I extends NGAdController> void onReadyAd(I ngaInsertController) {
            log("onReadyAd");
            //广告准备完成时回调
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (ngaInsertController != null) {
                isloaded = true;
                // The listener receives the generic controller type, so it is cast to the insert
                // controller that startShowAd calls showAd on.
                controller = (NGAInsertController) ngaInsertController;
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("广告controller为空");
            }
        }

        @Override
        public void onRequestAd() {
            log("onRequestAd");
        }

        /**
         * 广告展现时回调
         */
        @Override
        public void onShowAd() {
            log("onShowAd");
            notifyShowAd();
        }

    };

    public AliInterstitialAdAdapter(Context context, AdInterstitialConfig adConfig, AdPlatConfig adPlatConfig, AdCoreListener adListener) {
        super(context, adConfig, adPlatConfig, adListener);
    }


    final void log(String content) {
        // Rebuilds TAG from the configured platId on each call, so logs carry the configured
        // platform id rather than the constant 654.
        TAG = adPlatConfig.platId + "------Ali Interstitial ";
        AdsDebugHelper.LogDByDebug(TAG + content);
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if (controller != null) {
            // Cancels any pending load and closes the ad before dropping the reference.
            controller.cancelAd();
            controller.closeAd();
            controller = null;
        }
        if (mProperties != null) {
            mProperties.setListener(null);
            mProperties = null;
        }

        if (InsertAdListener != null) {
            InsertAdListener = null;
        }

    }

    public void requestAd(String appId, String pid) {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // Skips loading once the request has been marked timed out, for example when SDK init
        // completes after the timeout.
        if (isTimeOut) return;

        // Properties are built on the Activity, so ctx must be an Activity instance.
        mProperties = new NGAInsertProperties(((Activity) ctx), appId, pid, null);
        mProperties.setListener(InsertAdListener);
        NGASDKFactory.getNGASDK().loadAd(mProperties);
    }

    @Override
    public void requestTimeOut() {
        finish();
    }

    /**
     * 开始请求广告
     */
    @Override
    public boolean startRequestAd() {

        int version = Build.VERSION.SDK_INT;
        // Levels 23 and below are rejected before any ids are parsed.
        if (version <= 23) {
            log("android版本低于23,bugly 阿里广告报错过高");
            return false;
        }

        isloaded = false;
        log("ali 插屏广告开始");
        String appId;
        String radioCode;
        //从广告key中取出appid、广告id两个id
        String[] adIdStringList = adPlatConfig.adIdVals.split(",");
        if (adIdStringList.length >= 2) {
            appId = adIdStringList[0];
            radioCode = adIdStringList[1];
        } else {
            return false;
        }
        log(" appid : " + appId);
        log(" pid : " + radioCode);

        String manufacturer = Build.MANUFACTURER;
        log("判断该机型为：" + manufacturer + " Android Level为：" + version);
        // Huawei devices of any level, and vivo devices at level 22, get no interstitial request.
        if (manufacturer != null && "huawei".equalsIgnoreCase(manufacturer)) {
            //插屏广告在华为手机不展示
            return false;
        } else if ("vivo".equalsIgnoreCase(manufacturer) && version == 22) {
            log("阿里插屏广告在vivo 22手机上存在崩溃问题，暂时屏蔽");
            return false;
        }

        if (TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(radioCode)) {
            return false;
        }
        //如果当前上下文为空，则放弃尝试拉取广告
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!AliSdkManager.getInstance().isInit()) {
                    log("广告未初始化");
                    // If an init is already running, AliSdkManager queues this listener and calls
                    // it with that init's result.
                    AliSdkManager.getInstance().init(ctx, appId, new AliSdkManager.InitListener() {
                        @Override
                        public void onInitSucceed() {
                            requestAd(appId, radioCode);
                        }

                        @Override
                        public void onInitFail() {
                            notifyRequestAdFail("广告未初始化");
                            log("init ali fail");
                        }
                    });
                } else {
                    requestAd(appId, radioCode);
                }
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (controller != null) {
                    //展示广告
                    controller.showAd();
                    isloaded = false;
                } else {
                    finish();
                }
            }
        });
    }
}
