/*
 * Shows a privacy dialog that triggers its own confirm action after a two-second countdown. A
 * java.util.Timer ticks every 100 ms on its own thread and decrements remainingTenths. Each tick
 * posts to a main-thread Handler, which redraws the seconds label and fires confirm when the count
 * reaches zero. The countdown starts from show() or the show listener. It pauses while an activity
 * named StartAct is paused, and between onConfirmStart and onConfirmed, then resumes from the
 * remaining count. dismiss stops it and unregisters the lifecycle callbacks.
 */
package com.common.privacyv2.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.BaseActivityHelper;
import com.common.common.eligibleage.EligibleAgeHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.LogUtil;
import com.common.privacyv2.R;
import com.common.privacyv2.support.BuildFlags;

import app.privacy.dialog.ScreenUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时对话框
 */
public class PrivacyCountdownDialog extends PrivacyPermissionDialog {
    public static final String TAG = "CustomPage11";
    private Timer countDownTimer;  // 倒计时
    private TimerTask countDownTask; // 倒计时任务
    /**
     * Starts at 20, which is 2 s at 100 ms per tick. Nothing resets it, so a restarted countdown
     * continues from what is left.
     */
    private int remainingTenths = 20; // 剩余倒计时时间（十分之一秒）
    private static final int TICK_MILLIS = 100; // 倒计时间隔
    /**
     * Recreated by each startCountDown. It uses the main looper, so the label update and the
     * confirm action run on the UI thread rather than the Timer thread.
     */
    private Handler handler;
    private boolean pausedCountdown; // 是否中断倒计时
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;


    public PrivacyCountdownDialog(Context context,
                                  int viewType,
                                  List<String> authorizedPermissions,
                                  BaseDialog.Callback2 callback) {
        super(context, true, viewType, authorizedPermissions, null, callback);
        // 隐藏取消按钮和间隔视图
        cancelButton.setVisibility(View.GONE);
        spaceView.setVisibility(View.GONE);
        // The null check is needed because show() also starts the countdown. The immediate
        // updateCountText draws the label before the first tick is handled.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LogUtil.log(TAG, "onShow..startCountDown.> 0");
                if (countDownTimer == null) {
                    LogUtil.log(TAG, "onShow..startCountDown.>");
                    startCountDown();
                    updateCountText();
                }
            }
        });
        ScreenUtils.applyPressAnimator(context, confirmButton);
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (activity.getClass().getSimpleName().equalsIgnoreCase("StartAct")) {
                    LogUtil.log(TAG, "onActivityResumed...>");
                    if (dialog != null && dialog.isShowing()) {
                        if (countDownTimer == null) {
                            // Restarts only after a pause recorded by onActivityPaused, and not
                            // while pendingConfirm is set. Because remainingTenths is kept, a
                            // countdown paused at 12 resumes, ticks to 11 and shows ceil(1.1) = 2
                            // seconds.
                            if (pausedCountdown && !pendingConfirm) {
                                LogUtil.log(TAG, "onActivityResumed..startCountDown.>");
                                pausedCountdown = false;
                                startCountDown();
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (activity.getClass().getSimpleName().equalsIgnoreCase("StartAct")) {
                    LogUtil.log(TAG, "onActivityPaused...>");
                    if (dialog != null && dialog.isShowing()) {
                        LogUtil.log(TAG, "onActivityPaused..stopCount.>");
                        pausedCountdown = true;
                        stopCountDown();
                    }
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (activity.getClass().getSimpleName().equalsIgnoreCase("StartAct")) {
                    LogUtil.log(TAG, "onDestroy...>");
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                        dialog = null;
                    }
                    // The callbacks remove themselves once StartAct is destroyed. Setting the
                    // field to null makes later show() and dismiss() skip registration.
                    getActivity().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                    lifecycleCallbacks = null;
                }
            }
        };
        ((Activity) context).getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Rounds tenths up to whole seconds: 20 and 19 show 2, 10 and 1 show 1, 0 shows 0. Negative
     * counts leave the label unchanged. The span colors only the first character.
     */
    private void updateCountText() {
        if (remainingTenths < 0) {
            return;
        }
        int curLeftSeconds = (int) Math.ceil(remainingTenths / 10.0);
        LogUtil.log(TAG, "bindCountText  curLeftSeconds...>" + remainingTenths + "<value>" + curLeftSeconds);
        String leftText = String.format(getActivity().getString(R.string.module_privacy_v2_count_content), curLeftSeconds);
        SpannableString spannableString = new SpannableString(leftText);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#3875f6"));
        spannableString.setSpan(blueSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countDownView.setText(spannableString);
    }

    /**
     * Returns early while a timer exists, so calls from show, onShow, onConfirmed and the resume
     * callback do not stack timers.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            return;
        }
        countDownView.setVisibility(View.VISIBLE);
        countDownTimer = new Timer();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // At zero the confirm action fires and stopCountDown drops any queued ticks. The
                // label is then redrawn once more for the final value.
                if (remainingTenths <= 0) {
                    LogUtil.log(TAG, "startCountDown  finish...>");
                    onActionClick(confirmButton, ACTION_CONFIRM);
                    stopCountDown();
                }
                updateCountText();
            }
        };
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. With the start delay of 0 below, the first decrement
                // happens at once, so 20 reaches 0 on the twentieth tick, at about 1.9 s.
                remainingTenths--;
                handler.sendEmptyMessage(1);
            }
        };

        countDownTimer.schedule(countDownTask, 0, TICK_MILLIS);
    }

    /**
     * Each part is null-checked, so this may run when nothing is active. It drops the timer, the
     * task and any posted but unhandled ticks, so no redraw or confirm follows a stop.
     * remainingTenths is left as it is.
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.purge();
            countDownTimer = null;
        }
        if (countDownTask != null) {
            countDownTask.cancel();
            countDownTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Picks the game or app texts from BuildFlags.isGame and hides the permission list. The size
     * changes below need an activity and are skipped without one.
     */
    @Override
    protected void inflateLayout() {
        super.inflateLayout();
        titleView.setText(BuildFlags.isGame ? R.string.module_privacy_v2_title : R.string.module_privacy_v2_title_APP);
        subtitleView.setText(BuildFlags.isGame ? R.string.module_privacy_v2_11_subtitle : R.string.module_privacy_v2_11_subtitle_APP);
        subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);

        confirmButton.setText(BuildFlags.isGame ? "进入游戏" : "进入应用");
        permissionContainer.setVisibility(View.GONE);
        if (getActivity() == null) {
            return;
        }
        if (isPortrait()) {
            // 竖屏
            int screenWidth = BaseActivityHelper.getScreenWidth(getActivity());
            // Multiplying before dividing keeps integer precision: a 720 px width gives
            // 720*524/1080 = 349 px, plus 80 dp.
            int imageHeight = screenWidth * 524 / 1080+ CommonUtil.dip2px(getActivity(), 80);
            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,imageHeight);
            imageView.setLayoutParams(logoParams);
            LinearLayout.LayoutParams titleParams = ((LinearLayout.LayoutParams) titleView.getLayoutParams());
            titleParams.topMargin = CommonUtil.dip2px(getActivity(), 60);
            titleView.setLayoutParams(titleParams);
        } else {
            // In landscape the top frame is shown and the confirm button gets a fixed 350×50 dp
            // size, centred.
            topFrameView.setVisibility(View.VISIBLE);
            // 横屏
            int buttonWidth = CommonUtil.dip2px(getActivity(), 350);
            int buttonHeight = CommonUtil.dip2px(getActivity(), 50);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
            buttonParams.gravity = Gravity.CENTER;  // 按钮在父布局中居中
            confirmButton.setLayoutParams(buttonParams);
        }
    }

    @Override
    public void show() {
        super.show();
        startCountDown();
        // dismiss() unregistered the callbacks; a dialog shown again registers them once more.
        if (lifecycleCallbacks != null && getActivity() != null) {
            // Unregistering first keeps the same callback object from being added twice when
            // show() runs without a dismiss in between.
            getActivity().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            getActivity().getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    @Override
    protected void scaleViews(float scale, View containerView) {
        super.scaleViews(scale, containerView);
    }

    @Override
    public void onConfirmed() {
        super.onConfirmed();
        startCountDown();
    }

    @Override
    public void onConfirmStart() {
        super.onConfirmStart();
        // Ticks stop while a confirm is under way, so the countdown cannot fire confirm again in
        // the meantime. onConfirmed restarts it from the count that is left.
        stopCountDown();
    }

    @Override
    public void dismiss() {
        EligibleAgeHelper.dismiss();
        super.dismiss();
        // Stops the timer as well, so ticks do not go on after the dialog is gone.
        stopCountDown();
        if (lifecycleCallbacks != null && getActivity() != null) {
            getActivity().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

}
