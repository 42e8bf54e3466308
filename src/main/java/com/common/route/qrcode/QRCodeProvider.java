/*
 * Declares QR code creation in two forms: Create2DCode returns a Bitmap and getPathQRCode returns
 * a String path. Each has an overload that adds a logo path, a save directory and a logo Bitmap.
 */
package com.common.route.qrcode;

import android.graphics.Bitmap;

import app.router.api.AccountLoginBase;

/**
 * QR code images, routed through ServiceRouter (QrCodeHelper).
 */
public interface QRCodeProvider extends AccountLoginBase {
    Bitmap Create2DCode(String str, int width);

    Bitmap Create2DCode(String pathPreQR, int width, String pathPreLogo, String saveDir, Bitmap logoBitmap);

    String getPathQRCode(String keyStr, int width, int height);

    String getPathQRCode(String keyStr, int width, int height, String pathPreLogo, String saveDir, Bitmap logoBitmap);
}
