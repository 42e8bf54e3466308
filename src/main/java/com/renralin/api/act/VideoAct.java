/*
 * Plays a downloaded video ad full screen, then replaces it with an end card, and reports playback
 * and click events through a VideoClickHandler built from the same intent extras. onCreate reads
 * the extras, creates the reporter, inflates the layout and adds the video view, countdown text
 * and mute button. When the first frame renders, a one-second timer counts down. When the
 * countdown reaches zero, the skip button is pressed or the player reports an error,
 * reportPlayback, stopVideo and showEndCard run in that order. The end card's close button returns
 * the launching intent, with api id, position type and completion flags added, as the result and
 * finishes. onPause and onResume keep seekPosition so that playback and the countdown resume where
 * they stopped.
 */
package com.renralin.api.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.renralin.api.utils.StoragePaths;
import com.renralin.api.utils.RequestUrlBuilder;
import com.renralin.api.utils.ApiLogger;
import com.renralin.api.utils.TouchInfo;
import com.renralin.api.video.VideoAdLoader;
import com.renralin.api.video.VideoClickHandler;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  视频播放
 */
public class VideoAct extends Activity {

    private RelativeLayout rootLayout;
    private VideoView videoView;
    private Button skipButton;
    private ImageView muteButton;
    private TextView countdownView;
    private Timer countdownTimer;
    private MediaPlayer mediaPlayer;
    private VideoClickHandler reporter;

    private Drawable muteIcon, unmuteIcon;
    private String title, subtitle, iconFile, cadStart, cadEnd, videoPath;
    private String positionType = "video";
    /**
     * Number of seconds the countdown starts from; it is forced to 5 in debug builds, and
     * reportPlayback overwrites it with the seconds still left.
     */
    private int videoDuration;
    private int apiId, clickPosType, urlAtt;
    /**
     * seekPosition holds the playback position in milliseconds saved by onPause; zero means
     * playback has not been paused yet, which onInfo uses to tell a first start from a resume. The
     * default countdown of 15 is replaced by videoDuration in addCountdownView.
     */
    private int seekPosition = 0, countdown = 15;
    /**
     * Seconds of playback before the skip button is added; read from the "keep" extra.
     */
    private int skipDelay = 5;
    /**
     * hasError is set only by the player error listener; the close button then deletes the video
     * file and reports the video as incomplete.
     */
    private boolean isActive, hasError;

    /**
     * 读取intent传递的参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // getInt returns 0 for absent keys, so a missing apiId, urlAtt or clickPosType behaves as
        // 0 in every branch below.
        Bundle bundle = intent.getExtras();
        positionType = bundle.getString("positionType");
        videoPath = bundle.getString("videoPath");
        cadStart = bundle.getString("cadStart");
        cadEnd = bundle.getString("cadEnd");
        clickPosType = bundle.getInt("clickPosType");
        urlAtt = bundle.getInt("urlAtt");
        apiId = bundle.getInt("apiId");
        videoDuration = bundle.getInt("videoDura");
        skipDelay = bundle.getInt("keep");
        iconFile = bundle.getString("icon");
        title = bundle.getString("title");
        subtitle = bundle.getString("subtitle");

        // Debug builds shorten the countdown to 5 seconds, whatever duration was passed.
        if (UserAppHelper.isDebugVersion())
            videoDuration = 5;
    }

    // 添加跳过按钮
    private void addSkipButton() {
        // Called from a timer tick, not at startup: with videoDuration 15 and skipDelay 5, the
        // button appears on the tick where countdown drops to 10, that is after 5 seconds of
        // playback.
        Drawable id = getResources().getDrawable(CtUrlHelper.getIdByName("drawable",
                "ic_video_close"));
        skipButton = new Button(this);
        skipButton.setBackgroundDrawable(id);
        skipButton.setPadding(0, 0, 0, 0);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiLogger.logDebug(positionType,"SkipBtn onClick");
                // Reports the event, then closes playback and shows the end card, in the same
                // order as when the countdown reaches zero.
                reporter.triggerEvent("stk");
                reportPlayback();
                stopVideo();
                showEndCard();
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE for verb rules that take no anchor.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        lp.setMargins(0, 30, 40, 0);

        // The button is attached only for positionType "itst"; for other types it is created but
        // never shown, and showEndCard's later removeView has no child to remove.
        if(TextUtils.equals("itst",positionType))
            rootLayout.addView(skipButton, lp);
    }

    // 添加秒表
    private void addCountdownView() {

        // The displayed number starts at videoDuration and is decremented once per timer tick.
        countdown = videoDuration;
        countdownView = new TextView(this);
        countdownView.setText(Integer.toString(countdown));
        countdownView.setTextSize(16);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(40, 30, 0, 0);
        rootLayout.addView(countdownView, lp);
    }

    // 初始化页面
    private void initViews() {

        // The video view is added first so that the countdown, mute and debug views, added later,
        // are drawn on top of it.
        addVideoView();
        addCountdownView();
        addMuteButton();

        if (UserAppHelper.isDebugVersion())
            addDebugCloseButton();
    }

    /**
     * 显示落地页
     */
    private void showEndCard() {

        ApiLogger.logDebug(positionType, "showCadView mSubTitle ： " + subtitle+" mTitle ： " + title+" mUrlAtt ： "
                +urlAtt +" mIconFile ： " + iconFile);

        // Playback controls are taken off before the close button is placed in the same top-right
        // corner the skip button used.
        if (skipButton != null)
            rootLayout.removeView(skipButton);
        if (muteButton != null)
            rootLayout.removeView(muteButton);

        addCloseButton(rootLayout);

        // Track_Show is reported for apiId 23 in every case, and for apiId 22 unless urlAtt is 2.
        if(apiId == 23
                || (apiId == 22 && urlAtt != 2)){
            ApiLogger.logDebug(positionType, "showCadView track show");
            reporter.trackEvent("Track_Show", null);
        }

        rootLayout.setBackgroundColor(Color.WHITE);

        int screenWidth = BaseActivityHelper.getScreenWidth(this);
        // The card is a square 90% of the screen width, e.g. a width of 1080 px gives a 972 px
        // square centred on screen.
        int cadHeight = (int) (screenWidth * 0.9);
        RelativeLayout.LayoutParams lp;

        RelativeLayout endCartRl = new RelativeLayout(this);
        // Fixed ids let the title, icon, subtitle and action views be placed relative to the card
        // and to each other with ABOVE, BELOW and RIGHT_OF.
        endCartRl.setId(1000);
        endCartRl.setBackgroundColor(Color.GRAY);

        lp = new RelativeLayout.LayoutParams(cadHeight, cadHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        rootLayout.addView(endCartRl, lp);

        ImageView endCartImg = new ImageView(this);
        // The end image is scaled to the full screen width and then shown inside the smaller
        // square; loadBitmap returns null when the file is missing, which leaves the card grey.
        endCartImg.setImageBitmap(loadBitmap(cadEnd, screenWidth));
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        endCartRl.addView(endCartImg, lp1);

        TextView subtitleTv = new TextView(this);
        subtitleTv.setId(1002);
        subtitleTv.setText(subtitle);
        subtitleTv.setTextSize(16);
        subtitleTv.setTextColor(Color.BLACK);

        lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ABOVE, endCartRl.getId());
        // Left margin of 5% of the screen width lines the subtitle up with the card's left edge,
        // since the card takes the middle 90%; the 10 dp bottom margin keeps the subtitle just
        // above the card.
        lp.setMargins((int) (screenWidth*0.05), 0, 0,
                RequestUrlBuilder.dpToPx(this,10));
        rootLayout.addView(subtitleTv, lp);

        ImageView imgView = new ImageView(this);
        imgView.setId(1003);
        // The icon bitmap is scaled to 100 dp wide; its 80 dp bottom margin places it above the
        // subtitle.
        imgView.setImageBitmap(loadBitmap(iconFile,
                RequestUrlBuilder.dpToPx(this,100)));
        lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ABOVE, endCartRl.getId());
        lp.setMargins((int) (screenWidth*0.05), 0, 0,
                RequestUrlBuilder.dpToPx(this,80));
        rootLayout.addView(imgView, lp);

        TextView titleTv = new TextView(this);
        titleTv.setId(1004);
        titleTv.setText(title);
        titleTv.setTextSize(24);
        titleTv.setTextColor(Color.BLACK);

        lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ABOVE, endCartRl.getId());
        // Without an icon file the title is centred; with one, it sits right of the icon, aligned
        // to its top, sharing the icon's 80 dp offset above the card.
        if (TextUtils.isEmpty(iconFile)) {
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            lp.setMargins(0, 0, 0, RequestUrlBuilder.dpToPx(this, 80));
        } else {
            lp.addRule(RelativeLayout.RIGHT_OF, imgView.getId());
            lp.addRule(RelativeLayout.ALIGN_TOP, imgView.getId());
            lp.setMargins(RequestUrlBuilder.dpToPx(this,10), 0, 0,
                    RequestUrlBuilder.dpToPx(this, 80));
        }
        rootLayout.addView(titleTv, lp);

        // urlAtt 2 selects a different background drawable for the action image below the card.
        int buttonId = CtUrlHelper.getIdByName("drawable", "btn_action");

        if (urlAtt == 2) {
            buttonId = CtUrlHelper.getIdByName("drawable",
                    "install_bn_normal_bg_img");
        }

        ImageView buttonBg = new ImageView(this);
        // The action image gets no click listener, so a touch on it is handled by the root
        // layout's touch listener, which reports clicks once the video view is gone.
        buttonBg.setBackgroundDrawable(getResources().getDrawable(buttonId));
        lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        lp.addRule(RelativeLayout.BELOW, endCartRl.getId());
        lp.setMargins(0, RequestUrlBuilder.dpToPx(this, 80), 0, 0);
        rootLayout.addView(buttonBg, lp);
    }

    // 初始化布局
    private void initLayout() {

        // Layout and view ids are looked up by resource name at run time through CtUrlHelper
        // rather than through R constants.
        setContentView(CtUrlHelper.getIdByName("layout", "video_act_main"));
        rootLayout = (RelativeLayout) findViewById(CtUrlHelper.getIdByName("id", "act_main"));
        // All click reporting goes through this listener on the root layout; see touchListener for
        // when it reports.
        rootLayout.setOnTouchListener(touchListener);
    }

    // 添加视频广告的静音按钮
    private void addMuteButton() {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        lp.setMargins(40, 0, 0, 30);

        // The two drawables are compared by identity in the click handler, so the button's
        // background is the only record of the mute state; it starts on muteIcon, meaning sound is
        // on.
        muteIcon = getResources().getDrawable(CtUrlHelper.getIdByName("drawable",
                "ic_video_mute"));
        unmuteIcon = getResources().getDrawable(CtUrlHelper.getIdByName("drawable",
                "ic_video_unmute"));

        muteButton = new ImageView(this);
        muteButton.setBackgroundDrawable(muteIcon);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing muteIcon means sound is on: the click switches to unmuteIcon and sets
                // volume 0; the other branch restores volume 1.
                if (v.getBackground() == muteIcon) {
                    v.setBackgroundDrawable(unmuteIcon);
                    // mediaPlayer is assigned only once rendering starts, so an earlier click
                    // changes the icon but not the volume; the resume branch in onInfo reapplies
                    // the volume from the icon.
                    if (mediaPlayer != null)
                        mediaPlayer.setVolume(0, 0);
                    reporter.triggerEvent("mtk");
                } else {
                    v.setBackgroundDrawable(muteIcon);
                    if (mediaPlayer != null)
                        mediaPlayer.setVolume(1, 1);
                    reporter.triggerEvent("umtk");
                }
            }
        });

        // For apiId 25 the button is created but not attached.
        if (apiId != 25) {
            rootLayout.addView(muteButton, lp);
        }
    }

    /**
     * 初始化添加视频广告的视频播放器
     */
    private void addVideoView() {

        videoView = new VideoView(this);
        videoView.setBackgroundColor(Color.BLACK);
        // Playback does not begin here; preparedListener starts it once the file is prepared, and
        // errors go to onErrorListener.
        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnErrorListener(onErrorListener);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        rootLayout.addView(videoView, lp);
    }

    /**
     * Scales uniformly so the width becomes scaleWidth, e.g. a 540 x 300 bitmap with scaleWidth
     * 1080 gets scale 2.0 and becomes 1080 x 600.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int scaleWidth) {

        // A null bitmap, as from a file that failed to decode, passes through as null.
        if (bitmap == null)
            return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        ApiLogger.logDebug(positionType, "resizeSubImage scaleWidth : " + scaleWidth);
        ApiLogger.logDebug(positionType, "resizeSubImage width : " + width + " height : " + height);

        float scale = ((float) scaleWidth) / width;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);

        ApiLogger.logDebug(positionType, "resizeSubImage getWidth : " + bitmap2.getWidth()
                + " getHeight : " + bitmap2.getHeight());

        return bitmap2;
    }

    // 添加测试视频广告的关闭按钮
    private void addDebugCloseButton() {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        lp.setMargins(0, 0, 40, 30);

        Button button = new Button(this);
        button.setText("关闭");
        button.setTextSize(14);
        button.setTextColor(Color.BLACK);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiLogger.logDebug(positionType, "DebugCloseButton onClick");
                reporter.triggerEvent("efstk");
                reportPlayback();
                stopVideo();
                // Returns the launching intent, with its original extras plus the result flags, to
                // the caller; video_complete is always false here.
                Intent intent = getIntent();
                intent.putExtra("api_id", apiId);
                intent.putExtra("position_type", positionType);
                intent.putExtra("video_complete", false);
                // video_click is added only when the reporter says a click was tracked; otherwise
                // the key is left unset.
                if (reporter.isTracked())
                    intent.putExtra("video_click", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        rootLayout.addView(button, lp);
    }

    /**
     * 结束计时器
     */
    private void cancelTimer() {

        // A cancelled Timer cannot be scheduled again, so the field is cleared and startCountdown
        // creates a new Timer on resume.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * 初始化计时器
     */
    private void startCountdown() {

        // First tick after one second, then one tick per second, counting down from the current
        // countdown value, which a resume leaves where the pause stopped it.
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Ticks that arrive while the activity is finishing do nothing.
                if (isFinishing())
                    return;

                // The decrement and all view changes run on the UI thread because TimerTask runs
                // on the Timer's own thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdown--;
                        String v = String.valueOf(countdown);
                        countdownView.setText(v);
                        // The remaining seconds are passed to the reporter as a string on every
                        // tick.
                        reporter.firePercentEvent(v);

                        // Zero ends playback and shows the end card; otherwise the tick where
                        // videoDuration - skipDelay seconds remain adds the skip button.
                        if (countdown == 0) {
                            reportPlayback();
                            stopVideo();
                            showEndCard();
                        } else if (countdown == videoDuration - skipDelay) {
                            addSkipButton();
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     *  添加视频广告的关闭按钮
     */
    private void addCloseButton(RelativeLayout rootRl) {

        Drawable drawable = getResources().getDrawable(CtUrlHelper
                .getIdByName("drawable", "ic_ad_close"));
        Button button = new Button(this);

        button.setBackgroundDrawable(drawable);
        button.setPadding(0, 0, 0, 0);
        // Fixed id for the close button on the end card.
        button.setId(103);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiLogger.logDebug(positionType, "CloseButton onClick");
                reporter.triggerEvent("lpcltk");

                Intent intent = getIntent();
                intent.putExtra("api_id", apiId);
                intent.putExtra("position_type", positionType);

                // After a playback error the video file at videoPath is deleted and the video is
                // reported as incomplete; without an error it is reported complete.
                if (hasError) {
                    // 删除异常视频文件
                    if (videoPath != null) {
                        File videoFile = new File(videoPath);
                        VideoAdLoader.deleteRecursively(videoFile);
                    }
                    intent.putExtra("video_complete", false);
                } else
                    intent.putExtra("video_complete", true);
                // video_click is added only when the reporter has tracked a click.
                if (reporter.isTracked())
                    intent.putExtra("video_click", true);

                // The activity is left only through this button or the debug close button, since
                // onKeyDown consumes the back key.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        buttonParam.setMargins(0, 30, 40, 0);
        rootLayout.addView(button, buttonParam);
    }

    // 初始化数据统计
    private void initReporter() {

        reporter = new VideoClickHandler(this);
        Bundle bundle = getIntent().getExtras();
        // The reporter reads its own state from the same extras bundle that readIntentExtras
        // reads.
        reporter.restoreFromBundle(bundle);
    }

    /**
     * 加载图片
     */
    private Bitmap loadBitmap(String path, int iconWidth) {

        // path is relative to the API storage directory; a missing file yields null, and
        // setImageBitmap(null) then shows no image.
        File adDir = new File(StoragePaths.getApiDir() + File.separator + path);
        if (adDir.exists()) {
            return scaleBitmap(BitmapFactory.decodeFile(adDir.getPath()), iconWidth);
        }

        return null;
    }

    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            ApiLogger.logDebug(positionType, "showView onError");
            // Marks the error so that the close button deletes the file, then ends playback the
            // same way the countdown does.
            hasError = true;
            reportPlayback();
            stopVideo();
            showEndCard();
            // Returning true marks the error as handled, so VideoView neither shows its error
            // dialog nor calls a completion listener.
            return true;
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {

            ApiLogger.logDebug(positionType, "showView onPrepared");

            // Rendering start, not preparation, is what starts the countdown, so loading time is
            // not counted against the ad.
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extras) {

                    ApiLogger.logDebug(positionType, "showView what : " + what);

                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        // The player is kept so the mute button and the resume branch can change
                        // its volume.
                        mediaPlayer = mp;
                        ApiLogger.logDebug(positionType, "showView mSeekPosition : " + seekPosition);

                        // seekPosition 0 means first playback: clear the black background, report
                        // the start and begin the countdown; after a resume onResume has already
                        // restarted the timer, so only the volume is restored from the mute icon.
                        if (seekPosition == 0) {
                            videoView.setBackgroundColor(0);
                            reporter.triggerEvent("fstk");
                            startCountdown();
                        } else if (seekPosition > 0) {
                            if(muteButton != null) {
                                if (muteButton.getBackground() == unmuteIcon)
                                    mediaPlayer.setVolume(0, 0);
                                else
                                    mediaPlayer.setVolume(1, 1);
                            }
                        }
                    }

                    return true;
                }
            });

            // Playback starts as soon as the player is prepared, and the event is reported at that
            // point.
            videoView.start();
            reporter.triggerEvent("pbtk");
        }
    };

    private void reportPlayback() {
        // "petk" is reported only when playback ran to the end of the countdown.
        if (countdown == 0)
            reporter.triggerEvent("petk");

        // videoDuration is overwritten with the seconds left, which become the event offset: a
        // skip at countdown 9 sends "pbktk" with 9, a finished countdown sends 0.
        videoDuration = countdown;
        reporter.fireEventWithOffset("pbktk", videoDuration);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back and home key events are consumed, so keys cannot close the ad; every other key goes
        // to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // One TouchInfo is reused for all gestures: ACTION_DOWN fills the down fields and
        // ACTION_UP fills the up fields before reporting.
        TouchInfo touchPoint = new TouchInfo();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ApiLogger.logDebug(positionType, "onTouch ");

            // While the video view exists, touches are consumed without reporting for apiId 23 and
            // for any urlAtt other than 2; after stopVideo sets videoView to null every touch
            // reaches the reporting code.
            if(apiId == 23 && videoView != null)
            return true;

            ApiLogger.logDebug(positionType, "onTouch 1");

            if(videoView != null && urlAtt != 2) {
                return true;
            }

            ApiLogger.logDebug(positionType, "onTouch 2");

            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int[] widthHeight = {v.getWidth(), v.getHeight()};

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // clickPosType 1 records screen coordinates, the view's on-screen origin plus
                    // the event offset; other values record view-local coordinates plus per-mille
                    // positions, e.g. x 540 in a view 1080 wide gives 500.
                    if (clickPosType == 1) {
                        touchPoint.downX = (int) (location[0] + event.getX());
                        touchPoint.downY = (int) (location[1] + event.getY());
                    } else {
                        touchPoint.downX = (int) event.getX();
                        touchPoint.downY = (int) event.getY();
                        touchPoint.rawDownX = (int) (event.getX() / widthHeight[0] * 1000);
                        touchPoint.rawDownY = (int) (event.getY() / widthHeight[1] * 1000);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (clickPosType == 1) {
                        touchPoint.upX = (int) (location[0] + event.getX());
                        touchPoint.upY = (int) (location[1] + event.getY());
                    } else {
                        touchPoint.upX = (int) (event.getX());
                        touchPoint.upY = (int) (event.getY());
                        touchPoint.rawUpX = (int) (event.getX() / widthHeight[0] * 1000);
                        touchPoint.rawUpY = (int) (event.getY() / widthHeight[1] * 1000);
                    }

                    // Only ACTION_UP reports a click, using the down point stored by the preceding
                    // ACTION_DOWN.
                    reporter.onClickAction(VideoAct.this, touchPoint);
                    break;
            }

            // Consuming every event, ACTION_DOWN included, is what makes the view deliver the
            // matching ACTION_UP to this listener.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the extras must be read before addCountdownView uses videoDuration, the
        // reporter must exist before any listener fires, and the layout must be inflated before
        // views are added to rootLayout.
        readIntentExtras();
        initReporter();
        initLayout();
        initViews();
    }

    @Override
    protected void onPause() {
        // Only a playing video is paused; the position is saved and the timer cancelled, so the
        // countdown freezes with playback.
        if (null != videoView && videoView.isPlaying()) {
            videoView.pause();
            seekPosition = videoView.getCurrentPosition();
            reporter.triggerEvent("ptk");
            cancelTimer();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A non-zero seekPosition means an earlier pause; playback resumes at that point and a new
        // timer continues from the frozen countdown.
        if (null != videoView && seekPosition != 0 && !videoView.isPlaying()) {
            videoView.seekTo(seekPosition);
            videoView.start();
            reporter.triggerEvent("rstk");
            startCountdown();
        }
        super.onResume();
    }

    /**
     * 关闭播放
     */
    private void stopVideo() {

        // Shared by the countdown, skip, error and debug close paths.
        if (countdownTimer != null)
            countdownTimer.cancel();
        if (countdownView != null)
            countdownView.setVisibility(View.GONE);
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
            rootLayout.removeView(videoView);
            // Clearing the field lets the touch listener treat touches as end-card clicks and
            // stops onPause and onResume from touching the removed view.
            videoView = null;
        }
    }
}
