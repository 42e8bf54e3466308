/*
 * Displays a zoomable image under a fixed crop window and exports the part inside the window.
 * onLayout derives cropRect from the view size and the aspect ratio given to setAspectRatio, and
 * onDraw outlines it, splits it into thirds and shades everything outside. When a touch ends or a
 * recentre is requested, checkAndCenter shifts the image so no gap shows inside the window.
 * getCroppedBitmap maps the window back into bitmap pixels through the view matrix;
 * getCroppedImage and saveCroppedImage turn that into JPEG bytes or a file.
 */
package com.common.common.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CropImageView extends ZoomImageView {


    private Rect cropRect;

    private int aspectX;
    private int aspectY;

    /**
     * Margin in pixels kept between the crop window and the view edge on its constrained axis.
     */
    private static final int PADDING = 50;

    Paint linePaint;

    Paint shadowPaint;

    private Rect shadeRect;

    public CropImageView(Context context) {
        super(context);
        initPaints(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * Returns null without a bitmap, and the whole bitmap when there is no crop window, either
     * because the aspect ratio is unset or because no layout has happened yet.
     */
    private Bitmap getCroppedBitmap() {
        Bitmap bitmap = getImageBitmap();
        if (bitmap == null) {
            return null;
        }
        if (cropRect == null) {
            return bitmap;
        }

        Matrix invertedImageMatrix = getImageViewMatrix();
        float dx = getMatrixValue(invertedImageMatrix,
                Matrix.MTRANS_X);
        float dy = getMatrixValue(invertedImageMatrix,
                Matrix.MTRANS_Y);
        float scaleX = getMatrixValue(invertedImageMatrix,
                Matrix.MSCALE_X);

        // Subtracting the translation and dividing by the X scale turns view coordinates into
        // bitmap pixels; e.g. cropRect.left 50, dx -150 and scale 2 give x = 100. The X scale
        // serves both axes.
        int x = (int) ((cropRect.left - dx) / scaleX);
        int y = (int) ((cropRect.top - dy) / scaleX);
        int w = (int) (cropRect.width() / scaleX);
        int h = (int) (cropRect.height() / scaleX);
        // Clamping keeps the region inside the bitmap, so createBitmap receives a rectangle within
        // its bounds.
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (w > bitmap.getWidth() - x) w = bitmap.getWidth() - x;
        if (h > bitmap.getHeight() - y) h = bitmap.getHeight() - y;

        // Adjust for aspect ratio
        float aspectRatio = (float) aspectY / aspectX;
        // Trims whichever side is too long for the ratio aspectY/aspectX; e.g. with aspect 4:3
        // (ratio 0.75) and a 400x400 region, h becomes 300.
        if (aspectRatio < (float) h / (float) w) {
            h = (int) ((float) w * aspectRatio);
        } else {
            w = (int) ((float) h / aspectRatio);
        }

        Matrix matrix = new Matrix();
        // Scaling by aspectX / w makes the output aspectX pixels wide, so aspectX doubles as the
        // target width; e.g. aspect 300:200 with w 600 gives scale 0.5 and a 300x200 result.
        float scale = (float) this.aspectX / w;
        matrix.setScale(scale, scale);

        try {
            Bitmap bmp = Bitmap.createBitmap(bitmap, x, y, w, h, matrix, false);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }

    /**
     * Save the cropped image to the given location.
     *
     * @param filePath The absolute path where the file should be saved.
     */
    public boolean saveCroppedImage(String filePath) {
        Bitmap bitmap = getCroppedBitmap();
        // The last argument tells BitmapSaver whether the bitmap is a new crop or sourceBitmap
        // itself, which is what comes back when there is no crop window.
        return BitmapSaver.saveBitmap(bitmap, filePath, bitmap != sourceBitmap);
    }

    @Override
    protected void recenterCrop() {
        checkAndCenter(true);
    }

    /**
     * Maps the bitmap's corners into view coordinates and, per axis, computes the shift that
     * closes a gap between an image edge and the crop window; e.g. image left at 80 with
     * cropRect.left 50 gives dx = -30. Returns whether a shift is needed; the image only moves
     * when withAnimation is true, over 200.
     */
    protected boolean checkAndCenter(boolean withAnimation) {
        if (sourceBitmap == null || cropRect == null) {
            return false;
        }

        float dx = 0;
        float dy = 0;

        Matrix invertedImageMatrix = getImageViewMatrix();
        float[] topLeft = new float[]{0, 0};
        float[] bottomRight = new float[]{sourceBitmap.getWidth(),
                sourceBitmap.getHeight()};
        MatrixUtils.mapPoints(invertedImageMatrix, topLeft);
        MatrixUtils.mapPoints(invertedImageMatrix, bottomRight);

        boolean changed = false;

        if (topLeft[0] > cropRect.left) {
            dx = cropRect.left - topLeft[0];
            changed = true;
        } else if (bottomRight[0] < cropRect.right) {
            dx = cropRect.right - bottomRight[0];
            changed = true;
        }

        if (topLeft[1] > cropRect.top) {
            dy = cropRect.top - topLeft[1];
            changed = true;
        } else if (bottomRight[1] < cropRect.bottom) {
            dy = cropRect.bottom - bottomRight[1];
            changed = true;
        }

        if (withAnimation && changed) {
            animateTranslate(dx, dy, 200);
        }

        return changed;
    }

    @Override
    protected void fitImageToCropRect(boolean vertical, boolean horizontal,
                                      boolean animated) {
        if (sourceBitmap == null)
            return;

        if (cropRect == null) {
            invalidate();
            return;
        }

        float[] topLeft = new float[]{0, 0};
        float[] bottomRight = new float[]{sourceBitmap.getWidth(),
                sourceBitmap.getHeight()};
        Matrix matrix = getImageViewMatrix();
        MatrixUtils.mapPoints(matrix, topLeft);
        MatrixUtils.mapPoints(matrix, bottomRight);

        float dx = 0;
        float dy = 0;

        // Unlike checkAndCenter, this reacts only when the image lies entirely past the window on
        // an axis, e.g. its top below cropRect.bottom, and moves it just until its near edge meets
        // the window.
        if (vertical) {
            if (topLeft[1] > cropRect.bottom) {
                dy = cropRect.bottom - topLeft[1];
            } else if (bottomRight[1] < cropRect.top) {
                dy = cropRect.top - bottomRight[1];
            }
        }

        if (horizontal) {
            if (topLeft[0] > cropRect.right) {
                dx = cropRect.right - topLeft[0];
            } else if (bottomRight[0] < cropRect.left) {
                dx = cropRect.left - bottomRight[0];
            }
        }

        // The image moves at once; the animation then starts at the old offset (-dx, -dy) and
        // slides to zero over 250, so the jump looks smooth.
        translateBy(dx, dy);

        if (animated) {
            TranslateAnimation animation = new TranslateAnimation(-dx, 0, -dy,
                    0);
            animation.setStartTime(SystemClock.elapsedRealtime());
            animation.setDuration(250);
            setAnimation(animation);
        }

        setImageMatrix(getImageViewMatrix());
    }

    public byte[] getCroppedImage() {
        Bitmap bitmap = getCroppedBitmap();
        if (bitmap == null)
            return null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // The view still shows the source bitmap, so only a separate crop is recycled after
        // compression.
        if (bitmap != sourceBitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        byte[] byteArray = outputStream.toByteArray();

        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteArray;
    }

    public void setAspectRatio(int x, int y) {
        this.aspectX = x;
        this.aspectY = y;
    }

    @Override
    protected Rect computeCropRect() {
        if (aspectX <= 0 || aspectY <= 0) {
            return null;
        }

        int width = getWidth();
        int height = getHeight();

        int w, h;


        // The window spans the width minus padding when the aspect is flatter than the view,
        // otherwise the height; e.g. a 1080x1920 view with aspect 1:1 gives w = h = 980 and top
        // 470, so Rect(50, 470, 1030, 1450).
        if ((float) aspectY / aspectX < (float) height / width) {
            // if ratio too wide
            w = width - PADDING * 2;
            h = aspectY * w / aspectX;

            int top = (height - h) / 2;

            return new Rect(PADDING, top, PADDING + w, top + h);
        } else {

            h = height - PADDING * 2;
            w = aspectX * h / aspectY;

            int left = (width - w) / 2;

            return new Rect(left, PADDING, left + w, PADDING + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (cropRect == null) {
            return;
        }

        // Border around the crop area
        canvas.drawRect(cropRect.left - 5, cropRect.top - 5,
                cropRect.right + 5, cropRect.top, linePaint);
        canvas.drawRect(cropRect.left - 5, cropRect.top - 5, cropRect.left,
                cropRect.bottom + 5, linePaint);
        canvas.drawRect(cropRect.right, cropRect.top - 5,
                cropRect.right + 5, cropRect.bottom + 5, linePaint);
        canvas.drawRect(cropRect.left - 5, cropRect.bottom,
                cropRect.right + 5, cropRect.bottom + 5, linePaint);

        // Grid lines dividing the crop area into thirds
        int stop = cropRect.right;
        int sleft = cropRect.left;
        int sbottom = cropRect.bottom;
        int sTop = cropRect.top;
        float thirdsTop = sTop + ((float) (sbottom - sTop) / (float) 3);
        float futherThirdsTop = sTop
                + ((float) (sbottom - sTop) * (float) 2 / (float) 3);
        float thirdsLeft = sleft + ((float) (stop - sleft) / (float) 3);
        float futherThirdsLeft = sleft
                + ((float) (stop - sleft) * (float) 2 / (float) 3);
        canvas.drawLine(sleft, sTop + ((float) (sbottom - sTop) / 3), stop, thirdsTop, linePaint);
        canvas.drawLine(cropRect.left, cropRect.top + (((float) (sbottom - sTop)) * 2) / ((float) 3), cropRect.right, futherThirdsTop, linePaint);
        canvas.drawLine(sleft + ((float) (stop - sleft) / 3), cropRect.top, thirdsLeft, cropRect.bottom, linePaint);
        canvas.drawLine(sleft + ((((float) (stop - sleft)) * 2) / ((float) 3)), cropRect.top, futherThirdsLeft, cropRect.bottom, linePaint);

        // Four shade rectangles cover the area above, left of, right of and below the bordered
        // window, leaving the window and its border unshaded.
        shadeRect.set(0, 0, getRight(), cropRect.top - 5);
        canvas.drawRect(shadeRect, shadowPaint);

        shadeRect.set(0, cropRect.top - 5, cropRect.left - 5, cropRect.bottom + 5);
        canvas.drawRect(shadeRect, shadowPaint);

        shadeRect.set(cropRect.right + 5, cropRect.top - 5, getRight(), cropRect.bottom + 5);
        canvas.drawRect(shadeRect, shadowPaint);

        shadeRect.set(0, cropRect.bottom + 5, getRight(), getBottom());
        canvas.drawRect(shadeRect, shadowPaint);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The window is recomputed only when the bounds change, and stays null until the first
        // layout.
        if (changed) {
            cropRect = computeCropRect();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retVal = super.onTouchEvent(event);

        // On release, a pinch that leaves a gap is checked without the slide and then centerImage
        // runs; a plain drag is slid back with animation.
        if (sourceBitmap != null && event.getAction() == MotionEvent.ACTION_UP) {
            if (isScaling()) {
                boolean recentered = checkAndCenter(false);
                if (recentered) {
                    centerImage();
                }
            } else {
                checkAndCenter(true);
            }
        }

        return retVal;
    }

    protected void initPaints(Context context) {
        shadowPaint = new Paint();
        // Shade is black at alpha 127, about half transparent; border and grid are white.
        shadowPaint.setColor(Color.argb(127, 0, 0, 0));
        linePaint = new Paint();
        linePaint.setColor(Color.rgb(255, 255, 255));
        shadeRect = new Rect();
        initialized = true;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Once a crop window exists, the new image is zoomed in by 10% around the window's centre,
        // with a duration argument of 800.
        setBitmapWithRect(bitmap, cropRect);
        if (cropRect != null) {
            float scale = getCurrentScale() * 1.10f;
            zoomTo(scale, cropRect.centerX(), cropRect.centerY(), 800);
        }
    }
}
