/*
 * Starts a platform banner from the zone's adIdVals ("appId,pid") and the platform's api id table,
 * then drives it through an SDK callback. startRequestAd checks its inputs, then on the UI thread
 * builds and loads a BannerView that answers to adListener. A success reports the request, adds
 * the view to the banner box and shows it, while a failure is reported on the main thread. A
 * timeout finishes the adapter, and onFinishClearCache destroys the view.
 */
package ad.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import ads.dau.config.AdPlatConfig;
import ads.dau.config.BannerAdConfig;
import ads.dau.listener.BannerAdListener;
import ads.debug.AdsDebugHelper;
import app.ads.overlay.BannerView;

/**
 * The API platforms' banner (platforms 501-540, adapter id 0): loads an app.ads.overlay.BannerView
 * and puts it into the banner box once it has its ad.
 */
public class BannerAdapter extends AbstractBannerAd {
    public static final int ADPLAT_ID = 0;
    private String TAG = "Api Banner ";
    private BannerView bannerView;

    public BannerAdapter(ViewGroup adListView, Context context, BannerAdConfig config, AdPlatConfig platConfig,
                         BannerAdListener listener) {
        super(adListView, context, config, platConfig, listener);
    }

    private void log(String msg) {
        AdsDebugHelper.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean startRequestAd() {
        // TAG is rebuilt on each request so that log lines carry the platform id.
        TAG = adPlatConfig.platId + "---Api Banner---";
        String[] ids = adPlatConfig.adIdVals.split(",");
        // For platId 521, appId and pid are both "1" whatever adIdVals holds.
        if (521 == adPlatConfig.platId) {
            ids = new String[]{"1", "1"};
        }
        int[] apiIds = ApiIds.getApiIds(adPlatConfig.platId);
        // A missing id, a platform without api ids, no rootView or context, or a finishing
        // activity keeps the request from starting; ctx must be an Activity for the cast.
        if (ids.length < 2 || TextUtils.isEmpty(ids[0]) || TextUtils.isEmpty(ids[1]) || apiIds == null
                || rootView == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        final String appId = ids[0];
        final String pid = ids[1];
        // The second entry of the platform's api id array is the one passed to BannerView.
        final int apiId = apiIds[1];
        log("appid : " + appId + " pid : " + pid + " apiId : " + apiId);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may finish between posting and running, so it is checked again
                // here.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                bannerView = new BannerView(ctx, apiId, appId, pid, adListener);
                bannerView.load();
            }
        });
        // true only means the load was queued; the outcome arrives through adListener.
        return true;
    }

    @Override
    public void onFinishClearCache() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    com.renralin.api.utils.AdCallback adListener = new com.renralin.api.utils.AdCallback() {
        @Override
        public void onRecieveSuccess(View view) {
            // Answers after the timeout, or after onFinishClearCache has cleared bannerView, are
            // ignored.
            if (isTimeOut || bannerView == null || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求成功");
            notifyRequestAdSuccess();
            addAdView(bannerView);
            bannerView.showAd();
        }

        @Override
        public void onRecieveFailed(View view, final String message) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求失败 " + message);
            // notifyRequestAdFail runs on the main thread, whichever thread the SDK answers on.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyRequestAdFail(message);
                }
            });
        }

        @Override
        public void onClicked(View view) {
            log("点击");
            notifyClickAd();
        }

        @Override
        public void onDisplayed(View view) {
            log("展示成功");
        }

        @Override
        public void onClosedAd(View view) {
            log("关闭");
            notifyCloseAd();
        }

        @Override
        public void onCompleted(View view) {
        }

        @Override
        public void onSpreadPrepareClosed() {
        }
    };
}
