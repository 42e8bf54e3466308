/*
 * Encodes text as a QR code with zxing at error correction level H and paints it into an ARGB
 * bitmap of the asked size. A logo, when given, is drawn over the middle. The shorter overloads
 * use black on white with no logo. getPathQRCode also writes the bitmap to the cache directory as
 * a PNG and returns its path.
 */
package com.common.third.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.common.route.qrcode.QRCodeProvider;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes drawn with zxing. As ScreenshotUtil calls it, the two strings after the size are the
 * code's colour and the background colour ("#000000", "#eeeeee"); a logo, when given, covers the
 * centre fifth.
 */
public class QRCodeProviderImp implements QRCodeProvider {
    private static final String TAG = "COM-QRCodeProvider";

    @Override
    public Bitmap Create2DCode(String str, int width) {
        // Uses width for both sides.
        return Create2DCode(str, width, "#000000", "#ffffff", null);
    }

    @Override
    public Bitmap Create2DCode(String pathPreQR, int width, String pathPreLogo, String saveDir, Bitmap logoBitmap) {
        return draw(pathPreQR, width, width, pathPreLogo, saveDir, logoBitmap);
    }

    @Override
    public String getPathQRCode(String keyStr, int width, int height) {
        return getPathQRCode(keyStr, width, height, "#000000", "#ffffff", null);
    }

    /** Saves the code as a PNG in the app's cache directory; "" when it can't be made. */
    @Override
    public String getPathQRCode(String keyStr, int width, int height, String pathPreLogo, String saveDir, Bitmap logoBitmap) {
        Bitmap bitmap = draw(keyStr, width, height, pathPreLogo, saveDir, logoBitmap);
        // The name comes from the content's hashCode, so the same content overwrites the same file
        // whatever the size or colours.
        File file = new File(UserAppHelper.curApp().getCacheDir(), "qr_" + keyStr.hashCode() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A null bitmap from a failed encode throws here and is caught, giving "".
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (Exception e) {
            LogUtil.d(TAG, "getPathQRCode failed: " + e);
            return "";
        }
    }

    private static Bitmap draw(String content, int width, int height, String color, String background, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H keeps the most redundancy, so the code can still be read with the logo covering
        // its centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix;
        try {
            // The matrix is at least width by height; only that area is read below.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (Exception e) {
            LogUtil.d(TAG, "encode failed: " + e);
            return null;
        }
        int fg = Color.parseColor(color), bg = Color.parseColor(background);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major: pixel (x, y) sits at y * width + x, in the code colour where the
                // matrix bit is set.
                pixels[y * width + x] = matrix.get(x, y) ? fg : bg;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // The logo is scaled into the middle fifth of each side; e.g. 500 by 500 gives the
            // square from 200 to 300.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(width * 2 / 5, height * 2 / 5, width * 3 / 5, height * 3 / 5), null);
        }
        return bitmap;
    }
}
