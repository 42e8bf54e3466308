/*
 * Custom view that draws a rounded progress bar with an integer percentage label. The constructor
 * reads colours, sizes, max, current value and a style flag, then builds the paints before setMax
 * and setProgress, which need them. On each onDraw, the default style centres the bar vertically
 * and puts the label at its right end. The other style places the bar near the bottom, with a ring
 * at the progress end and a nine-patch bubble above it that carries the label. setProgress
 * recomputes the label text and the width the layouts use.
 */
package com.common.appupdate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.common.update.R;

public class UpdateProgressBar extends View {

    private int bgColor;
    private int progressColor;
    private float barHeight;
    private int progress = 0;
    private int max;
    private Paint bgPaint;
    private Paint progressPaint;
    private final RectF bgRect = new RectF(0, 0, 0, 0);
    private final RectF progressRect = new RectF(0, 0, 0, 0);

    private float cornerRadius = 0;

    private String progressText; //当前进度文字

    private Paint textPaint; //文字画笔
    private float textSize; //文字大小
    private int textColor; //文字颜色

    private float textX, textY; //文字位置坐标
    private float textWidth; //文字宽度

    /**
     * Inset applied inside each padded side of the bar; initPaints sets it to 30 for the default
     * style and 60 for the other.
     */
    private int paddingOffset = 0;
    private boolean defaultStyle; //是否用默认样式
    private int bottomMargin = 20; //距离底部的边距

    private NinePatch bgPatch;
    private RectF thumbRect;
    private float percentWidth; //百分比宽度
    private int textGap = 0;  //字与进度条的距离
    private Paint innerPaint;
    private float circleY;
    private float progressRight;

    public UpdateProgressBar(Context context) {
        this(context, null);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UpdateProgressBar, defStyleAttr, 0);
        bgColor = typedArray.getColor(R.styleable.UpdateProgressBar_update_progress_bg_color, context.getResources().getColor(R.color.update_dialog_default_pb_progress));
        progressColor = typedArray.getColor(R.styleable.UpdateProgressBar_update_progress_pb_color, context.getResources().getColor(R.color.update_dialog_default_pb_bg));
        barHeight = typedArray.getDimension(R.styleable.UpdateProgressBar_update_progress_bar_height, 12);
        cornerRadius = typedArray.getDimension(R.styleable.UpdateProgressBar_update_progress_round_corner, 6);

        textSize = typedArray.getDimension(R.styleable.UpdateProgressBar_update_progress_text_size, 20);
        textColor = typedArray.getColor(R.styleable.UpdateProgressBar_update_progress_text_color, context.getResources().getColor(R.color.update_dialog_default_pb_progress));
        defaultStyle = typedArray.getBoolean(R.styleable.UpdateProgressBar_update_progress_style_default, true); //默认使用默认样式

        initPaints();

        // setMax must come first because setProgress checks the value against max and divides by
        // it, and max starts at 0.
        setMax(typedArray.getInt(R.styleable.UpdateProgressBar_update_progress_max, 100));
        setProgress(typedArray.getInt(R.styleable.UpdateProgressBar_update_progress_current, 0));
        typedArray.recycle();
    }

    private void initPaints() {
        //进度条
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The track is filled with progressColor and the progress part with bgColor.
        bgPaint.setColor(progressColor);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(bgColor);
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(Color.WHITE);
        //文字画笔初始化
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        percentWidth = textPaint.measureText("100%");

        // Only the non-default style loads the bubble nine-patch and creates thumbRect, and onDraw
        // touches them only in that style.
        if (!defaultStyle) {
            //百分比文字背景资源
            Bitmap bitmap  = BitmapFactory.decodeResource(getResources(), R.mipmap.do_config_progress_bg);
            bgPatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
            thumbRect = new RectF(0, 0, 0, 0);
            paddingOffset = 60;
            textGap = 70;
        } else {
            paddingOffset = 30;
            textGap = 20;
        }

    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (defaultStyle) {
            layoutVertical();
        } else {
            layoutHorizontal();
        }

        //绘制背景
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint);
        //绘制进度条
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
        if (!defaultStyle) {
            //绘制圆点
            canvas.drawCircle(progressRight, circleY, barHeight / 1.5f, progressPaint);
            canvas.drawCircle(progressRight, circleY, barHeight / 3f, innerPaint);
            bgPatch.draw(canvas, thumbRect);
        }

        //绘制文字
        canvas.drawText(progressText, textX, textY, textPaint);
    }

    private void layoutHorizontal() {
        //背景
        bgRect.left = getPaddingLeft() + paddingOffset;
        bgRect.top = getHeight() - barHeight - bottomMargin;
        bgRect.right = getWidth() - getPaddingRight() - paddingOffset;
        bgRect.bottom = getHeight() - bottomMargin;
        //进度条
        progressRight = ((bgRect.right - bgRect.left) * progress / max) + bgRect.left;
        circleY = getHeight() - bottomMargin - barHeight / 2f;
        progressRect.left = getPaddingLeft() + paddingOffset;
        progressRect.top = getHeight() - barHeight - bottomMargin;
        progressRect.right = progressRight;
        progressRect.bottom = getHeight() - bottomMargin;

        //百分比文字
        textX = progressRight - textWidth / 2f;
        textY = getHeight() / 3 - 2;

        //百分比文字背景
        thumbRect.left = progressRight - (percentWidth / 2f) - 5;
        thumbRect.top = 10;
        thumbRect.right = progressRight + (percentWidth / 2f) + 5;
        thumbRect.bottom = (getHeight() - barHeight - bottomMargin * 2) + 5;
    }

    private void layoutVertical() {
        // The bar stops short of the right edge by the widest label plus textGap, so the text
        // never overlaps it. For example, width 500, no padding, offset 30, percentWidth 40 and
        // gap 20 give 500-30-40-20 = 410.
        float progressEndX = getWidth() - getPaddingRight() - paddingOffset - percentWidth - textGap;
        //背景
        bgRect.left = getPaddingLeft() + paddingOffset;
        bgRect.top = getHeight() / 2f - barHeight / 2f;
        bgRect.right = progressEndX;
        bgRect.bottom = getHeight() / 2f + barHeight / 2f;
        //进度条
        progressRect.left = getPaddingLeft() + paddingOffset;
        progressRect.top = getHeight() / 2f - barHeight / 2f;
        progressRect.right = ((progressEndX - progressRect.left) * progress / max) + progressRect.left;
        progressRect.bottom = getHeight() / 2f + barHeight / 2f;
        //文字
        textX = getWidth() - paddingOffset - textWidth;
        // Centres the text vertically: the baseline goes below the centre by half of
        // -(ascent+descent). With ascent -20 and descent 5 it lands 7.5 px below, then the result
        // is truncated to int.
        textY = (int) ((getHeight() / 2f) - ((textPaint.descent() + textPaint.ascent()) / 2f));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureDimension(widthMeasureSpec, true);
        int measuredHeight = measureDimension(heightMeasureSpec, false);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureDimension(int measureSpec, boolean isWidth) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight()
                : getPaddingTop() + getPaddingBottom();
        int size = 0;
        // EXACTLY takes the given size. Otherwise the start is the suggested minimum plus padding.
        // Under AT_MOST, width grows to the full offered size while height is capped by it, so
        // wrap_content fills the parent's width. UNSPECIFIED keeps the minimum.
        if (specMode == MeasureSpec.EXACTLY) {
            size = specSize;
        } else {
            size = (isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight()) + padding;
            if (specMode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    size = Math.max(size, specSize);
                } else {
                    size = Math.min(size, specSize);
                }
            }
        }
        return size;
    }

    /**
     * Values of 0 or less are dropped and max keeps its old value; the label is not recomputed
     * until the next setProgress.
     */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            postInvalidate();
        }
    }

    public void setProgress(int progress) {
        // Out-of-range values are dropped. The label uses integer division, so 37 of 200 gives
        // 3700/200 = 18, shown as "18%". Its width is cached for the layouts.
        if (progress <= getMax() && progress >= 0) {
            this.progress = progress;
            this.progressText = getProgress() * 100 / getMax() + "%";
            this.textWidth = textPaint.measureText(this.progressText);
            postInvalidate();
        }
    }
}
