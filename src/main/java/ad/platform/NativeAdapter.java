/*
 * Loads one native feed ad through a FeedVideoView and hands it to the base adapter as a single
 * NativeAdInfo. startRequestAd reads the app and slot ids from the platform config, then builds
 * and loads the view on the UI thread. The view reports back through adListener, and a received
 * view goes through requestSuccess. That method wraps the view in a full-size layout, attaches the
 * title, text and an optional icon read from local storage, then calls notifyRequestAdSuccess. The
 * mNativeAds field is shared by every step and holds a view only from a request until
 * onFinishClearCache destroys it and sets it to null.
 */
package ad.platform;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renralin.api.utils.AdCallback;
import com.renralin.api.utils.StoragePaths;
import com.common.ad.FeedAdsType;

import app.ads.overlay.FeedVideoView;
import ads.debug.AdsDebugHelper;
import ads.dau.config.AdPlatConfig;
import ads.dau.config.AdPlatformConfig;
import ads.dau.listener.AdLoadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativeAdapter extends AdBaseAdapter {
    /**
     * Static, so all instances share it; log rebuilds it with the current platId before each
     * message.
     */
    private static String TAG = "Api Native";
    public static final int ADPLAT_ID = 0;
    private FeedVideoView mNativeAds ;

    /**
     * Wall-clock millis taken just before load is called; it is used only to log the request
     * latency on success.
     */
    private long time;

    public NativeAdapter(Context context, AdPlatformConfig adzConfig, AdPlatConfig adPlatConfig, AdLoadCallback loadCallback) {
        super(context, adzConfig, adPlatConfig, loadCallback);
    }


    private void log(String content) {
        TAG = adPlatConfig.platId + "------Api Native ";
        AdsDebugHelper.LogDByDebug(TAG + content);
    }

    @Override
    public boolean startRequestAd(int index) {
        log(" 广告开始");
        // The config value is a comma list with the app id first and the slot id second, so "a,b"
        // gives appId "a" and slotId "b"; any further entries are ignored.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        // For these two platIds the configured ids are replaced by fixed pairs; for 527 the pair
        // depends on the zone code, and any other code keeps the split config list.
        if (521 == adPlatConfig.platId) {
            adIdVals = new String[]{"1","1"};
        }
        if (527 == adPlatConfig.platId) {
            log(" adzConfig.adzCode : " + adzConfig.adzCode);
            if (TextUtils.equals(adzConfig.adzCode, "NATIVE_BIG")) {
                adIdVals = new String[]{"1","10000"};
            }else if (TextUtils.equals(adzConfig.adzCode, "NATIVE_VIDEO")) {
                adIdVals = new String[]{"1","10001"};
            }
        }
        if (adIdVals.length < 2) {
            return false;
        }
        String appId = adIdVals[0];
        String slotId = adIdVals[1];
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(slotId)) {
            return false;
        }

        // The context is cast to Activity, so it must be one; a finishing activity ends the
        // request before any view is built.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The second entry of the id array for this platId is passed to the view as its api id.
        final int apiId = ApiIds.getApiIds(adPlatConfig.platId)[1];
        AdsDebugHelper.LogDByDebug("apiId : " + apiId);
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            final String finalAppId = appId;
            final String finalSlotId = slotId;
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNativeAds = new FeedVideoView(ctx, apiId, finalAppId, finalSlotId, adListener);
                    time = System.currentTimeMillis();
                    mNativeAds.load();
                }
            });
            return true;
        }
        return false;
    }

    private void requestSuccess(View imageView) {
        log("request success");
        ImageView iconIv = new ImageView(ctx);

        // The bundle's "icon" entry is a file name inside the storage api directory; the icon is
        // used only when that file exists, otherwise icon_view is put as null.
        String iconView = (String) mNativeAds.getBundle().get("icon");
        log("request success iconFile : " + iconView);
        boolean isIconViewLoadSuccess = false;
        if (!TextUtils.isEmpty(iconView)) {
            File file = new File(StoragePaths.getApiDir() + File.separator + iconView);
            log("request success file.exists() : " + file.exists());
            if (file.exists()) {
                iconIv.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                isIconViewLoadSuccess = true;
            }
        }

        // The received view goes into a parent that fills its container and centers the view
        // vertically; this parent is what the caller gets as parent_view.
        RelativeLayout parent = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        parent.addView(imageView, param);

        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("ration_name", "示例平台");
        infoMap.put("company", "DEMO");
        infoMap.put("title", mNativeAds.getBundle().get("title"));
        infoMap.put("sub_title", mNativeAds.getBundle().get("text"));

        infoMap.put("icon_view", isIconViewLoadSuccess == false ? null : iconIv);
        infoMap.put("parent_view", parent);
        infoMap.put("type", FeedAdsType.DATA_VIEW);


        List<NativeAdInfo> mNativeAdInfos = new ArrayList<>();
        // Removing the ad finishes the adapter, showing forwards to showAd, and a click both
        // informs the view and is counted through notifyClickAd.
        NativeAdInfo nativeAdInfo = new NativeAdInfo(new NativeAdInfo.NativeAdActionListener() {
            @Override
            public void onRemoveNativeAd(final View currentNativeView) {
                log("onRemoveNativeAd");
                finish();
            }

            @Override
            public void onShowNativeAd(View adView) {
                log("onShowNativeAd");
                mNativeAds.showAd();
            }

            @Override
            public void onClickNativeAd(View adView) {
                log("onClickNativeAd");
                mNativeAds.onAdClick();
                notifyClickAd();
            }
        });

        nativeAdInfo.setContent(infoMap);
        mNativeAdInfos.add(nativeAdInfo);
        notifyRequestAdSuccess(mNativeAdInfos);
    }

    com.renralin.api.utils.AdCallback adListener = new com.renralin.api.utils.AdCallback() {

        @Override
        public void onCompleted(View paramView) {
            log("onCompleted");
        }

        @Override
        public void onClicked(View paramView) {
            log("点击  ");
            notifyClickAd();
        }

        @Override
        public void onClosedAd(View paramView) {
            log("onClosedAd ");
        }

        @Override
        public void onDisplayed(View paramView) {
            log("展示成功  ");
            notifyShowAd();
        }

        @Override
        public void onRecieveFailed(View paramView, final String paramString) {
            // Results that arrive after the timeout or while the activity is finishing are
            // dropped; otherwise the failure is passed on one second later through a Handler on
            // the calling thread's looper.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求失败 " + paramString);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyRequestAdFail(paramString);
                }
            }, 1000);

        }

        @Override
        public void onRecieveSuccess(View paramView) {
            // Same guards as the failure path, but a success builds the ad info and reports it at
            // once.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求成功  " + (System.currentTimeMillis() - time));
            requestSuccess(paramView);
        }

        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");
        }
    };



    @Override
    public void onFinishClearCache() {
        // Destroys the view and clears the reference, so later pause, resume and clear calls skip
        // it.
        if (mNativeAds != null){
            mNativeAds.destroy();
            mNativeAds = null;
        }
    }

    @Override
    public void onPause() {
        if (mNativeAds != null){
            mNativeAds.pauseVideo();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mNativeAds != null){
            mNativeAds.resumeVideo();
        }
        super.onResume();

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends the adapter through finish instead of reporting a failure here.
        finish();
    }
}
