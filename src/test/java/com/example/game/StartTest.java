package com.example.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.common.common.UserApp;
import com.common.common.act.v2.ActManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import standin.StandInServer;

/**
 * The start: UserApp → StartAct (start stage, consent, agree stage, launcher tasks) → GameAct.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The consent dialog shown by StartAct, or null. */
    private static View consentButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.confirmBtn) : null;
    }

    /** Launches StartAct, taps agree when the consent shows, and returns the GameAct it opens. */
    private static ActivityController<GameAct> launch(boolean expectConsent) throws InterruptedException {
        ActivityController<StartAct> start = Robolectric.buildActivity(StartAct.class).setup();
        assertSame(start.get(), ActManager.getInstance().getHost());
        run(800);
        View agree = consentButton();
        assertEquals(expectConsent, agree != null);
        if (agree != null) {
            agree.performClick();
        }
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            run(100);
            next = shadowOf(start.get()).getNextStartedActivity();
        }
        assertNotNull("StartAct opened no activity", next);
        assertEquals(GameAct.class.getName(), next.getComponent().getClassName());
        assertTrue(start.get().isFinishing());
        start.pause().stop().destroy();
        ActivityController<GameAct> game = Robolectric.buildActivity(GameAct.class, next).setup();
        assertSame(game.get(), ActManager.getInstance().getContextHost());
        return game;
    }

    @Test
    public void firstRunGoesThroughConsentAndTheStagesToGameAct() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UserApp);
        ActivityController<GameAct> game = launch(true);
        for (String stage : new String[]{"LAUNCH", "START", "AGREE", "game", "RESUME"}) {
            assertTrue(stage + " stage did not finish", logged("【Project】【" + stage + "】Project is finished."));
        }
        assertTrue(logged("Task *** StatisticInit *** is finish."));
        game.pause().stop().destroy();
        assertNull(ActManager.getInstance().getContextHost());
    }

    @Test
    public void secondRunWithConsentStoredShowsNoConsentDialog() throws Exception {
        launch(true).pause().stop().destroy();
        launch(false).pause().stop().destroy();
    }
}
