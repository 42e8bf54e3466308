/*
 * Draws a circular progress ring: a faint full track, a coloured arc sweeping clockwise from the
 * top, and the rounded percentage centred inside. setProgress and setColorRed store state and
 * invalidate, and onDraw works out the geometry from the current size on each pass.
 */
package com.jh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring that fills clockwise with a percentage (the memory overlay of the ad test panel): green,
 * or the set red while warning, with the percentage in the middle.
 */
public class ProcessView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private int colorRed = Color.RED;
    private double progress;
    private boolean warning;

    public ProcessView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        // Stroke and text sizes are dp values scaled by screen density, so the 4 dp stroke is 12
        // px at density 3.
        track.setStrokeWidth(4 * density);
        // Semi-transparent white for the unfilled track.
        track.setColor(0x66FFFFFF);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(4 * density);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(10 * density);
    }

    public void setColorRed(int color) {
        colorRed = color;
        invalidate();
    }

    /** percent 0..100. */
    public void setProgress(double percent, boolean isWarning) {
        // Clamped to 0..100, so 130 draws a full ring and -5 an empty one.
        progress = Math.max(0, Math.min(100, percent));
        warning = isWarning;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = track.getStrokeWidth();
        // Insetting by the stroke width keeps the whole stroke inside the view bounds.
        box.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(box, track);
        arc.setColor(warning ? colorRed : 0xFF43A047);
        // Starts at -90 degrees, which is 12 o'clock, and sweeps 3.6 degrees per percent, so 25%
        // sweeps 90 degrees.
        canvas.drawArc(box, -90, (float) (progress * 3.6), false, arc);
        // Shifting by half of ascent plus descent centres the text vertically. %.0f rounds, so
        // 49.6 shows as 50%, and Locale.US keeps the digits ASCII.
        canvas.drawText(String.format(java.util.Locale.US, "%.0f%%", progress), getWidth() / 2f,
                getHeight() / 2f - (text.ascent() + text.descent()) / 2, text);
    }
}
