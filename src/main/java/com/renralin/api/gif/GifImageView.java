/*
 * Plays an animated GIF through android.graphics.Movie inside an ImageView, falling back to a
 * plain bitmap when the data does not decode as a movie. The shown frame comes from the uptime
 * clock: startTime marks the start of playback, pausedDuration is subtracted so pauses do not
 * advance it, and the remainder modulo duration picks the frame. While playing, onDraw sets that
 * time on the movie, draws it scaled by the factor from onMeasure and posts another invalidation,
 * so the view keeps redrawing until it is paused, hidden or the loop limit is reached. Loading,
 * pause, resume and loop changes report to one PlaybackCallback.
 */
package com.renralin.api.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.FloatRange;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

public class GifImageView extends ImageView {
    private static final int DEFAULT_DURATION = 1000;
    private Movie movie;
    /**
     * Total milliseconds spent paused since the last reset; resume adds each pause span to it.
     */
    private long pausedDuration;
    private int duration;
    private long startTime;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float scale = 1.0F;
    private PlaybackCallback listener;
    private volatile boolean running;
    private volatile boolean paused;
    private long pauseStartTime;
    /**
     * -1 means loop without limit; any other value stops playback once that many full cycles have
     * elapsed.
     */
    private int loopCount = -1;
    private volatile boolean reverse = false;
    /**
     * Gates the self-scheduling redraw in invalidateIfVisible; written by the three visibility
     * callbacks.
     */
    private boolean visible = true;
    /**
     * When true, the frame left on screen after the last loop is the one at full duration instead
     * of the first.
     */
    private boolean clearAfterLoop = false;

    public GifImageView(Context context) {
        this(context, (AttributeSet) null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs, defStyleAttr);
    }

    /**
     * Restarts the clock from now and clears pause and reverse, so every loader and restart begins
     * at frame time 0.
     */
    private void resetState() {
        this.reverse = false;
        this.startTime = SystemClock.uptimeMillis();
        this.paused = false;
        this.running = true;
        this.pauseStartTime = 0L;
        this.pausedDuration = 0L;
    }

    /**
     * Continuous playback depends on this post; below API 16 or while not visible no further frame
     * is scheduled from here.
     */
    private void invalidateIfVisible() {
        if (this.visible && Build.VERSION.SDK_INT >= 16) {
            this.postInvalidateOnAnimation();
        }

    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.loopCount = -1;
        this.clearAfterLoop = false;
        this.setLayerType(1, null);

    }

    /**
     * Example with duration 1000 and 200 ms paused, 2650 ms after startTime: diff is 2450, count
     * 2, frame time 450, percent 0.45. With loopCount 2 the count reaches the limit instead,
     * running turns false, the callback's isPlaying is called and the frame is 0, or 1000 with
     * clearAfterLoop.
     */
    private int getCurrentFrameTime() {
        if (this.duration == 0) {
            return 0;
        }
        long now = SystemClock.uptimeMillis();
        long diff = now - this.pausedDuration - this.startTime;
        int count = (int) (diff / (long) this.duration);
        if (this.loopCount != -1 && count >= this.loopCount) {
            this.running = false;
            if (this.listener != null) this.listener.isPlaying();
            return this.clearAfterLoop ? this.duration : 0;
        } else {
            long time = diff % (long) this.duration;
            // percent stays below 1 because time is below duration; it is rounded to two decimals
            // and a rounded 0.99 is reported as 1.0.
            percent = (float) time / (float) this.duration;
            if (this.listener != null && this.running) {
                BigDecimal b = new BigDecimal(percent);
                double p2 = b.setScale(2, 4).doubleValue();
                if (p2 == 0.99) p2 = 1.0D;
                this.listener.onProgress((float) p2);
            }
            return (int) time;
        }
    }

    /**
     * GIF动画播放进度
     */
    @FloatRange(from = 0.0f, to = 1.0f)
    float percent;

    /**
     * Example: a 200x100 movie measured with a fixed width of 100 and a free height gives scaleX 2
     * and scale 2, so the canvas is shrunk by half and the movie draws as 100x50 from the top
     * left.
     */
    private void drawFrame(Canvas canvas) {
        canvas.save();
        canvas.scale(1.0F / this.scale, 1.0F / this.scale);
        this.movie.draw(canvas, 0.0F, 0.0F);
        canvas.restore();
    }

    public void restart() {
        if (movie != null) {
            setLoopCount(-1);
        }
    }

    /**
     * Unlike the byte and resource loaders, this replaces the listener even with null. A zero
     * movie duration becomes DEFAULT_DURATION so the frame clock still advances.
     */
    public void setGifPath(String filePath, PlaybackCallback listener) {
        this.movie = Movie.decodeFile(filePath);
        this.listener = listener;
        this.resetState();
        // When decoding fails the movie stays null, so onDraw and onMeasure fall back to ImageView
        // behaviour and no onStart is sent.
        if (this.movie == null) {
            Bitmap bm = BitmapFactory.decodeFile(filePath);
            if (bm != null) {
                this.setImageBitmap(bm);
            }
            return;
        }

        this.duration = this.movie.duration() == 0 ? DEFAULT_DURATION : this.movie.duration();
        this.requestLayout();
        if (this.listener != null) {
            this.listener.onStart();
        }
    }

    /**
     * If the loop limit already stopped playback, this restarts with unlimited looping. Otherwise
     * a paused view continues from its frame: pausing at uptime 5000 and resuming at 5600 adds 600
     * to pausedDuration, cancelling the 600 ms the clock moved.
     */
    public void resume() {
        if (movie != null) {
            if (!running) {
                setLoopCount(-1);
                return;
            }
            if (paused) {
                if (pauseStartTime > 0) {
                    this.paused = false;
                    this.pausedDuration =
                            this.pausedDuration + (SystemClock.uptimeMillis() - this.pauseStartTime);
                    invalidate();
                    if (listener != null) {
                        listener.onResume();
                    }
                }
            }
        }
    }

    /**
     * Unlike setGifPath and setGifBytes this never calls onStart; the stream is closed even when
     * decoding throws.
     */
    public void setGifResourceId(int id, PlaybackCallback listener) {
        if (listener != null) {
            this.listener = listener;
        }
        this.resetState();
        InputStream is = this.getResources().openRawResource(id);
        try {
            this.movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        if (this.movie == null) {
            Bitmap bm = BitmapFactory.decodeResource(this.getResources(), id);
            if (bm != null) {
                this.setImageBitmap(bm);
            }
            return;
        }
        this.duration = this.movie.duration() == 0 ? DEFAULT_DURATION : this.movie.duration();
        this.requestLayout();
    }

    public void setGifBytes(byte[] bytes, PlaybackCallback listener) {
        this.movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        if (listener != null) {
            this.listener = listener;
        }
        this.resetState();
        if (this.movie == null) {
            Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bm != null) {
                this.setImageBitmap(bm);
            }
            return;
        }

        this.duration = this.movie.duration() == 0 ? DEFAULT_DURATION : this.movie.duration();
        this.requestLayout();
        if (this.listener != null) {
            this.listener.onStart();
        }
    }


    public boolean isPaused() {
        return this.paused;
    }

    /**
     * The callback gets true only when this call actually paused a running movie; a second call, a
     * call before loading or one after the loop ended reports false.
     */
    public void pause() {
        if (movie != null && !paused && running) {
            this.paused = true;
            invalidate();
            pauseStartTime = SystemClock.uptimeMillis();
            if (listener != null) {
                listener.onPlayStateChanged(true);
            }
        } else {
            if (listener != null) {
                listener.onPlayStateChanged(false);
            }
        }
    }

    /**
     * Any count restarts playback from the first frame and notifies onStart.
     */
    public void setLoopCount(int count) {
        this.loopCount = count;
        this.resetState();
        if (listener != null) {
            listener.onStart();
        }
        invalidate();
    }

    /**
     * This is the movie's own duration, which can be 0 while playback uses DEFAULT_DURATION.
     */
    public int getDuration() {
        return movie != null ? movie.duration() : 0;
    }

    /**
     * The paused or stopped branch redraws the time last set on the movie without scheduling
     * another frame. In reverse the time is mirrored, so frame time 300 of 1000 shows 700.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.movie != null) {
            if (!this.paused && this.running) {
                if (this.reverse) {
                    this.movie.setTime(this.duration - this.getCurrentFrameTime());
                } else {
                    this.movie.setTime(this.getCurrentFrameTime());
                }

                this.drawFrame(canvas);
                this.invalidateIfVisible();
            } else {
                this.drawFrame(canvas);
            }
        }

    }

    /**
     * Only when a dimension's mode equals 1073741824 is the spec size used and that axis's factor
     * updated; otherwise the movie's own size is measured and the earlier factor stays. The larger
     * factor wins so the movie fits both axes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (this.movie != null) {
            int movieWidth = this.movie.width();
            int movieHeight = this.movie.height();
            if (widthMode == 1073741824) {
                this.scaleX = (float) movieWidth / (float) widthSize;
            }

            if (heightMode == 1073741824) {
                this.scaleY = (float) movieHeight / (float) heightSize;
            }

            this.scale = Math.max(this.scaleX, this.scaleY);
            int w = widthMode == 1073741824 ? widthSize : movieWidth;
            int h = heightMode == 1073741824 ? heightSize : movieHeight;
            this.setMeasuredDimension(w, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Only screen state 1 counts as visible; becoming visible posts a redraw so playback picks
        // up again.
        this.visible = screenState == 1;
        this.invalidateIfVisible();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility 0 counts as visible; this and the window callback write the same flag, so the
        // latest event wins.
        this.visible = visibility == 0;
        this.invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.visible = visibility == 0;
        this.invalidateIfVisible();
    }

    public void playReversed() {
        if (movie != null) {
            this.resetState();
            this.reverse = true;
            if (listener != null) {
                listener.onStart();
            }
            this.invalidate();
        }

    }

    public void setGifResource(int id) {
        this.setGifResourceId(id, (PlaybackCallback) null);
    }

    /**
     * Keeps the current listener and calls onStart only when the data decodes as a movie.
     */
    public void setGifResource(byte[] bytes) {
        this.movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        this.resetState();
        if (this.movie == null) {
            Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bm != null) {
                this.setImageBitmap(bm);
                return;
            }
        } else {
            this.duration = this.movie.duration() == 0 ? DEFAULT_DURATION : this.movie.duration();
            this.requestLayout();
            if (listener != null) {
                listener.onStart();
            }
        }

    }

    /**
     * Seeks directly: percent 0.25 with duration 800 sets movie time 200. While playing, the next
     * onDraw overwrites this from the clock, so the chosen frame stays on screen only when paused
     * or stopped.
     */
    public void setPercent(@FloatRange(from = 0.0D,to = 1.0) float percent) {
        if (this.movie != null && this.duration > 0) {
            this.percent = percent;
            this.movie.setTime((int) (this.percent * this.duration));
            this.invalidateIfVisible();

            if (this.listener != null) {
                this.listener.onProgress(this.percent);
            }
        }

    }

    public boolean isPlaying() {
        return !paused && running;
    }

    /**
     * onStart fires after a successful load through setGifPath, setGifBytes or
     * setGifResource(byte[]) and on each restart; onProgress on every clock-driven frame and on
     * setPercent; onResume after resuming a pause; onPlayStateChanged from pause; isPlaying each
     * time a frame is computed past the loop limit.
     */
    public interface PlaybackCallback {
        void onStart();

        void onResume();

        void isPlaying();

        /**
         * 当前动画播放度
         *
         * @param percent
         */
        void onProgress(@FloatRange(from = 0.0D, to = 1.0) float percent);


        void onPlayStateChanged(boolean isPlaying);
    }
}
