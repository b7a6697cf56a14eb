package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The circle of a pull-to-refresh header: while the header is pulled the arc grows with the
 * visible height, closing when the header reaches its threshold; {@link #startAnimation()} spins
 * it while the refresh runs, and {@link #reset()} ends that.
 */
public class CircleLoadingView extends View {

    private static final long FRAME_MS = 16;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mPaddingVertical;
    private int mHeaderThresh;
    private int mVisibleHeight;
    private boolean mAnimating;
    private float mRotation;

    private final Runnable mSpin = new Runnable() {
        @Override
        public void run() {
            mRotation = (mRotation + 12) % 360;
            invalidate();
            if (mAnimating) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.parseColor("#0bbe06"));
    }

    public void setLoadingColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /** Space above and below the circle. */
    public void setPaddingVertical(int padding) {
        mPaddingVertical = padding;
    }

    /** The pull height at which the circle is whole. */
    public void setHeaderThresh(int thresh) {
        mHeaderThresh = thresh;
    }

    public void setVisibleHeight(int height) {
        mVisibleHeight = height;
        invalidate();
    }

    public void startAnimation() {
        if (!mAnimating) {
            mAnimating = true;
            post(mSpin);
        }
    }

    public void reset() {
        mAnimating = false;
        removeCallbacks(mSpin);
        mRotation = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    /** The share of the circle drawn: 1 while spinning, else the pulled part of the threshold. */
    float sweepFraction() {
        if (mAnimating) {
            return 0.75f;
        }
        int pulled = mVisibleHeight - 2 * mPaddingVertical;
        int whole = mHeaderThresh - 2 * mPaddingVertical;
        if (pulled <= 0 || whole <= 0) {
            return 0;
        }
        return Math.min(1f, (float) pulled / whole);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float sweep = 360 * sweepFraction();
        if (sweep <= 0) {
            return;
        }
        float stroke = mPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight() - 2 * mPaddingVertical) - stroke;
        if (size <= 0) {
            size = Math.min(getWidth(), getHeight()) - stroke;
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mRect.set(left, top, left + size, top + size);
        canvas.drawArc(mRect, mRotation - 90, sweep, false, mPaint);
    }
}
