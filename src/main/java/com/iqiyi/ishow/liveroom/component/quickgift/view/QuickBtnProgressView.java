/*
 * Draws one stroked arc showing how much of a countdown remains, starting at the top and sweeping
 * clockwise through currentProgress / totalProgress of a full turn. Callers set the total first
 * and then push the current value; that setter invalidates, and onDraw resets the shared Paint
 * before drawProgress paints either a solid color or a two-color gradient that is built once and
 * reused.
 */
package com.iqiyi.ishow.liveroom.component.quickgift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.ishow.liveroom.R;

import app.restrictions.con;

import java.lang.ref.WeakReference;

public class QuickBtnProgressView extends View {

    public float totalProgress = 300;
    public float currentProgress = 300;
    public WeakReference<Context> contextRef;

    /**
     * Holds a color resource id, not an ARGB value; drawProgress passes it with the context to
     * con.b before setting the paint color.
     */
    public int progressColor = R.color.cl_ffffff_40;
    public int strokeWidth = 6;
    public boolean colorGradient = false;  // 是否使用渐变色
    public Paint paint;
    public LinearGradient gradient;

    public QuickBtnProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickBtnProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contextRef = new WeakReference<>(context);
        paint = new Paint();
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    public float getTotalProgress() {
        return totalProgress;
    }

    public void setColorGradientAttribute(boolean colorGradientAttribute) {
        colorGradient = colorGradientAttribute;
    }

    public void setTotalProgress(float totalProgress) {

        // Non-positive totals are ignored, so the angle in drawProgress always divides by a
        // positive number.
        if (totalProgress > 0) {

            this.totalProgress = totalProgress;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true); // 设置抗锯齿
        // Clearing the shader on every frame lets solid-color mode work even after an earlier
        // frame drew with the gradient.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        drawProgress(canvas, progressColor);

    }

    public final void drawProgress(Canvas canvas, int color) {
        // strokeWidth / 2 is integer division (6 gives 3), so a 100x120 view gets an oval from
        // 18,27 to 82,82, with a wider margin at the bottom.
        RectF rect = new RectF(strokeWidth / 2 + 15, strokeWidth / 2 + 24, getMeasuredWidth() - strokeWidth / 2 - 15, getMeasuredHeight() - strokeWidth / 2 - 35);

        // Example: 150 of 300 gives 180 degrees; drawArc starts at 270, the top of the oval, and
        // sweeps clockwise.
        float progressDegree = (currentProgress / totalProgress) * 360;

        if (gradient == null) {
            gradient = new LinearGradient(strokeWidth / 2, strokeWidth / 2, rect.width() - strokeWidth / 2, rect.height() - strokeWidth / 2,
                    new int[]{con.b(contextRef.get(), R.color.cl_866BFA), con.b(contextRef.get(), R.color.cl_77FF35)}, null, Shader.TileMode.CLAMP);
        }

        if (colorGradient) {
            paint.setShader(gradient);
        } else {
            paint.setColor(con.b(contextRef.get(), color));
        }
        canvas.drawArc(rect, 270f, progressDegree, false, paint);
    }

    public void setCurrentProgress(float currentProgress) {

        this.currentProgress = currentProgress;
        invalidate();
    }

    public void setProgressColor(int progressColor) {

        this.progressColor = progressColor;
        invalidate();
    }
}
