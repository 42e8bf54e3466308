/*
 * Checks that StartAct shows a splash ad at start, that the splash goes away once any showing
 * consent dialog is confirmed, and that StartAct then opens GameAct. It reuses AdsGameTest's idle,
 * texts and snap.
 */
package com.renralin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.example.game.GameAct;
import com.example.game.StartAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start splash, from the program's start (UserApp, StartAct) down to the NGA stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsStartTest {

    @Test
    public void aSplashShowsAtStartAndClosesIntoTheGame() {
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        // The splash must be on screen after 1500 ms of looper time.
        AdsGameTest.idle(1500);
        String screen = AdsGameTest.texts(start.getWindow().getDecorView());
        assertTrue(screen, screen.contains("AD · splash 30001"));
        AdsGameTest.snap(start, "splash");
        // the player agrees to the privacy guide the start screen shows
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            // The button's id is looked up by name through the resources rather than through R.
            consent.findViewById(start.getResources().getIdentifier("confirmBtn", "id", start.getPackageName()))
                    .performClick();
        }
        // Polls up to 80 times 100 ms for the splash to leave the window, then up to 200 times 100
        // ms for the activity StartAct starts.
        for (int i = 0; i < 80 && AdsGameTest.texts(start.getWindow().getDecorView()).contains("AD · splash"); i++) {
            AdsGameTest.idle(100);
        }
        assertFalse(AdsGameTest.texts(start.getWindow().getDecorView()).contains("AD · splash"));
        Intent next = shadowOf(start).getNextStartedActivity();
        for (int i = 0; i < 200 && next == null; i++) {
            AdsGameTest.idle(100);
            next = shadowOf(start).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(GameAct.class.getName(), next.getComponent().getClassName());
    }
}
