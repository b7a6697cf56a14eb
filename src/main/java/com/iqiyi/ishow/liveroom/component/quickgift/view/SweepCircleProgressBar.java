/*
 * Draws one stroked circular arc that shrinks as value grows toward maxValue. The sweep is
 * (maxValue - value) / maxValue of a full turn, starting from the top because the canvas is
 * rotated first. setValue redraws at once, while the color, width and max setters only store a
 * value that takes effect on the next draw. The arc is stroked with a sweep gradient of arcColors,
 * which are white by default.
 */
package com.iqiyi.ishow.liveroom.component.quickgift.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/*
 * 横扫圆形进度条
 */
@SuppressLint("DrawAllocation")
public class SweepCircleProgressBar extends View {

    public RectF arcRect;
    //emboss 淡雅,减低阴影，立体感
    public float embossDirection[] = new float[]{1, 1, 1};        //3D 映射向量
    public float embossAmbient = 0.4f;            //环境光0-1
    public float embossSpecular = 6.0f;            //高光定义
    public float embossBlurRadius = 3.5f;        //半径定义
    public EmbossMaskFilter embossFilter;
    public int[] arcColors = new int[]{Color.WHITE, Color.WHITE};
    /**
     * Used as the stroke width; setArcRadus writes this field.
     */
    public float arcWidth = 30.0f;
    public Paint basePaint;
    public Paint arcPaint;
    /**
     * Starts equal to maxValue, so the arc begins empty.
     */
    public float value = 100f;
    public float maxValue = 100f;
    public boolean enabled = false;


    public SweepCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        arcRect = new RectF();
        embossFilter =
                new EmbossMaskFilter(embossDirection, embossAmbient, embossSpecular, embossBlurRadius);
    }

    public final void drawArc(Canvas canvas) {
        float h = getMeasuredHeight();
        float w = getMeasuredWidth();
        float centerX = w / 2.0f;
        float centerY = h / 2.0f;

        basePaint.setColor(Color.TRANSPARENT);
        // Rotating -90 degrees about the center moves drawArc's 0 degrees from the 3 o'clock
        // position to 12 o'clock, and moves the gradient's seam with it.
        canvas.rotate(-90.0f, centerX, centerY);
        // Null positions spread arcColors evenly around the circle.
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY, arcColors, null);
        arcPaint.setShader(sweepGradient);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(arcWidth);
        // Insetting by half the stroke width keeps the stroked arc inside the view bounds.
        arcRect.set(
                arcWidth / 2.0f,
                arcWidth / 2.0f,
                w - arcWidth / 2.0f,
                h - arcWidth / 2.0f
        );
        float startAngle = 0.0f;
        // Example: value 25 of 100 sweeps 270 degrees, and a value equal to maxValue sweeps 0;
        // maxValue is the divisor, so it must not be zero.
        float sweepAngle = ((maxValue - value) / maxValue) * 360.0f;
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);
    }

    public final void initPaints() {
        //base circle
        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        basePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setDither(true);
        basePaint.setStrokeJoin(Paint.Join.ROUND);
        //draw progress
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setDither(true);
        arcPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArc(canvas);
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public int[] getArcColors() {
        return arcColors;
    }

    public void setArcColors(int[] arcColors) {
        this.arcColors = arcColors;
    }

    public void setArcRadus(float arcRadus) {
        this.arcWidth = arcRadus;
    }

    public float getValue() {
        return value;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public float getMaxValue() {
        return maxValue;
    }
}
