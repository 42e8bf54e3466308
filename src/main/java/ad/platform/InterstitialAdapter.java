/*
 * Connects an InterstitialAdView to the InterstitialAdAdapter lifecycle. startRequestAd checks the
 * platform's comma-separated app id and placement id and maps the platform id to an API id through
 * ApiIds. It then creates, configures and loads the view on the UI thread. adListener reports load
 * results, display, click and close back through the notify methods. startShowAd attaches the view
 * full-screen to the activity, and onFinishClearCache destroys it.
 */
package ad.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.ads.overlay.InterstitialAdView;
import ads.dau.config.AdInterstitialConfig;
import ads.dau.config.AdPlatConfig;
import ads.debug.AdsDebugHelper;
import ads.dau.listener.AdCoreListener;
import com.renralin.api.utils.AdCallback;

public class InterstitialAdapter extends InterstitialAdAdapter {
    final public static int ADPLAT_ID = 0; // 广告平台定义的常量标识
    private String TAG = "Api Inters ";
    private InterstitialAdView instertitial; //插屏广告
    /**
     * Request start time in milliseconds, used only to log how long a load took.
     */
    private long time;
    /**
     * Set true only when a load succeeds before timeout; reset on each request and on cache clear.
     * A close is reported only while it is true.
     */
    private boolean isloaded = false; //是否加载成功

    public InterstitialAdapter(Context context, AdInterstitialConfig Interstitialcfg,
                               AdPlatConfig adPlatConfig, AdCoreListener adListener) {
        super(context, Interstitialcfg, adPlatConfig, adListener);
    }

    private void log(String msg) {
        AdsDebugHelper.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean isLoaded() {
        if (instertitial != null) {
            // Readiness comes from the view itself, not from isloaded.
            return instertitial.isAdReady();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log(" onActivityResult");
        // Results are forwarded to the view only when it exists and an Intent came back.
        if (instertitial != null && data != null) {
            instertitial.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if (instertitial != null) {
            instertitial.destroy();
            instertitial = null;
        }
    }

    @Override
    public void requestTimeOut() { //广告超时
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // Rebuilt per request so log lines carry the platform id; platId 505 gives "505---Api
        // Inters---".
        TAG = adPlatConfig.platId + "---" + "Api Inters" + "---";
        String appid, pid;
        log("广告开始");
        time = System.currentTimeMillis();
        isloaded = false;
        String[] adIdData = adPlatConfig.adIdVals.split(",");
        // Platform 521 replaces the configured ids with fixed values for both fields, so it passes
        // the field-count and emptiness checks.
        if (521 == adPlatConfig.platId) {
            adIdData = new String[]{"1", "1"};
        }

        // Platform 523 is refused before its ids are read.
        if (523 == adPlatConfig.platId) {
            return false;
        }

        // At least two fields are needed: app id first, placement id second. Further fields are
        // ignored.
        if (adIdData.length < 2) { //联网数据格式有误
            return false;
        }

        appid = adIdData[0];
        pid = adIdData[1];

        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and in every later callback check.
        if (ctx == null || ((Activity) ctx).isFinishing()) { //ctx为空
            return false;
        }

        int[] apiIds = ApiIds.getApiIds(adPlatConfig.platId);
        // The API id is the second element of the matching pair; platId 517 gives 1.
        int apiId = apiIds[1];
        log("apiId : " + apiId);
        if (ctx == null || ((Activity) ctx).isFinishing()) { //ctx为空
            return false;
        }

        //在主线程中请求广告
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built on the UI thread, so instertitial stays null until this runnable has run.
                instertitial = new InterstitialAdView(ctx, apiId, appid, pid, adListener);
                if (instertitial != null) {
                    //广告位设置旋转
                    instertitial.setRotate(false);
                }

                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
                float scale = dm.density;

                int width = 0;
                //根据配置设置关闭按钮的大小
                String clsbtnSize = adPlatConfig.clsbtnSize;
                log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
                // The close-button size applies only when a non-zero position is set and a size
                // string exists. Its first comma field is multiplied by density and rounded to the
                // nearest pixel; 15 at density 1.5 gives (int)(22.5 + 0.5) = 23.
                if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {
                    String[] split = clsbtnSize.split(",");
                    try {
                        double v = Double.parseDouble(split[0]);
                        if (v != 0)
                            width = (int) (v * scale + 0.5);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        log(" parseDouble failed" + e);
                    }
                    log(" width : " + width + "  adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
                    if (instertitial != null) {
                        instertitial.setCloseButtonSize(adPlatConfig.clsbtnPosition, width);
                    }
                }

                if (instertitial != null) {
                    instertitial.load();
                }
            }
        });
        // Returns true once the work is handed to the UI thread; success or failure arrives later
        // through adListener.
        return true;
    }

    @Override
    public void startShowAd() {
        // Shows only when the view exists and the activity is alive. A view that already has a
        // parent is taken as already shown and left alone.
        if (instertitial != null && ctx != null && !((Activity) ctx).isFinishing()) {
            ViewGroup vp = (ViewGroup) instertitial.getParent();
            if(vp != null){
                return;
            }
            ((Activity) ctx).addContentView(instertitial, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            instertitial.showAd();
        }
    }


    /**
     * Callback given to the view at creation; it turns view events into the base class's notify
     * calls.
     */
    com.renralin.api.utils.AdCallback adListener = new com.renralin.api.utils.AdCallback() {
        @Override
        public void onCompleted(View view) {
        }

        @Override
        public void onClosedAd(View view) {
            log("onClosedAd isloaded : " + isloaded);
            //关闭广告
            if (ctx != null && !((Activity) ctx).isFinishing() && isloaded) {
                log("关闭  ");
                notifyCloseAd();
            }
        }

        @Override
        public void onRecieveSuccess(View view) {
            // Results arriving after the base class flagged a timeout are dropped, so a late
            // success does not count.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                //广告加载成功
                log("请求成功" + "  " + (System.currentTimeMillis() - time));
                isloaded = true;

                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onRecieveFailed(View view, final String message) { //广告加载失败
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log("请求失败" + " " + message);
                // Failure is reported one second later through a Handler bound to the calling
                // thread's Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyRequestAdFail(message);
                    }
                }, 1000);
            }
        }

        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");
        }

        @Override
        public void onDisplayed(View view) { //展示广告
            log("展示成功  ");
            // Display and click are reported without the timeout or activity checks used for load
            // results.
            notifyShowAd();
        }

        @Override
        public void onClicked(View view) { //点击广告
            log("点击  ");
            notifyClickAd();
        }
    };
}
