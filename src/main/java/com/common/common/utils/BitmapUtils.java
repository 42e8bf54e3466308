/*
 * Converts images between byte arrays, input streams, Bitmaps and Drawables. Compound helpers
 * chain the simple ones: drawable conversions render through drawableToBitmap before encoding, and
 * stream or byte conversions decode to a Bitmap before wrapping it in a BitmapDrawable.
 */
package com.common.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapUtils {
    private static BitmapUtils instance = new BitmapUtils();

    public static BitmapUtils getInstance() {
        if (instance == null) {
            instance = new BitmapUtils();
        }
        return instance;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1 and returns every byte read. Any
     * exception while reading yields null instead of a partial array, and the stream is left open
     * for the caller.
     */
    public byte[] readStreamToBytes(InputStream inputStream ) {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        int len;
        try {
            while((len = inputStream.read(buffer, 0, buffer.length)) != -1)  {
                result.write(buffer, 0, len);
            }
            return result.toByteArray();
        }  catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap streamToBitmap(InputStream inputStream) {
        return BitmapFactory.decodeStream(inputStream);
    }

    public InputStream bytesToStream(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    public InputStream bitmapToPngStream(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so compress ignores quality here; the whole encoded image is buffered
        // in memory before it is wrapped in a stream.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    public InputStream bitmapToJpegStream(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    public byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public Bitmap bytesToBitmap(byte[] bytes) {
        // A null array fails on length, an empty array returns null without decoding, and
        // undecodable data returns null from decodeByteArray.
        if (bytes.length != 0) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable must report a positive intrinsic width and height, since createBitmap
        // rejects zero or negative sizes. Drawables that are not opaque get ARGB_8888 to keep
        // alpha, and opaque ones get the smaller RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Without these bounds the drawable would paint within its previous bounds, which may be
        // empty.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    public Drawable streamToDrawable(InputStream inputStream) {
        return bitmapToDrawable(streamToBitmap(inputStream));
    }

    public Drawable bytesToDrawable(byte[] bytes) {
        return bitmapToDrawable(bytesToBitmap(bytes));
    }

    public InputStream drawableToStream( Drawable drawable) {
        // Encodes as JPEG at quality 100, which drops any transparency the drawable had.
        return bitmapToJpegStream(drawableToBitmap(drawable));
    }

    public byte[] drawableToPngBytes( Drawable drawable) {
        return bitmapToPngBytes(drawableToBitmap(drawable));
    }
}
