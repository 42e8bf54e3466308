/*
 * Runs ScreenshotUtil.shareWithCallback on a Robolectric GameAct in native graphics mode, so views
 * really draw into bitmaps. The first test decodes the saved card, reads its QR code with ZXing,
 * checks that the link ends with the package name and that a chooser wrapping ACTION_SEND was
 * started. The second checks that the view passed in is drawn on the main looper thread. share()
 * waits for either callback, and a failure is recorded as an empty path.
 */
package com.common.common.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.common.update.R;
import com.example.game.GameAct;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The game's screenshot share: the view with the share card, whose QR code holds the download
 * link, is saved and handed to the chooser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotUtilTest {

    @Test
    public void screenshotCardIsSavedAndShared() throws Exception {
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        View view = act.getWindow().getDecorView();
        File file = new File(share(act, view));
        // An empty path from a failure gives a nameless, empty file, so this assert also catches
        // onFailure.
        assertTrue(file.getName().startsWith(ScreenshotUtil.fileNamePrefix) && file.length() > 0);
        Bitmap card = BitmapFactory.decodeFile(file.getPath());
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[card.getWidth() * card.getHeight()];
        card.getPixels(pixels, 0, card.getWidth(), 0, 0, card.getWidth(), card.getHeight());
        // TRY_HARDER makes ZXing search more thoroughly, since the code is only part of a larger
        // card.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(card.getWidth(), card.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, true)).getText();
        // The decoded link is the failure message, so a wrong link shows up in the report.
        assertTrue(link, link.endsWith(act.getPackageName()));

        // Under Robolectric the external cache dir lies outside the file provider's roots, so the
        // chooser gets the share as text; on a device it gets the PNG.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void capturedViewIsDrawnOnTheMainThread() throws Exception {
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        AtomicBoolean drawnElsewhere = new AtomicBoolean();
        // compareAndSet only moves from false, so one draw off the main thread leaves true for
        // good.
        View view = new View(act) {
            @Override
            public void draw(Canvas canvas) {
                drawnElsewhere.compareAndSet(false, Looper.myLooper() != Looper.getMainLooper());
                super.draw(canvas);
            }
        };
        // A 200 by 200 size gives the view something to draw.
        act.addContentView(view, new ViewGroup.LayoutParams(200, 200));
        share(act, view);
        assertFalse("view drawn off the main thread", drawnElsewhere.get());
    }

    /** Shares the view's screenshot and waits for the saved card's path. */
    private static String share(GameAct act, View view) throws InterruptedException {
        AtomicReference<String> saved = new AtomicReference<>();
        ScreenshotUtil.shareWithCallback(act, view, null, new ShareCallback() {
            @Override
            public void onSuccess(String filePath) {
                saved.set(filePath);
            }

            @Override
            public void onFailure() {
                saved.set("");
            }
        }, R.drawable.do_config_app_update_bt_blue, com.example.game.R.string.app_name);
        // Up to 200 rounds of 50 ms looper time plus a 20 ms sleep, about 4 s of wall clock, then
        // the assert below fails if neither callback ran.
        for (int i = 0; i < 200 && saved.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNotNull(saved.get());
        return saved.get();
    }
}
