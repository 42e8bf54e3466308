package com.common.third.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.common.anti_addiction.AntiAddictionHelper;
import com.common.common.certification.CertificationManager;
import com.common.common.certification.R;
import com.common.common.certification.alert.BaseAlertDialog;
import com.common.common.certification.alert.RealNameAlertView;
import com.common.common.certification.softinput.IdentityValidator;
import com.common.common.helper.CertificationHelper;
import com.example.game.GameAct;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import app.task.api.Task;
import app.task.impl.CertificationCheckTask;
import standin.StandInServer;

/**
 * Real-name certification from the game's first scene: the dialog, the ID rule, the stored result.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificationProviderImpTest {
    /**
     * Shared by several tests; the asserts on stored state show this ID is certified as an adult
     * and MINOR_ID as underage.
     */
    static final String ADULT_ID = "110101199003071233";
    static final String MINOR_ID = "110101201506011232";

    private GameAct game;

    @BeforeClass
    public static void startServer() {
        // Started before any test, so requests made while GameAct is set up already reach it.
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Both singletons keep the context and state of an earlier test's app (Robolectric keeps statics).
        clear(CertificationManager.class);
        clear(AntiAddictionHelper.class);
        // setup() takes the activity through create, start and resume before the test uses it as
        // context.
        game = Robolectric.buildActivity(GameAct.class).setup().get();
    }

    /**
     * Sets the static field named instance to null through reflection; getDeclaredField throws
     * NoSuchFieldException if the class declares no such field.
     */
    static void clear(Class<?> singleton) throws Exception {
        Field f = singleton.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks that come due in that time.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Types into the real-name dialog and taps its button; returns the dialog's tip text. */
    static String submit(Dialog dialog, String name, String id) {
        ((EditText) dialog.findViewById(R.id.nameEditText)).setText(name);
        ((EditText) dialog.findViewById(R.id.identificationEditText)).setText(id);
        dialog.findViewById(R.id.nextBTN).performClick();
        // One second of looper time lets the click's result, such as a dismiss or an error tip,
        // take effect before the tip is read.
        idle(1000);
        return ((TextView) dialog.findViewById(R.id.aftershiwantips)).getText().toString();
    }

    private int storedState() {
        // -1 is the default returned when nothing is stored, which is what the error test expects.
        return game.getSharedPreferences("DBTCertification", Context.MODE_PRIVATE).getInt("CERTIFICATION_CACHE_KEY", -1);
    }

    @Test
    public void firstSceneShowsRealNameDialogAndAnAdultIsRemembered() {
        final boolean[] completed = {false};
        new CertificationCheckTask().execute(new Task.Callback2() {
            @Override
            public void onComplete() {
                completed[0] = true;
            }
        });
        // After 100 ms the task has already called back, and the dialog it showed is the latest
        // one.
        idle(100);
        assertTrue(completed[0]);
        Dialog realName = ShadowDialog.getLatestDialog();
        assertNotNull(realName.findViewById(R.id.identificationEditText));
        assertTrue(realName.isShowing());

        submit(realName, "张三", ADULT_ID);
        assertFalse(realName.isShowing());
        assertEquals(CertificationManager.CERTIFICATIONSTATE_SUCCESS, storedState());
        Dialog success = ShadowDialog.getLatestDialog();
        assertNotNull(success.findViewById(R.id.successT));

        // Remembered: the next check answers adult without a dialog.
        final boolean[] result = new boolean[2];
        CertificationHelper.startCheckForResult(game, true, (certified, adult) -> {
            result[0] = certified;
            result[1] = adult;
        });
        idle(100);
        assertTrue(result[0] && result[1]);
        // The same latest dialog means the second check showed no new dialog.
        assertSame(success, ShadowDialog.getLatestDialog());
    }

    @Test
    public void badEntryShowsTheDialogsErrorAndStoresNothing() {
        new CertificationProviderImp().startCheck(game);
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // A one-character name is refused with the name error, even with a valid ID.
        assertEquals(game.getString(R.string.com_certification_alert_name_error), submit(dialog, "张", ADULT_ID));
        // Right length and check digit, but 2010-02-29 is no date.
        assertEquals(game.getString(R.string.com_certification_alert_identification_error), submit(dialog, "张三", "440304201002294562"));
        // Differs from ADULT_ID only in the last digit, so it fails the check-digit rule.
        assertEquals(game.getString(R.string.com_certification_alert_identification_error), submit(dialog, "张三", "110101199003071234"));
        assertTrue(dialog.isShowing());
        // None of the three refused entries stored a state.
        assertEquals(-1, storedState());
    }

    @Test
    public void aMinorIsStoredAndGetsTheUnderageControlAfterTheNotice() {
        new CertificationProviderImp().startCheck(game);
        idle(100);
        Dialog realName = ShadowDialog.getLatestDialog();
        submit(realName, "李四", MINOR_ID);
        assertEquals(CertificationManager.CERTIFICATIONSTATE_SUCCESS_UNDERAGE, storedState());

        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotSame(realName, notice);
        assertEquals(game.getString(R.string.com_certification_alert_btn_gogame),
                ((TextView) notice.findViewById(R.id.nextBTN)).getText().toString());
        notice.findViewById(R.id.nextBTN).performClick();
        // Six seconds of looper time for the anti-addiction check that the notice's button starts.
        idle(6000);
        // "Go game" starts the anti-addiction check: the quit dialog (outside the allowed days and
        // hours) or else the play-time counter (the device's date and hour decide which).
        boolean quitShown = ShadowDialog.getLatestDialog().findViewById(com.common.anti_addiction.R.id.quit_btn) != null;
        String counted = game.getSharedPreferences("UserAppSetting", Context.MODE_PRIVATE).getString("dbtOpenTotalTime", null);
        // Exactly one of the two outcomes must hold, never both and never neither.
        assertTrue(quitShown != (counted != null));
    }

    @Test
    public void aSubmittedEntryReportsOneConfirm() {
        final int[] confirms = {0};
        new RealNameAlertView(game, new BaseAlertDialog.ItemClickListener() {
            @Override
            public boolean onItemClick(int id, int action) {
                return true;
            }

            @Override
            public void onConfirm() {
                confirms[0]++;
            }
        }, null).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        submit(dialog, "张三", ADULT_ID);
        assertFalse(dialog.isShowing());
        // One submit of a valid entry gives exactly one onConfirm and closes the dialog.
        assertEquals(1, confirms[0]);
    }

    @Test
    public void identityRuleChecksLengthDateAndCheckDigit() {
        assertTrue(IdentityValidator.isValid(ADULT_ID));
        // A lowercase x is accepted as the final check character.
        assertTrue(IdentityValidator.isValid("11010519491231002x"));
        // Only 17 digits, so it fails on length.
        assertFalse(IdentityValidator.isValid("11010519900307123"));
        // Full length, yet refused, so length alone does not make an ID valid.
        assertFalse(IdentityValidator.isValid("110105199013071235"));
        // At time 0 the MINOR_ID holder counts as not adult.
        assertFalse(CertificationProviderImp.isAdult(MINOR_ID, 0));
        // These two IDs differ only in one digit and, at the same instant, one is adult and the
        // other not, which pins the day on which the age boundary falls.
        assertTrue(CertificationProviderImp.isAdult("110101200701011234", java.sql.Timestamp.valueOf("2025-01-01 00:00:00").getTime()));
        assertFalse(CertificationProviderImp.isAdult("110101200701021234", java.sql.Timestamp.valueOf("2025-01-01 00:00:00").getTime()));
    }
}
