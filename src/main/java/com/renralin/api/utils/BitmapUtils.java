package com.renralin.api.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * View, link, file and bitmap helpers of the API ad views.
 */
public class BitmapUtils {

    /**
     * The direct child of parent with this id, or null.
     */
    public static View findChildById(ViewGroup parent, int id) {
        if (parent == null) {
            return null;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getId() == id) {
                return child;
            }
        }
        return null;
    }

    /**
     * True for a link with a scheme (http or an app's own), which a click can open.
     */
    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(Uri.parse(url).getScheme());
    }

    /**
     * Opens url in the app that handles it.
     *
     * @return 1 opened; 2 a link of an app's own scheme that no installed app handles; 0 otherwise
     */
    public static int openDeeplink(Context context, String url) {
        if (context == null || !isValidUrl(url)) {
            return 0;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(intent);
                return 1;
            } catch (Exception e) {
                return 0;
            }
        }
        return url.startsWith("http") ? 0 : 2;
    }

    /**
     * The skip countdown runs only while the screen is on.
     */
    public static boolean shouldCountDown(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }

    /**
     * Writes the html ad's page into the API dir and returns its file url for the WebView.
     */
    public static String getHtmlUrl(Context context, String fileName, String html) {
        File file = new File(StoragePaths.getApiDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write((html == null ? "" : html).getBytes("UTF-8"));
        } catch (Exception e) {
            ApiLogger.logDebug(fileName, "html写入失败:" + e.getMessage());
        }
        return Uri.fromFile(file).toString();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The image scaled to fit the banner (screen width by 100 "dp" of RequestUrlBuilder.dpToPx),
     * keeping its aspect ratio.
     */
    public static ImageSize computeImageSize(Context context, int width, int height) {
        int maxWidth = RequestUrlBuilder.getScreenWidth(context);
        int maxHeight = RequestUrlBuilder.dpToPx(context, 100);
        float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
        return new ImageSize((int) (width * scale), (int) (height * scale));
    }

    /**
     * A copy of bitmap with its corners rounded by radius pixels.
     */
    public static Bitmap roundCorners(Context context, Bitmap bitmap, int radius) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
