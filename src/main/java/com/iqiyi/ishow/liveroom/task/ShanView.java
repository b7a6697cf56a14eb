/*
 * Shows an image with a diagonal shimmer: a linear gradient sized to the view is drawn over it in
 * LIGHTEN mode and moved by an endlessly repeating 6-second animator. The animator is built in the
 * constructor and, when autoRun is set, first started after the first global layout. It is
 * cancelled on detach and restarted on reattach if it had been started. Drawing waits until
 * onSizeChanged has built the shader, paint and matrix.
 */
package com.iqiyi.ishow.liveroom.task;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

public class ShanView extends AppCompatImageView {
    public int viewWidth = 0;
    public int viewHeight = 0;

    public Shader shader;
    public Paint paint;
    public Matrix matrix;
    public Rect bounds;

    public float translateX = 0f;
    public float translateY = 0f;

    public boolean started = false;
    public boolean autoRun = true;

    public ValueAnimator animator;

    public ShanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // matrix is set only after a nonzero size is known, which guards against the null paint
        // before then.
        if (started && matrix != null) {
            canvas.drawRect(bounds, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        bounds = new Rect(0, 0, width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The gradient is built only once, at the first nonzero size; a zero width leaves
        // viewWidth at 0 so a later size change retries.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            if (viewWidth > 0) {
                paint = new Paint();
                shader = new LinearGradient(0, 0, viewWidth, viewHeight, new
                        int[]{
                        0xffffff, 0x55FFFFFF, 0xffffff
                }, new float[]{0.0f, 0.9f, 1.0f}, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                //formXfermode这个不需要理解，这样理解 光+光=光    光+黑布=黑
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                matrix = new Matrix();
                // The start offset places the gradient before its first sweep position so nothing
                // shows until the animator runs.
                matrix.setTranslate(viewWidth * -2, viewHeight);
                shader.setLocalMatrix(matrix);
                bounds = new Rect(0, 0, w, h);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only restarts an animation that had started before, since onDetachedFromWindow cancels
        // it.
        if (started && animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public final void init() {
        startAnimation();
    }

    public final void startAnimation() {
        animator = ValueAnimator.ofFloat(0, 1.0f);
        final long duration = 6000;
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                // The x offset runs from -2w to 2w and the y offset from 0 to h. Example: with w
                // 100 and factor 0.5, x is 0 and y is h/2.
                translateX = factor * viewWidth * 4 - viewWidth * 2;
                translateY = (float) viewHeight * factor;
                if (matrix != null && shader != null) {
                    matrix.setTranslate(translateX, translateY);
                    shader.setLocalMatrix(matrix);
                }
                invalidate();
            }
        });
        if (autoRun) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself, so only the first layout pass starts the
                    // animator.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    started = true;
                    animator.start();
                }
            });
        }

    }

    /**
     * autoRun is read in startAnimation, which the constructor has already run, so changing it
     * here does not affect that first registration.
     */
    public void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
    }
}
