/*
 * Hosts the game screen. onCreate sets up the view, registers the activity as context host, starts
 * the ads route and runs the game tasks, and it times all of this with PerformanceConfig. The game
 * later calls initInGameFirstSceneLoadEnd once to start the account and announcement helpers and
 * to build the first-scene task chain. Resume and pause forward to the ads route when one is
 * registered. onDestroy clears the host only if it is still this activity.
 */
package com.common.game;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.router.ServiceRouter;
import app.task.chain.TaskChain;
import app.task.impl.CertificationCheckTask;
import app.task.impl.DevicePerformanceTask;
import app.task.impl.ForceUpdateCheckTask;
import app.task.impl.PayGameFirstSceneTask;
import app.task.impl.PermissionCheckTask;
import app.task.impl.UpgradeShowTask;

import com.common.common.UserAppHelper;
import com.common.common.act.BaseAct;
import com.common.common.act.v2.ActManager;
import com.common.common.helper.AccountLoginHelper;
import com.common.common.helper.AnnouncementHelper;
import com.common.common.performance.PerformanceConfig;
import com.common.common.permission.PermissionCheckHelper;
import com.common.common.utils.TaskerLauncher;
import com.renralin.core.AdsManagerLifecycleRoute;

/**
 * The game activity (the host's GameAct extends it). It registers as context host, starts the ads
 * and runs the game stage; when the game reports its first scene (initInGameFirstSceneLoadEnd) it
 * runs the first-scene task chain; every resume runs the resume stage.
 */
public class MainGameAct extends BaseAct {
    private static final String TAG = "COM-MainGameAct";

    /**
     * Per instance, so a recreated activity starts with false and runs the first-scene work again.
     */
    private boolean firstSceneLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game-act timer starts after the base class has finished its own onCreate, so that
        // work is not counted.
        PerformanceConfig.markStart(PerformanceConfig.GAME_ACT_KEY);
        setContentView(gameView());
        // Set after the view so that code looking up the host finds an activity whose content is
        // already in place.
        ActManager.getInstance().setContextHost(this);
        AdsManagerLifecycleRoute ads = adsLifecycle();
        // The ads route may be absent from the router, so each use checks for null.
        if (ads != null) {
            ads.initAdsInMainAct(this);
        }
        TaskerLauncher.runGameTasks(this);
        PerformanceConfig.markEnd(PerformanceConfig.GAME_ACT_KEY);
        // Both timers end here, making the end of this onCreate the end of the whole startup
        // measurement.
        PerformanceConfig.markEnd(PerformanceConfig.TOTAL_START_KEY);
    }

    /**
     * The container the game draws into; the engine itself is the host's.
     */
    protected FrameLayout gameView() {
        // Protected so a subclass can return its own container; this default fills the screen with
        // a dark green background and the app's label centred in white.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(0x1B, 0x5E, 0x20));
        TextView label = new TextView(this);
        label.setText(getApplicationInfo().loadLabel(getPackageManager()));
        label.setTextColor(Color.WHITE);
        label.setTextSize(28);
        root.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    private static AdsManagerLifecycleRoute adsLifecycle() {
        // Looked up on every call rather than cached, so a route registered later is still found.
        return ServiceRouter.getInstance().getSingleRoute(AdsManagerLifecycleRoute.class);
    }

    /**
     * Called by the game when its first scene is shown (once; later calls do nothing).
     */
    public void initInGameFirstSceneLoadEnd() {
        if (firstSceneLoaded) {
            return;
        }
        firstSceneLoaded = true;
        UserAppHelper.LogD(TAG, "game first scene loaded");
        // The account and announcement helpers receive the activity before the task chain is
        // built.
        AccountLoginHelper.initInGameFirstSceneLoadEnd(this);
        AnnouncementHelper.initInGameFirstSceneLoadEnd(this);
        // Tasks are added in this order: force update, permission, certification, pay scene,
        // upgrade, device performance.
        TaskChain chain = new TaskChain.Builder()
                .addTask(new ForceUpdateCheckTask())
                .addTask(new PermissionCheckTask())
                .addTask(new CertificationCheckTask())
                .addTask(new PayGameFirstSceneTask())
                .addTask(new UpgradeShowTask())
                .addTask(new DevicePerformanceTask())
                .build();
        chain.onComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume tasks run before the ads are told about the resume.
        TaskerLauncher.runResumeTasks(this);
        AdsManagerLifecycleRoute ads = adsLifecycle();
        if (ads != null) {
            ads.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsManagerLifecycleRoute ads = adsLifecycle();
        if (ads != null) {
            ads.onPause(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the base class so PermissionCheckHelper sees every result for this
        // activity.
        PermissionCheckHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // A newer activity may already have registered itself as host, and clearing it then would
        // leave no host; so only this activity's own entry is removed.
        if (ActManager.getInstance().getContextHost() == this) {
            ActManager.getInstance().setContextHost(null);
        }
        super.onDestroy();
    }
}
