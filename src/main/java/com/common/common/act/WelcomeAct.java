package com.common.common.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.contract.ActivityHolder;
import com.common.common.helper.UpgradeHelper;
import com.common.common.managers.PrivacyDelegate;
import com.common.common.performance.PerformanceConfig;
import com.common.common.performance.PerformanceTracker;
import com.common.common.privacy.PrivacyHelper;
import com.common.common.utils.TaskerLauncher;

/**
 * The start screen (the host's launcher StartAct extends it). It registers as host, runs the start
 * stage, asks for privacy consent, runs the agree stage once consent is given, passes the confirm
 * page, waits for the announced launcher tasks (at most LAUNCHER_TASKS_TIMEOUT_MS) and then opens
 * the host's GameAct.
 */
public class WelcomeAct extends Activity implements ActivityHolder {
    private static final String TAG = "COM-WelcomeAct";
    /** The longest wait for the launcher tasks (e.g. the online config sync) before the game opens. */
    static final long LAUNCHER_TASKS_TIMEOUT_MS = 5000;

    /** showPrivacy results: 0 quit, 1 agreed, 11 no dialog needed, -1 not shown (frequency window). */
    static final int PRIVACY_QUIT = 0;
    static final int PRIVACY_AGREE = 1;
    static final int PRIVACY_NOT_NEEDED = 11;
    static final int PRIVACY_IN_WINDOW = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean gameStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceConfig.markStart(PerformanceConfig.WELCOME_ACT_KEY);
        PerformanceTracker.getInstance().recordTime("start_act", System.currentTimeMillis());
        setContentView(startView());
        ActManager.getInstance().setHost(this);
        TaskerLauncher.runStartTasks(this);
        PrivacyHelper.showPrivacy(this, new PrivacyDelegate() {
            @Override
            public void onComplete(int code, String msg) {
                onPrivacyResult(code, msg);
            }
        });
    }

    /**
     * The start screen: the app's name on a plain background.
     */
    private TextView startView() {
        TextView view = new TextView(this);
        view.setText(getApplicationInfo().loadLabel(getPackageManager()));
        view.setTextColor(Color.WHITE);
        view.setTextSize(28);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x5F));
        return view;
    }

    void onPrivacyResult(int code, String msg) {
        UserAppHelper.LogD(TAG, "privacy result " + code + " " + msg);
        if (isFinishing()) {
            return;
        }
        if (code == PRIVACY_QUIT) {
            finishAct();
            UserAppHelper.getInstance().doAppExit();
            return;
        }
        if (code == PRIVACY_AGREE || code == PRIVACY_NOT_NEEDED || code == PRIVACY_IN_WINDOW) {
            TaskerLauncher.runAgreeTasks(this);
            UpgradeHelper.onWelcomeLoadConfig();
        }
        PrivacyHelper.enterConfirmPage(this, new PrivacyDelegate() {
            @Override
            public void onComplete(int code, String msg) {
                UserAppHelper.LogD(TAG, "confirm page result " + code + " " + msg);
                waitLauncherTasks();
            }
        });
    }

    private void waitLauncherTasks() {
        final Runnable startGame = new Runnable() {
            @Override
            public void run() {
                startGame();
            }
        };
        handler.postDelayed(startGame, LAUNCHER_TASKS_TIMEOUT_MS);
        UserAppHelper.getInstance().waitLauncherTasks(startGame);
    }

    /**
     * Opens the host's GameAct (the manifest package's GameAct) once, and closes the start screen.
     */
    void startGame() {
        if (gameStarted || isFinishing()) {
            return;
        }
        gameStarted = true;
        handler.removeCallbacksAndMessages(null);
        PerformanceConfig.markEnd(PerformanceConfig.WELCOME_ACT_KEY);
        UserAppHelper.LogD(TAG, "start game");
        Intent intent = new Intent();
        intent.setClassName(this, getPackageName() + ".GameAct");
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        PrivacyHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public Activity getAct() {
        return this;
    }

    @Override
    public void finishAct() {
        finish();
    }
}
