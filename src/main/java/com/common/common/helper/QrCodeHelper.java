/*
 * Produces QR codes through QRCodeProvider, either as a Bitmap or as a path string, with or
 * without a logo, resolving the provider on each call. Bitmap methods return null and path methods
 * return "" when no provider is routed, so callers of the Bitmap methods must handle null.
 */
package com.common.common.helper;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import app.router.ServiceRouter;
import com.common.route.qrcode.QRCodeProvider;

public class QrCodeHelper {

    public static Bitmap create2DCodeWithLogo(String pathPreQR, int width, String pathPreLogo, String saveDir, @Nullable Bitmap logoBitmap) {
        //获取实例
        QRCodeProvider qrCodeProvider = ServiceRouter.getInstance().getSingleRoute(QRCodeProvider.class);
        if(qrCodeProvider != null){

            // Uses the same Create2DCode name as create2DCode but the five-argument overload, and
            // logoBitmap may be null and is forwarded as given.
            return qrCodeProvider.Create2DCode(pathPreQR, width, pathPreLogo,saveDir, logoBitmap);
        }
        return null;

    }

    public static String getPathQRCode(String keyStr, int width,int height) {
        //获取实例
        QRCodeProvider qrCodeProvider = ServiceRouter.getInstance().getSingleRoute(QRCodeProvider.class);
        if(qrCodeProvider != null){

            return qrCodeProvider.getPathQRCode(keyStr, width,height);
        }
        // "" is the fallback path when no provider is routed.
        return "";
    }

    public static Bitmap create2DCode(String str, int width) {
        //获取实例
        QRCodeProvider qrCodeProvider = ServiceRouter.getInstance().getSingleRoute(QRCodeProvider.class);
        if(qrCodeProvider != null){
            // Calls the two-argument Create2DCode overload; the result is null without a provider.
            return qrCodeProvider.Create2DCode(str, width);
        }
        return null;
    }

    public static String getPathQRCodeWithLogo(String keyStr, int width, int height, String pathPreLogo, String saveDir, @Nullable Bitmap logoBitmap){
        //获取实例
        QRCodeProvider qrCodeProvider = ServiceRouter.getInstance().getSingleRoute(QRCodeProvider.class);
        if(qrCodeProvider != null){
            // Calls the six-argument getPathQRCode overload, passing the possibly null logoBitmap
            // through.
            return qrCodeProvider.getPathQRCode(keyStr, width,height, pathPreLogo, saveDir,logoBitmap);
        }
        return "";
    }
}
