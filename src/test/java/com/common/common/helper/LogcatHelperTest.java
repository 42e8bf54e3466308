package com.common.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.example.game.GameAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.MiscHandlers;
import standin.StandInServer;

/** The game's logcat tools: the log overlay's share, and the dev server's test-mode check. */
@RunWith(RobolectricTestRunner.class)
public class LogcatHelperTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /**
     * Polls at most 200 rounds of idle plus 20 ms sleep, about 4 s, then returns without failing;
     * callers make their own asserts afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void shareLogStartsFromTheGameActivity() throws Exception {
        // FileProvider keeps the roots of the first test's app folders (Robolectric keeps statics).
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Built only after the cache is cleared, so the provider reads this test's folders.
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        LogcatHelper.showLogcatView();
        shadowOf(Looper.getMainLooper()).idle();
        // The overlay is the last child added to the content view, and its first child is the
        // control tapped here.
        ViewGroup content = act.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(act).getNextStartedActivity().getAction());
    }

    @Test
    public void testModeNeedsALineOneInTheDevServerFile() throws Exception {
        Robolectric.buildActivity(GameAct.class).setup();
        AtomicBoolean failed = new AtomicBoolean();
        // The file holds a line equal to 1, so the check passes and the ping result turns true.
        MiscHandlers.setDevTest("0\n1\n");
        LogcatHelper.gameCheckTestMode(() -> failed.set(true));
        await(LogcatHelper::getPingResult);
        assertTrue(LogcatHelper.getPingResult());

        // The only line is 10, not 1, so the failure callback runs and the ping result turns
        // false.
        MiscHandlers.setDevTest("10\n");
        LogcatHelper.gameCheckTestMode(() -> failed.set(true));
        await(failed::get);
        assertTrue(failed.get());
        assertFalse(LogcatHelper.getPingResult());
    }
}
