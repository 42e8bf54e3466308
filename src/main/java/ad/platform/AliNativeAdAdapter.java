/*
 * Native (feed) ad adapter for the NGA SDK. startRequestAd checks the Android level, parses app
 * and position ids from adIdVals, initializes the SDK through AliSdkManager if needed, and loadAd
 * asks for a single ad. When onReadyAd fires, showAd takes the first ad, checks its fields, wraps
 * it as a NativeAdInfo content map and reports it as a one-element list; the NativeAdInfo listener
 * later records exposure and reports the display. mIsLoad marks a finished request so SDK errors
 * arriving afterwards are only logged.
 */
package ad.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGANativeAdData;
import cn.sirius.nga.properties.NGANativeController;
import cn.sirius.nga.properties.NGANativeListener;
import cn.sirius.nga.properties.NGANativeProperties;
import cn.sirius.nga.properties.NGAdController;

import com.common.ad.FeedAdsType;

import ads.dau.config.AdPlatConfig;
import ads.dau.config.AdPlatformConfig;
import ads.debug.AdsDebugHelper;
import ads.dau.listener.AdLoadCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliNativeAdAdapter extends AdBaseAdapter {

    //平台id号
    public static final int ADPLAT_ID = 654;

    private static String TAG = ADPLAT_ID + "------Ali Native ";

    private NGANativeProperties mProperties;
    private NGANativeController mController;

    /**
     * Set to true in onFinishClearCache and back to false when a new request starts; while true,
     * onErrorAd logs instead of reporting failure.
     */
    private boolean mIsLoad = false;
    private NGANativeListener mAdListener =
            new NGANativeListener() {

                @Override
                public void onAdStatusChanged(NGANativeAdData data, int status,
                                              Map<String, String> details) {
                    log("onAdStatusChanged");
                }

                @Override
                public void onClickAd() {
                    //点击回调
                    log("onClickAd");
                    notifyClickAd();
                }

                @Override
                public void onCloseAd() {
                    //关闭回调
                    log("onCloseAd");
                }

                @Override
                public void onErrorAd(
                        int errorId, String message) {
                    log("requestNativeAds---onErrorAd---code:" + errorId + ",message:" + message);
                    if (mIsLoad) {
                        log("requestNativeAds onErrorAd mFinish true");
                    } else {
                        notifyAdFailed("requestNativeAds onAdFailedToLoad" + errorId);
                    }
                }

                @Override
                public <T extends NGAdController> void onReadyAd(T controller) {
                    log("onReadyAd");
                    // Keeps the controller so closeAd can release it during cleanup, then builds
                    // the result immediately.
                    mController = (NGANativeController) controller;
                    showAd();

                }

                @Override
                public void onRequestAd() {
                    log("onRequestAd");
                }

                @Override
                public void onShowAd() {
                    //已曝光回调
                    log("onShowAd");
                }
            };

    public AliNativeAdAdapter(Context context, AdPlatformConfig platformConfig, AdPlatConfig adPlatConfig, AdLoadCallback adLoadCallback) {
        super(context, platformConfig, adPlatConfig, adLoadCallback);
    }


    /**
     * Does nothing when no controller is held; otherwise closes it and drops the reference.
     */
    private void closeAd(Activity activity) {
        if (null != mController) {
            mController.closeAd();
            mController = null;
        }
    }

    private void loadAd(String appid, String pid) {
        // Requests one ad unit (key_ad_count 1) for the given appId and posId; showAd reads only
        // index 0 of the returned list.
        Map<String, Object> params = new HashMap<>();
        // 单位个数
        params.put("key_ad_count", 1);
        // 应用ID
        params.put("appId", appid);
        // 代码位ID
        params.put("posId", pid);
        // Properties are bound to ctx as an Activity, so ctx must be an Activity instance.
        mProperties = new NGANativeProperties((Activity) ctx, params);
        //设置广告监听
        mProperties.setListener(mAdListener);
        //加载广告
        NGASDKFactory.getNGASDK().loadAd(mProperties);
    }

    private void log(String content) {
        TAG = adPlatConfig.platId + "------Ali Native ";
        AdsDebugHelper.LogDByDebug(TAG + content);
    }


    private void notifyAdFailed(String errorMsg) {
        // Reports the failure first, then ends the request through finish().
        notifyRequestAdFail(errorMsg);
        finish();
    }

    /**
     * Builds the content map the feed renderer reads: fixed type, company and ration_name, plus
     * title, description, first image URL and icon URL from the ad data; callers must ensure the
     * image list is non-empty, as showAd checks before calling.
     */
    private NativeAdInfo setNativeAdInfo(final NGANativeAdData appInstallAd) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", FeedAdsType.DATA);
        hashMap.put("company", "ali");
        hashMap.put("ration_name", "阿里");
        hashMap.put("title", appInstallAd.getTitle());
        hashMap.put("sub_title", appInstallAd.getDesc());
        //图片url
        hashMap.put("img_url", appInstallAd.getImgList().get(0));
        //icon url
        hashMap.put("icon_url", appInstallAd.getIconUrl());
        NativeAdInfo nativeAdInfo = new NativeAdInfo(new NativeAdInfo.NativeAdActionListener() {
            @Override
            public void onClickNativeAd(View view) {
                log("requestNativeAds setNativeInstallAdInfo  onClickNativeAd");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log("requestNativeAds setNativeInstallAdInfo  onRemoveNativeAd");
                // Removing the rendered ad ends the request.
                finish();
            }

            @Override
            public void onShowNativeAd(View view) {
                log("requestNativeAds setNativeInstallAdInfo  onShowNativeAd");
                // Exposure is reported to the SDK with the displayed view before the show is
                // notified.
                appInstallAd.exposure(view);
                notifyShowAd();
            }
        });
        nativeAdInfo.setContent(hashMap);
        return nativeAdInfo;
    }


    private void showAd() {
        // Reads index 0 of the controller's ad list, matching the single-ad request made in
        // loadAd.
        NGANativeAdData appInstallAd = (NGANativeAdData) mController.getAdList().get(0);
        // An ad missing the image list, title, description or icon URL is dropped with only a
        // debug log; no failure is reported here.
        if (appInstallAd == null || appInstallAd.getImgList() == null || appInstallAd.getImgList().isEmpty() || appInstallAd.getTitle() == null || appInstallAd.getDesc() == null || appInstallAd.getIconUrl() == null) {
            AdsDebugHelper.LogDByDebug("requestNativeAds appInstallAd is null ");
            return;
        }
        NativeAdInfo nativeAdInfo = setNativeAdInfo(appInstallAd);
        if (null == nativeAdInfo) {
            notifyRequestAdFail("无填充");
            return;
        }
        List<NativeAdInfo> list = new ArrayList<>();
        list.add(nativeAdInfo);
        log("onAdLoadSucceeded  request success");
        notifyRequestAdSuccess(list);
    }

    /**
     * 请求广告结束,销毁资源
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Marks the request finished before closing, so errors delivered after cleanup are ignored
        // in onErrorAd.
        mIsLoad = true;
        closeAd((Activity) ctx);
    }

    /**
     * 请求超时
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    /**
     * 开始请求广告
     */
    @Override
    public boolean startRequestAd(int requestType) {
        if (Build.VERSION.SDK_INT <= 23) {
            log("android版本低于23,bugly 阿里广告报错过高");
            return false;
        }

        log("开屏广告开始");
        mIsLoad = false;
        String appId;
        String pid;
        // Same "appId,posId" format as the interstitial: fewer than two comma-separated fields, or
        // an empty one, returns false.
        String[] adIdStringList = adPlatConfig.adIdVals.split(",");
        //从广告key中取出appid、广告id两个id
        if (adIdStringList.length >= 2) {
            appId = adIdStringList[0];
            pid = adIdStringList[1];
        } else {
            return false;
        }
        log(" appid : " + appId);
        log(" pid : " + pid);

        if (TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(pid)) {
            return false;
        }
        //如果当前上下文为空，则放弃尝试拉取广告
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Init is started on the calling thread here; AliSdkManager queues the listener if an init
        // is already in progress.
        if (!AliSdkManager.getInstance().isInit()) {
            log("广告未初始化");
            AliSdkManager.getInstance().init(this.ctx, appId, new AliSdkManager.InitListener() {
                @Override
                public void onInitSucceed() {
                    loadAd(appId, pid);
                }

                @Override
                public void onInitFail() {
                    notifyRequestAdFail("广告未初始化");
                }
            });
        } else {
            loadAd(appId, pid);
        }
        return true;
    }
}
