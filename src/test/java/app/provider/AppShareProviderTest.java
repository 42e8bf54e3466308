/*
 * Starts a game activity, then sends a share request through ShareHelper2 and checks the chooser
 * intent that results. The chooser must wrap a plain-text ACTION_SEND whose text is the message, a
 * newline and the app's market link. The game must also be told, which the test sees through a
 * UserGameHelper log line.
 */
package app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.common.common.helper.ShareHelper2;
import com.example.game.GameAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game's share call: ShareHelper2 → AppShareProvider → ShareHelper → the system chooser. */
@RunWith(RobolectricTestRunner.class)
public class AppShareProviderTest {

    @Test
    public void shareHandsTheTextToTheSystemChooser() {
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        ShareHelper2.shareApp(0, "分享", "一起来玩", "", null);
        // Idling the main looper runs any work that shareApp queued before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("一起来玩\nmarket://details?id=" + act.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        boolean told = false;
        // The game's callback is seen only through its log output under this tag, so every entry
        // is scanned for the exact message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserGameHelper")) {
            told |= item.msg.equals("afterShareApp(0)");
        }
        assertTrue("game not told", told);
    }
}
