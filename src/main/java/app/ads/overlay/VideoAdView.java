/*
 * Shows a video ad full screen through a separate activity. onVideoLoaded creates a VideoAdLoader
 * from adData and maps its result onto RequestSuccess or RequestFail. playVideo packs the loader's
 * values into a Bundle and starts VideoAct for a result, and onActivityResult turns the returned
 * click and completion flags into statuses before closing the ad. onShown fills this view with a
 * black adContainer that consumes every touch, and pauseVideo and resumeVideo are empty.
 */
package app.ads.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.renralin.api.act.VideoAct;
import com.renralin.api.base.BaseView;
import com.renralin.api.utils.AdCallback;
import com.renralin.api.utils.ApiLogger;
import com.renralin.api.video.VideoAdLoader;

public class VideoAdView extends BaseView {

    private static final String VIDEO_TAG = "video";

    private VideoAdLoader videoInfo;

    public VideoAdView(Context context, int apiId, String placement, String adSource, AdCallback listener) {
        super(context, VIDEO_TAG, apiId, placement, adSource, listener);
    }

    /**
     * The context is cast to Activity, so it must be one; the activity starts with request code 0,
     * and finishCurrent also closes the calling activity.
     */
    public static void launchActivity(Context context, Class<?> activityClass, boolean finishCurrent, Bundle extras) {
        Intent intent = new Intent(context, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, 0);
        if (finishCurrent) {
            activity.finish();
        }
    }

    /**
     * Acts only on RESULT_OK when the returned api_id equals this view's apiId and position_type
     * equals the video tag, so results for other ad views are ignored. Click is reported before
     * completion, and closeAd runs only for a matching result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ApiLogger.logDebug(VIDEO_TAG, "onActivityResult  requestCode : " + requestCode + "  resultCode : " + resultCode + "  data : " + data);
        int resultApiId = data.getIntExtra("api_id", -1);
        String positionType = data.getStringExtra("position_type");
        if (resultCode == Activity.RESULT_OK && apiId == resultApiId && TextUtils.equals(positionType, VIDEO_TAG)) {
            if (data.getBooleanExtra("video_click", false)) {
                notifyStatus(AdStatus.ClickAPI, "");
            }
            if (data.getBooleanExtra("video_complete", false)) {
                setAdStatus(AdStatus.Complete);
            }
            closeAd();
        }
    }

    @Override
    protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        params.setMargins(0, 0, 0, 0);
        return params;
    }

    @Override
    public void playVideo() {
        // Same keys as FeedVideoView.getBundle, read from the loader created in onVideoLoaded.
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", videoInfo.getVideoFullPath());
        bundle.putInt("videoDura", videoInfo.getVideoDuration());
        bundle.putSerializable("videoPgtMap", videoInfo.getPercentBundle());
        bundle.putSerializable("videoEvtMap", videoInfo.getEventBundle());

        bundle.putString("cadStart", videoInfo.getVideoPath());
        bundle.putString("cadEnd", videoInfo.getCoverFileName());
        bundle.putString("dpUrl", videoInfo.getAdUrl());
        bundle.putSerializable("dpUrlList", videoInfo.getDeepLinks());

        bundle.putInt("urlAtt", videoInfo.getSourceId());
        bundle.putString("urlAtu", videoInfo.getClickUrl());
        bundle.putInt("clickPosType", videoInfo.getAdType());
        bundle.putSerializable("trackMap", videoInfo.getIconInfo());

        bundle.putString("positionType", placement);
        bundle.putInt("apiId", apiId);

        bundle.putString("dlpkg", videoInfo.getAdSource());
        bundle.putInt("keep", videoInfo.getAdSlot());
        bundle.putString("icon", videoInfo.getIconFileName());
        bundle.putString("title", videoInfo.getAdName());
        bundle.putString("subtitle", videoInfo.getAdCode());
        bundle.putString("text", videoInfo.getAdDesc());

        // The activity starts before super.playVideo runs, and false keeps the calling activity
        // open.
        launchActivity(context, VideoAct.class, false, bundle);
        super.playVideo();
    }

    @Override
    protected void onShown(RelativeLayout layout) {
        ApiLogger.logDebug(VIDEO_TAG, "addRootView");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        adContainer.setBackgroundColor(Color.BLACK);
        // 拦截所有触摸事件
        adContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every event keeps touches from reaching views beneath the black
                // overlay.
                return true;
            }
        });
        addView(adContainer, params);
    }

    @Override
    public void onVideoLoaded() {
        // Must run before playVideo, which reads every value from videoInfo.
        videoInfo = new VideoAdLoader(context);
        videoInfo.setAdData(adData);
        videoInfo.setCallback(new VideoAdLoader.LoadCallback() {
            @Override
            public void onResult(Boolean success) {
                if (success) {
                    setAdStatus(AdStatus.RequestSuccess);
                } else {
                    setAdStatus(AdStatus.RequestFail);
                }
            }
        });
        videoInfo.loadAds();
    }

    @Override
    public void onHidden() {
        ApiLogger.logDebug(VIDEO_TAG, "removeVideo");
        super.onHidden();
    }

    /**
     * Empty here; no player runs inside this view.
     */
    public void pauseVideo() {
    }

    public void resumeVideo() {
    }
}
