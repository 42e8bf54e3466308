/*
 * Robolectric tests of the debug tools the game activity picks up. Each test sets the app's
 * debuggable flag, creates the switch file for one tool under APP_TOOLS, starts GameAct and reads
 * the texts of its view tree. A debug build must show the ad panel, and its buttons must reach the
 * ads; a release build must show only the game. The memory overlay must show PSS even when the
 * main thread is held up.
 */
package ads.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.common.common.AppConstants;
import com.common.common.utils.CommonUtil;
import com.example.game.GameAct;
import com.renralin.core.AdsGameTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The ad test panel that the game activity gets in a debug build when the AdTest switch file exists. */
@RunWith(RobolectricTestRunner.class)
public class AdsDebugHelperTest {

    /**
     * The switch file is written before GameAct is built and set up, and idle(2000) then lets
     * posted start-up work run.
     */
    private GameAct startGame(boolean debuggable) throws Exception {
        switchToolOn(debuggable, "_AdTest");
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        AdsGameTest.idle(2000);
        return act;
    }

    @Test
    public void inADebugBuildThePanelShowsAndItsButtonsReachTheAds() throws Exception {
        GameAct act = startGame(true);
        String screen = AdsGameTest.texts(act.getWindow().getDecorView());
        // The panel's button labels must appear in this order in the joined texts.
        assertTrue(screen, screen.contains("showbanner|hidebanner|inters|video|shownativebig"));
        AdsGameTest.find(act.getWindow().getDecorView(), "inters").performClick();
        AdsGameTest.idle(500);
        // Clicking inters must put an interstitial on screen whose text contains this label.
        assertTrue(AdsGameTest.texts(act.getWindow().getDecorView()).contains("AD · interstitial 30003"));
    }

    @Test
    public void aReleaseBuildGetsNoPanel() throws Exception {
        GameAct act = startGame(false);
        assertFalse(AdsDebugHelper.isOpenAdsTest);
        // Only the game's own text is present, so no panel views were added.
        assertEquals("Game|", AdsGameTest.texts(act.getWindow().getDecorView()));
    }

    @Test
    public void theMemoryOverlayKeepsUpdatingWhenTheMainThreadIsBusyAtTheFirstTick() throws Exception {
        switchToolOn(true, "_MemTest");
        // create() alone, not setup(), so the activity is created but not started or resumed.
        GameAct act = Robolectric.buildActivity(GameAct.class).create().get();
        // The main thread stays busy past the sampler's first tick, so the overlay is built after it.
        Thread.sleep(1500);
        // Real sleeps let the sampler's ticks pass in wall time, and idle runs the main-thread
        // work queued in the meantime.
        AdsGameTest.idle(200);
        Thread.sleep(1500);
        AdsGameTest.idle(200);
        String screen = AdsGameTest.texts(act.getWindow().getDecorView());
        assertTrue(screen, screen.contains("PSS"));
    }

    /** Builds the app as debuggable or not and puts the switch file of a debug tool in APP_TOOLS. */
    private static void switchToolOn(boolean debuggable, String suffix) throws Exception {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Sets or clears FLAG_DEBUGGABLE on the app's ApplicationInfo, so the code under test sees
        // a debug or a release build.
        info.flags = debuggable ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
        String appKey = CommonUtil.getAppKey(AppConstants.appType.name, RuntimeEnvironment.getApplication());
        File tool = new File(Environment.getExternalStorageDirectory(), "APP_TOOLS/" + appKey + suffix);
        tool.getParentFile().mkdirs();
        // createNewFile returns false if the file already exists, so this also fails when an
        // earlier test left the file behind.
        assertTrue(tool.createNewFile());
    }
}
