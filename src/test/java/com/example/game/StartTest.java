/*
 * Drives the app's start under Robolectric, from StartAct through the consent dialog to GameAct,
 * and checks each stage by the log lines it leaves in ShadowLog. launch builds StartAct and
 * advances the main looper with run. It taps the dialog's confirm button when one shows, polls for
 * the intent StartAct starts, and builds GameAct from that intent. The tests then read logs or
 * views. What is stored during one launch carries into the next launch of the same test, which is
 * how the second and third tests see consent given before.
 */
package com.example.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.common.UserApp;
import com.common.common.act.v2.ActManager;
import com.common.common.statistic.BuglyHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Arrays;

import standin.MiscHandlers;
import standin.StandInServer;

/**
 * The start: UserApp → StartAct (start stage, consent, agree stage, launcher tasks) → GameAct.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs once, before any test of the class, so every launch below finds the server running.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /**
     * Advances the paused main looper by ms in 50 ms steps and sleeps 5 ms of real time per step,
     * so work outside the looper gets wall time to post back. run(800) makes 16 steps; a ms that
     * is not a multiple of 50 rounds up, so 120 gives 3 steps.
     */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    private static boolean logged(String text) {
        return loggedLine(text) != null;
    }

    /**
     * Returns the first logged message containing text, or null when none does. The logs run back
     * to the last ShadowLog.clear, which is why later launches clear them first.
     */
    private static String loggedLine(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return item.msg;
            }
        }
        return null;
    }

    /**
     * Depth-first search over the view tree: a TextView matches when its text contains text. A
     * plain View that does not match gives false, because the loop's instanceof check stops it
     * before any cast.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The consent dialog shown by StartAct, or null. */
    private static View consentButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at, and only while it is showing, so a dismissed
        // consent dialog gives null.
        return dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.confirmBtn) : null;
    }

    /** Launches StartAct, taps agree when the consent shows, and returns the GameAct it opens. */
    private static ActivityController<GameAct> launch(boolean expectConsent) throws InterruptedException {
        // setup runs create, start and resume, and during that StartAct must have made itself
        // ActManager's host.
        ActivityController<StartAct> start = Robolectric.buildActivity(StartAct.class).setup();
        assertSame(start.get(), ActManager.getInstance().getHost());
        // Gives the start stage 800 ms of looper time before the dialog is checked.
        run(800);
        View agree = consentButton();
        // The check is exact both ways: a dialog where none was expected fails too.
        assertEquals(expectConsent, agree != null);
        if (agree != null) {
            agree.performClick();
        }
        Intent next = null;
        // Polls up to 200 times with 100 ms of looper time each, about 20 s, for the activity
        // StartAct starts. getNextStartedActivity consumes the intent, so it is kept once read.
        for (int i = 0; i < 200 && next == null; i++) {
            run(100);
            next = shadowOf(start.get()).getNextStartedActivity();
        }
        assertNotNull("StartAct opened no activity", next);
        assertEquals(GameAct.class.getName(), next.getComponent().getClassName());
        assertTrue(start.get().isFinishing());
        // StartAct is torn down before GameAct is built from the captured intent, as after its
        // finish().
        start.pause().stop().destroy();
        ActivityController<GameAct> game = Robolectric.buildActivity(GameAct.class, next).setup();
        // GameAct must register as ActManager's context host, and the first test checks that this
        // is cleared on destroy.
        assertSame(game.get(), ActManager.getInstance().getContextHost());
        return game;
    }

    @Test
    public void firstRunGoesThroughConsentAndTheStagesToGameAct() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UserApp);
        ActivityController<GameAct> game = launch(true);
        // Each stage must log its own finished line, in the form 【Project】【START】Project is
        // finished.
        for (String stage : new String[]{"LAUNCH", "START", "AGREE", "game", "RESUME"}) {
            assertTrue(stage + " stage did not finish", logged("【Project】【" + stage + "】Project is finished."));
        }
        assertTrue(logged("Task *** StatisticInit *** is finish."));
        // after consent the MSA SDK's answer reaches MiitProviderImp, and crash reports are on
        assertTrue(logged("MiitProvider initIds nres:1008612"));
        // A caught exception must give a report line that carries both the exception's text and an
        // install_ver field.
        BuglyHelper.postCatchedException(new IllegalStateException("caught"));
        String report = loggedLine("report type=1");
        assertTrue(report, report.contains("IllegalStateException: caught") && report.contains("install_ver="));
        game.pause().stop().destroy();
        assertNull(ActManager.getInstance().getContextHost());
    }

    @Test
    public void secondRunWithConsentStoredShowsNoConsentDialogAndRunsTheAgreeStage() throws Exception {
        MiscHandlers.publish(null, false); // no release on offer: the chain shows no update dialog
        // The first launch gives consent; clearing the logs afterwards leaves only the second
        // launch's lines to check.
        launch(true).pause().stop().destroy();
        ShadowLog.clear();
        ActivityController<GameAct> game = launch(false);
        assertTrue(logged("【Project】【AGREE】Project is finished."));
        // the user allowed the app's permissions before, so the first-scene chain asks for none
        String[] requested = game.get().getPackageManager().getPackageInfo(game.get().getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(game.get().getApplication()).grantPermissions(requested);
        // Starts the first-scene chain by hand, then polls up to 200 times 100 ms for its
        // completion line.
        game.get().initInGameFirstSceneLoadEnd();
        for (int i = 0; i < 200 && !logged("所有任务执行完毕"); i++) {
            run(100);
        }
        assertTrue(logged("所有任务执行完毕"));
        game.pause().stop().destroy();
    }

    @Test
    public void permissionAddedAfterConsentShowsTheConsentAgainWithItsRow() throws Exception {
        launch(true).pause().stop().destroy();
        // an update of the app adds the camera, a runtime permission of the device, to its manifest
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registering CAMERA as a dangerous permission and appending it to the installed package's
        // requested list makes the manifest look as it would after the update.
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        packageManager.addPermissionInfo(camera);
        PackageInfo info = packageManager.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // copyOf grows the array by one slot; the new last slot takes the camera.
        info.requestedPermissions = Arrays.copyOf(info.requestedPermissions, info.requestedPermissions.length + 1);
        info.requestedPermissions[info.requestedPermissions.length - 1] = Manifest.permission.CAMERA;
        ShadowLog.clear();
        launch(true).pause().stop().destroy();
        // The start log must report the permission change as true, and the dialog must show the
        // camera's row.
        assertTrue(logged("权限升级：true"));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相机"));
    }
}
