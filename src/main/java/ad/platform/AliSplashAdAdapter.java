/*
 * Splash ad adapter that shows a SplashView from the overlay library. startRequestAd parses two
 * ids from adIdVals (replaced with "1","1" for platId 521), looks up an api id for the platform
 * through ApiIds, and on the UI thread creates and loads the SplashView, attaching it either as
 * full-screen Activity content or inside rootView. adCallback routes load, display, click and
 * close events to the base notify methods, dropping load results after a timeout or once the
 * Activity is finishing. onFinishClearCache destroys the view.
 */
package ad.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renralin.api.utils.AdCallback;

import ads.dau.config.AdConfig2;
import ads.dau.config.AdPlatConfig;
import ads.debug.AdsDebugHelper;
import ads.dau.listener.AdListener2;

import app.ads.overlay.SplashView;

public class AliSplashAdAdapter extends AdSplashBase {

    //平台id号
    public static final int ADPLAT_ID = 0;

    private static String TAG = "Api Splash";

    private SplashView mSplashView;

    private static final String KEY_FIRST_LOAD = "key_first_load";

    public AliSplashAdAdapter(ViewGroup adsContainer, Context context, AdConfig2 adConfig,
                              AdPlatConfig adPlatConfig, AdListener2 adListener) {
        super(adsContainer, context, adConfig, adPlatConfig, adListener);
    }

    private void log(String s) {
        AdsDebugHelper.LogDByDebug(TAG + s);
    }

    com.renralin.api.utils.AdCallback adCallback = new com.renralin.api.utils.AdCallback() {
        @Override
        public void onRecieveSuccess(View view) {
            // Results arriving after the timeout are dropped so a late load does not report after
            // the request has ended.
            if (isTimeOut) return;
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(View view, final String errorMsg) {
            if (isTimeOut) return;
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求失败 " + errorMsg);
            // Failure is reported one second later through a Handler bound to the current thread's
            // Looper, so this callback must arrive on a thread that has one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyRequestAdFail(errorMsg);
                }
            }, 1000);
        }

        @Override
        public void onClicked(View view) {
            log(" 点击  ");
            notifyClickAd();
        }

        @Override
        public void onSpreadPrepareClosed() {

        }

        @Override
        public void onDisplayed(View view) {
            log(" 展示成功  ");
            notifyShowAd();
        }

        @Override
        public void onCompleted(View view) {
        }

        @Override
        public void onClosedAd(View view) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 关闭  ");
            notifyCloseAd();
        }
    };

    /**
     * 请求广告结束,销毁资源
     */
    @Override
    public void onFinishClearCache() {
        // ctx is released only when a SplashView existed; otherwise it is kept.
        if (mSplashView != null) {
            mSplashView.destroy();
            mSplashView = null;
            ctx = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * 开始请求广告
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String uOne = "";
        String uTwo = "";
        //从广告key中取出appid、广告id两个id
        String[] adIdStringList = adPlatConfig.adIdVals.split(",");
        // For platId 521 the configured ids are replaced with "1","1", so any adIdVals value
        // passes the checks below.
        if (521 == adPlatConfig.platId) {
            adIdStringList = new String[]{"1", "1"};
        }
        if (adIdStringList.length >= 2) {
            uOne = adIdStringList[0];
            uTwo = adIdStringList[1];
        } else {
            return false;
        }
        final String appId = uOne;
        final String placementId = uTwo;

        if (TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(placementId)) {
            return false;
        }
        //如果当前上下文为空，则放弃尝试拉取广告
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Takes element 1 of the array ApiIds returns for this platform and passes it to
        // SplashView as its api id.
        final int apiId = ApiIds.getApiIds(adPlatConfig.platId)[1];
        AdsDebugHelper.LogDByDebug("apiId : " + apiId);
        if (null != ctx) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no rootView the request still returns true, but no view is created or
                    // loaded.
                    if (rootView == null) {
                        return;
                    }
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    // 实例化开屏广告
                    mSplashView =
                            new SplashView(ctx, apiId, appId, placementId,
                                    adCallback);
                    if (mSplashView != null) {
                        mSplashView.setRotate(false);
                        // 加载广告
                        mSplashView.load();
                    }
                    // apiId 21 attaches the view to the Activity content at match-parent size; any
                    // other id adds it inside rootView.
                    if (apiId == 21) {
                        RelativeLayout.LayoutParams adParams =
                                new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.MATCH_PARENT);

                        if (ctx != null && !((Activity) ctx).isFinishing()) {
                            ((Activity) ctx).addContentView(mSplashView, adParams);
                        }
                    } else {
                        if (rootView != null) {
                            rootView.addView(mSplashView);
                        }
                    }
                }
            });
        }
        return true;
    }

}
