/*
 * Shows a feed video ad inside a BaseView, falling back to a static card when the video cannot
 * play. onVideoLoaded creates a VideoAdLoader from adData, maps its boolean result onto
 * RequestSuccess or RequestFail, starts loading, and builds a VideoClickHandler from the Bundle
 * that getBundle fills from that loader. playVideo copies the loader's values into fields and adds
 * a muted, looping VideoView. A finger release reports a click, and a playback error swaps the
 * video for the card. pauseVideo and resumeVideo keep the position in seekPosition, and
 * onVideoLoaded must run before playVideo, getBundle, onAdClick or onHidden, which all read
 * videoInfo or videoTracker.
 */
package app.ads.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.renralin.api.base.BaseView;
import com.renralin.api.utils.AdCallback;
import com.renralin.api.utils.ApiLogger;
import com.renralin.api.utils.RequestUrlBuilder;
import com.renralin.api.utils.StoragePaths;
import com.renralin.api.video.VideoAdLoader;
import com.renralin.api.video.VideoClickHandler;
import com.common.common.BaseActivityHelper;
import com.common.common.ct.CtUrlHelper;

import java.io.File;

public class FeedVideoView extends BaseView {

    private static final String FEEDS_TAG = "feeds";

    private String videoPath;
    private String imageFile;
    private String iconFile;
    /**
     * Playback position in milliseconds saved by pauseVideo. Zero means no pause has saved a
     * position, which lets the first rendered frame clear the black background and keeps
     * resumeVideo from seeking.
     */
    private int seekPosition = 0;
    private String title;
    private String subtitle;

    private VideoView videoView;
    private MediaPlayer mediaPlayer;

    /**
     * Source id copied from the loader; a value of 2 switches the card's action button to the
     * install drawable, any other value keeps the default one.
     */
    private int urlAttribute;

    /**
     * Set only by the error listener; onHidden deletes the video file only when it is true.
     */
    private boolean hasError;


    /**
     * 视频广告
     */
    private VideoAdLoader videoInfo;

    /**
     * Built in initTracker from getBundle; fires the pbtk playback event and the stk close event
     * and handles clicks.
     */
    private VideoClickHandler videoTracker;


    public FeedVideoView(Context context, int apiId, String placement, String adSource, AdCallback listener) {
        super(context, FEEDS_TAG, apiId, placement, adSource, listener);
    }

    /**
     * Must run after loadAd, because getBundle reads every value from videoInfo and would fail
     * while it is still null.
     */
    private void initTracker() {
        videoTracker = new VideoClickHandler(context);
        videoTracker.restoreFromBundle(getBundle());
    }

    private void loadAd() {
        videoInfo = new VideoAdLoader(context);
        videoInfo.setAdData(adData);
        // 需要注册广告加载的回调监听
        videoInfo.setCallback(new VideoAdLoader.LoadCallback() {
            @Override
            public void onResult(Boolean success) {
                ApiLogger.logDebug(placement, "LoadSuccess : " + success);
                if (success) {
                    setAdStatus(AdStatus.RequestSuccess);
                } else {
                    setAdStatus(AdStatus.RequestFail);
                }
            }
        });
        //以下调用加载方法
        videoInfo.loadAds();
    }


    /**
     * Copies the loader's values into the fields read by setupVideoView and showCadView, so the
     * player and the fallback card use the same data.
     */
    private void readVideoInfo() {
        videoPath = videoInfo.getVideoFullPath();
        imageFile = videoInfo.getCoverFileName();
        urlAttribute = videoInfo.getSourceId();
        iconFile = videoInfo.getIconFileName();
        title = videoInfo.getAdName();
        subtitle = videoInfo.getAdCode();
    }


    // ---------------------------------------------------
    // 视频加载

    private Bitmap scaleBitmap(Bitmap bitmap, int scaleWidth) {
        // A null input, such as a file BitmapFactory could not decode, yields null, and the
        // ImageView then shows no image.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //设置要缩放的宽、高
        ApiLogger.logDebug(FEEDS_TAG, "resizeSubImage scaleWidth : " + scaleWidth);
        ApiLogger.logDebug(FEEDS_TAG, "resizeSubImage width : " + width + " height : " + height);
        // One factor derived from the target width is applied to both axes, so the aspect ratio is
        // kept; for example a 540x300 bitmap with scaleWidth 1080 gives scale 2.0 and a 1080x600
        // result.
        float scale = (float)scaleWidth / width;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // createBitmap with the matrix returns a new scaled copy, filtered because the last
        // argument is true.
        Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        ApiLogger.logDebug(FEEDS_TAG, "resizeSubImage getWidth : " + scaleBitmap.getWidth() + " getHeight : " + scaleBitmap.getHeight());
        //得到新的图片
        return scaleBitmap;
    }

    private Bitmap loadScaledBitmap(String file, int scaleWidth) {
        // File names are resolved inside the API storage directory; a missing file returns null,
        // just as scaleBitmap does for an undecodable one.
        File jpegImage = new File(StoragePaths.getApiDir() + File.separator + file);
        if (jpegImage.exists()) {
            return scaleBitmap(BitmapFactory.decodeFile(jpegImage.getPath()), scaleWidth);
        }

        return null;
    }

    /**
     * Builds the card shown on the error path: a gray square centered in adContainer and filled
     * with the cover image, with subtitle, icon and title stacked above it and the action button
     * below it. Every other view is placed relative to cadContainer's id, so that id has to be set
     * before those rules are added.
     */
    private void showCadView() {
        ApiLogger.logDebug(FEEDS_TAG, "showCadView mSubTitle ： " + subtitle
                + " mTitle ： " + title
                + " mUrlAtt ： " + urlAttribute
                + " mIconFile ： " + iconFile
        );

        adContainer.setBackgroundColor(Color.WHITE);

        int totalWidth = BaseActivityHelper.getScreenWidth(context);
        // On a 1080 px wide screen the card is 972 px square and centered, leaving 54 px each
        // side, which matches the 5% left margins used below, so the text lines up with the card's
        // left edge.
        int cadWidth = (int) (totalWidth * 0.9);

        RelativeLayout cadContainer = new RelativeLayout(context);
        cadContainer.setId(1000);

        cadContainer.setBackgroundColor(Color.GRAY);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(cadWidth, cadWidth);
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        adContainer.addView(cadContainer, adParams);

        ImageView imageView = new ImageView(context);
        // The cover is scaled to the full screen width and then fitted into the smaller card by
        // the ImageView's default scaling.
        imageView.setImageBitmap(loadScaledBitmap(imageFile, totalWidth));
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        cadContainer.addView(imageView, imageParams);

        TextView subTitleView = new TextView(context);
        subTitleView.setId(1002);
        subTitleView.setText(subtitle);
        subTitleView.setTextSize(16);
        subTitleView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams subTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        subTitleParams.addRule(RelativeLayout.ABOVE, cadContainer.getId());
        // The subtitle sits 10dp above the card, while the icon and title use 80dp so they stack
        // above the subtitle.
        subTitleParams.setMargins((int) (totalWidth * 0.05), 0, 0, RequestUrlBuilder.dpToPx(context, 10));
        adContainer.addView(subTitleView, subTitleParams);

        ImageView logoView = new ImageView(context);
        logoView.setId(1003);
        // The icon is scaled to 100dp wide, and its top edge is where the title aligns when an
        // icon file is set.
        logoView.setImageBitmap(loadScaledBitmap(iconFile, RequestUrlBuilder.dpToPx(context, 100)));
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ABOVE, cadContainer.getId());
        logoParams.setMargins((int) (totalWidth * 0.05), 0, 0, RequestUrlBuilder.dpToPx(context, 80));

        adContainer.addView(logoView, logoParams);

        TextView titleView = new TextView(context);
        titleView.setId(1004);
        titleView.setText(title);
        titleView.setTextSize(24);
        titleView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ABOVE, cadContainer.getId());
        // Without an icon file name the title is centered horizontally; otherwise it sits right of
        // the logo, aligned with its top and indented by 10dp.
        if (TextUtils.isEmpty(iconFile)) {
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            titleParams.setMargins(0, 0, 0, RequestUrlBuilder.dpToPx(context, 80));
        } else {
            titleParams.addRule(RelativeLayout.RIGHT_OF, logoView.getId());
            titleParams.addRule(RelativeLayout.ALIGN_TOP, logoView.getId());
            titleParams.setMargins(RequestUrlBuilder.dpToPx(context, 10), 0, 0, RequestUrlBuilder.dpToPx(context, 80));
        }

        adContainer.addView(titleView, titleParams);

        // Drawables are looked up by name at run time rather than through compiled resource ids.
        int defaultAction = CtUrlHelper.getIdByName("drawable", "btn_action");
        int btnAction = urlAttribute == 2 ? CtUrlHelper.getIdByName("drawable", "install_bn_normal_bg_img") : defaultAction;
        ImageView actionBtn = new ImageView(context);
        actionBtn.setBackgroundDrawable(getResources().getDrawable(btnAction));
        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        actionParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        actionParams.addRule(RelativeLayout.BELOW, cadContainer.getId());
        actionParams.setMargins(0, RequestUrlBuilder.dpToPx(context, 80), 0, 0);
        adContainer.addView(actionBtn, actionParams);

    }


    /**
     * Starts playback as soon as the source is prepared and fires the pbtk event. The info
     * listener waits for the first rendered frame before muting, looping and keeping the player in
     * mediaPlayer.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            ApiLogger.logDebug(FEEDS_TAG, "showView onPrepared");
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    ApiLogger.logDebug(FEEDS_TAG, "showView what : " + what);
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        mediaPlayer = mp;
                        mediaPlayer.setLooping(true);
                        // 设置音量 无声
                        mediaPlayer.setVolume(0, 0);

                        ApiLogger.logDebug(FEEDS_TAG, "showView mSeekPosition : " + seekPosition);
                        // The black background set in setupVideoView is cleared only while
                        // seekPosition is zero, that is before any pause has saved a position.
                        if (seekPosition == 0) {
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }

                    // Returning true marks every info event as handled.
                    return true;
                }
            });
            videoView.start();
            videoTracker.triggerEvent("pbtk");

        }
    };

    /**
     * On a playback error the video is hidden, the static card takes its place, and hasError marks
     * the file for deletion in onHidden; returning true stops VideoView's default error handling.
     */
    private MediaPlayer.OnErrorListener errorListener2 = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            ApiLogger.logDebug(FEEDS_TAG, "showView onError");
            hasError = true;
            videoView.setVisibility(View.GONE);
            showCadView();
            return true;
        }
    };

    /**
     * Reports a click on each finger release; returning false leaves the event to the view's other
     * handlers.
     */
    private View.OnTouchListener touchListener2 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ApiLogger.logDebug(FEEDS_TAG, "onTouch 2222 " + event.getAction());
            if (MotionEvent.ACTION_UP == event.getAction()) {
                onAdClick();
            }
            return false;
        }
    };

    /**
     * The player is added to this view itself rather than to adContainer, filling it, and the two
     * Z-order calls place its surface above the window.
     */
    private void setupVideoView() {

        videoView = new VideoView(context);
        videoView.setBackgroundColor(Color.BLACK);

        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(preparedListener);

        videoView.setOnErrorListener(errorListener2);

        videoView.setOnTouchListener(touchListener2);
        videoView.setZOrderOnTop(true);
        videoView.setZOrderMediaOverlay(true);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addView(videoView, videoParams);
    }
    // ---------------------------------------------------


    @Override
    public void playVideo() {
        // The fields must be read before setupVideoView, which needs videoPath.
        readVideoInfo();
        setupVideoView();
        super.playVideo();

    }

    @Override
    public void onVideoLoaded() {
        ApiLogger.logDebug(placement, "doVideo");
        // Loader first, then tracker: initTracker reads the loader through getBundle.
        loadAd();
        initTracker();
    }

    public void pauseVideo() {
        ApiLogger.logDebug(placement, "onPause");
        // Saves the position only while playing, so a second pause keeps the first saved value.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            seekPosition = videoView.getCurrentPosition();
        }
    }

    public void resumeVideo() {
        ApiLogger.logDebug(placement, "onResume");
        // Seeks and restarts only after a pause has saved a position and playback is stopped.
        if (videoView != null && seekPosition != 0 && !videoView.isPlaying()) {
            videoView.seekTo(seekPosition);
            videoView.start();

        }
    }

    public void onAdClick() {
        // Reached from the touch listener on each release, so each tap reports one click.
        videoTracker.onClickAction(context, null);
        setAdStatus(AdStatus.ClickAPI);
    }

    @Override
    public void destroy() {
        ApiLogger.logDebug(placement, "销毁广告:onDestroy");
        // Destroy runs onHidden, so both paths report CloseAPI and fire the stk event.
        onHidden();
    }


    @Override
    public void onHidden() {
        setAdStatus(AdStatus.CloseAPI);
        videoTracker.triggerEvent("stk");
        // 如果视频加载失败 删除文件
        if (hasError && videoPath != null) {
            VideoAdLoader.deleteRecursively(new File(videoPath));
        }
    }


    /**
     * Packs the loader's values for restoreFromBundle in initTracker; VideoAdView.playVideo builds
     * a Bundle with the same keys for the full-screen activity.
     */
    public Bundle getBundle() {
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

        return bundle;
    }

}
