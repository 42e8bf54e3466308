package com.common.anti_addiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.common.anti_addiction.utils.HolidayRules;
import com.common.anti_addiction.utils.ResourceUtils;
import com.common.anti_addiction.utils.TimeLimitHelper;
import com.common.common.certification.HolidayChecker;
import com.common.common.certification.TimeLimitController;
import com.common.common.certification.UnderageLimitControlBean;
import com.example.game.GameAct;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import standin.StandInServer;

/**
 * The minors' rules: allowed days and hours, the daily budget counted in play time, the quit
 * dialog. Strict mode takes the date and hour from the given server time.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionHelperTest {
    private GameAct game;

    /**
     * Started once for the whole class instead of once per test.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps statics between tests, so the singleton is nulled by reflection and
        // getInstance builds a new helper for this test's activity.
        Field f = AntiAddictionHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        game = Robolectric.buildActivity(GameAct.class).setup().get();
    }

    /**
     * Builds local-time milliseconds; Calendar months count from zero, hence month - 1, and
     * clear() zeroes seconds and milliseconds. at(2025, 3, 15, 20, 0) is Saturday 15 March 2025,
     * 20:00, in the default time zone.
     */
    static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    /**
     * Moves the main looper's clock forward, running every delayed task that falls due in that
     * span.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Counts only a showing dialog that holds quit_btn, so other dialogs do not pass.
     */
    private static boolean quitDialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.quit_btn) != null;
    }

    /**
     * Reads the seconds the helper has counted, stored as a string; null means nothing was
     * counted.
     */
    private String counted() {
        return game.getSharedPreferences("UserAppSetting", Context.MODE_PRIVATE).getString("dbtOpenTotalTime", null);
    }

    @Test
    public void outsideTheAllowedHoursTheQuitDialogFinishesTheGame() {
        // Saturday 2025-03-15 10:00: a weekend day, but before the 20:00-21:00 window.
        AntiAddictionHelper.getInstance().startUnderAgeCheck("{\"strictMode\":1}", at(2025, 3, 15, 10, 0));
        idle(1);
        assertTrue(quitDialogShown());
        // Outside the window nothing is counted.
        assertNull(counted());

        // The click alone finishes the game, once the looper has run.
        ShadowDialog.getLatestDialog().findViewById(R.id.quit_btn).performClick();
        idle(1);
        assertTrue(game.isFinishing());
    }

    @Test
    public void insideTheWindowPlayTimeIsCountedUntilTheBudgetIsUsed() {
        // A one-minute weekend budget inside 20:00_21:00: after 30 s the count reads "30", and by
        // 65 s the budget is spent and the quit dialog appears.
        String oneMinute = "{\"strictMode\":1,\"timeControl\":{\"weekend\":{\"periodControl\":"
                + "{\"playDuration\":1,\"playArea\":[\"20:00_21:00\"]}}}}";
        AntiAddictionHelper.getInstance().startUnderAgeCheck(oneMinute, at(2025, 3, 15, 20, 0));
        idle(30);
        assertFalse(quitDialogShown());
        assertEquals("30", counted());

        idle(35);
        assertTrue(quitDialogShown());
        // Running out of budget shows the dialog but does not finish the game by itself.
        assertFalse(game.isFinishing());
    }

    @Test
    public void aHolidayTakesTheHolidayRule() {
        // Rules come from the CertificationLimitation.json asset, with strict mode forced on.
        UnderageLimitControlBean bean = new Gson().fromJson(
                ResourceUtils.readAssetFile(game, "CertificationLimitation.json"), UnderageLimitControlBean.class);
        bean.setStrictMode(1);
        // The holiday data uses single quotes, which are swapped for double quotes before both
        // checkers receive it.
        String holidays = bean.getTimeControl().getHoliday().data().replace("'", "\"");
        // 2025-10-01 (National Day) and 2025-10-15 are both Wednesdays; only the holiday may play.
        long holiday = at(2025, 10, 1, 20, 30);
        long workday = at(2025, 10, 15, 20, 30);

        TimeLimitHelper rules = new TimeLimitHelper(bean, new HolidayRules(holidays), holiday);
        // 3600 seconds, one hour, on the holiday at 20:30.
        assertEquals(3600, rules.getPlayLimit());
        assertTrue(rules.isInPlayTime());
        rules = new TimeLimitHelper(bean, new HolidayRules(holidays), workday);
        // The workday gets a zero budget and lies outside play time.
        assertEquals(0, rules.getPlayLimit());
        assertFalse(rules.isInPlayTime());

        // The certification side's engine reads the same table the same way.
        assertEquals(3600, new TimeLimitController(bean, new HolidayChecker(holidays), holiday).getPlayLimitSeconds());
        assertFalse(new TimeLimitController(bean, new HolidayChecker(holidays), workday).isInPlayPeriodNow());
    }

    @Test
    public void anEmptyHolidayTableKeepsTheWeekendRule() {
        UnderageLimitControlBean bean = new Gson().fromJson(
                ResourceUtils.readAssetFile(game, "CertificationLimitation.json"), UnderageLimitControlBean.class);
        bean.setStrictMode(1);
        // Saturday 2025-03-15 20:30, with no holiday dates configured.
        long saturday = at(2025, 3, 15, 20, 30);

        // An empty holiday string makes no date a holiday, so the Saturday keeps the weekend rule
        // of 3600 seconds and is inside play time at 20:30.
        TimeLimitHelper rules = new TimeLimitHelper(bean, new HolidayRules(""), saturday);
        assertEquals(3600, rules.getPlayLimit());
        assertTrue(rules.isInPlayTime());
        assertEquals(3600, new TimeLimitController(bean, new HolidayChecker(""), saturday).getPlayLimitSeconds());
    }
}
