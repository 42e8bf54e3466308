/*
 * Tests UpgradeProviderImpl end to end against the test HTTP server. Each test publishes a release
 * on the server, or withdraws it, then runs the welcome-time config load and asks for the upgrade
 * dialog through the game-facing callback. It then checks the dialog, the download and the install
 * intent. The shared answers list records, in order, what the game was told. The first request
 * answers 1 before the fetch completes, and any later answer shows how the offer ended. The server
 * starts once per class, and each test first marks the build as inland and creates a game
 * activity.
 */
package app.upgrade.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.common.update.R;
import com.example.game.GameAct;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.MiscHandlers;
import standin.StandInServer;
import update.util.UpdateCommonUtils;

/** The upgrade check against the stand-in server, the update dialog, the APK download and install. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeProviderImplTest {
    /**
     * This MIME type must be carried by the install intent and accepted by the installer's intent
     * filter.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private Application app;
    /**
     * This list holds every integer passed to the showUpgradeDialog callback. JUnit makes a new
     * test instance for each test, so each test starts with an empty list.
     */
    private final List<Integer> answers = new ArrayList<>();

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // An inland (CHNL_REGION "cn") build: only these check for updates.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHNL_REGION", "cn");
        Robolectric.buildActivity(GameAct.class).setup();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 400 rounds. Each round advances 50 ms of looper time and sleeps 20
        // ms of real time so that background threads can progress. In all that is about 20 s of
        // looper time and 8 s of real time before the "timed out" failure.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Publishes a release, runs the start's check, then the game's request to show the dialog. */
    private Dialog check(String release, boolean force) throws InterruptedException {
        MiscHandlers.publish(release, force);
        UpgradeProviderImpl provider = new UpgradeProviderImpl();
        // onWelcomeLoadConfig starts the check. The first showUpgradeDialog runs before the
        // response arrives, so it must answer 1 at once.
        provider.onWelcomeLoadConfig();
        provider.showUpgradeDialog(answers::add);
        assertEquals("first call before the result: not fetched yet", List.of(1), answers);
        // The second request waits for the fetched result. It ends either in a further answer,
        // such as 0 when there is no release, or in a dialog that is showing.
        provider.showUpgradeDialog(answers::add);
        await(() -> answers.size() > 1 || showing() != null);
        return showing();
    }

    private static Dialog showing() {
        // Only a dialog that is still showing counts, so an earlier dialog that was dismissed
        // reads as none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String string(int id) {
        return app.getString(id);
    }

    private static byte[] fetch(String url) throws Exception {
        // Fetches the whole APK directly from the server. It gives the expected bytes and the
        // source of the half file.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    @Test
    public void updateShowsDialogDownloadsWithResumeAndOffersInstall() throws Exception {
        // Registers an installer activity that accepts ACTION_VIEW on content URIs with the APK
        // type, so an install intent of that shape can resolve to it.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("content");
        filter.addDataType(APK_TYPE);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);

        Dialog dialog = check("9.0.0", false);
        // Showing the dialog sends no further answer. A non-forced update shows the will_next_time
        // text on its left button.
        assertEquals(List.of(1), answers);
        assertEquals("V9.0.0", text(dialog, R.id.tv_version_name));
        assertEquals(string(R.string.will_next_time), text(dialog, R.id.bt_left));

        // Half of the APK is already on disk: the download goes on from there (HTTP Range).
        byte[] apk = fetch(StandInServer.get().baseUrl() + "/upgrade/" + app.getPackageName() + "-9.0.0.apk");
        // The half file is written into the download directory under the name package-version.apk.
        // For a 1000-byte APK, apk.length / 2 writes 500 bytes and leaves the rest to be fetched.
        File file = new File(UpdateCommonUtils.getDownloadDir(), app.getPackageName() + "-9.0.0.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk, 0, apk.length / 2);
        }
        // The right button starts the download, and the left button then switches to the stop
        // option.
        dialog.findViewById(R.id.bt_right).performClick();
        assertEquals(string(R.string.stop_updating), text(dialog, R.id.bt_left));
        await(() -> string(R.string.install_update).equals(text(dialog, R.id.bt_right)));

        // The finished file must equal the full APK byte for byte, so the half kept on disk and
        // the fetched remainder must join exactly.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_TYPE, install.getType());
        // The authority is the package name plus ".fileProvider", for example
        // com.example.game.fileProvider.
        assertEquals(app.getPackageName() + ".fileProvider", install.getData().getAuthority());

        // Pressing the left button after the download finishes makes the provider answer 0, giving
        // [1, 0].
        dialog.findViewById(R.id.bt_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 0), answers);
        // Deleting the APK keeps a complete file from being found by a later test that expects a
        // resumed download.
        file.delete();
    }

    @Test
    public void noUpdateAnswersZeroWithoutDialog() throws Exception {
        // With no published release, the second request answers 0 and no dialog is shown.
        assertNull(check(null, false));
        assertEquals(List.of(1, 0), answers);
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        Dialog dialog = check("9.0.1", true);
        // A forced update puts exit_game on the left button, and a back press leaves the dialog
        // open.
        assertEquals(string(R.string.exit_game), text(dialog, R.id.bt_left));
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // The release goes away before the download: the failed download returns to the offer.
        MiscHandlers.publish(null, false);
        dialog.findViewById(R.id.bt_right).performClick();
        await(() -> string(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals(string(R.string.exit_game), text(dialog, R.id.bt_left));
        assertEquals(string(R.string.immediately_update), text(dialog, R.id.bt_right));
        // The dialog stays up after the failed forced download, and the game hears nothing beyond
        // the first answer of 1.
        assertEquals(List.of(1), answers);
    }
}
