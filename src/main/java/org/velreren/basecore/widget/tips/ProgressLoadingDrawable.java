package org.velreren.basecore.widget.tips;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A spinning arc while something loads; then, by {@link #updateLoadingState(int)}, the arc closes
 * and a check (1, success) or a cross (2, failure) is drawn in over {@link #MARK_FRAMES} frames.
 * The listener hears the first of those frames and the last, with fullLoaded set.
 */
public class ProgressLoadingDrawable extends Drawable implements Animatable {

    public static final int STATE_LOADING = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAIL = 2;

    static final int MARK_FRAMES = 20;
    private static final long FRAME_MS = 16;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private final Path mMarkPath = new Path();
    /** 0: arc and mark, 1: the faint ring behind the arc. */
    private final int[] mColors = {0xff0bbe06, 0x330bbe06};
    private final int mSize;

    private int mState = STATE_LOADING;
    private int mMarkFrame;
    private float mAngle;
    private boolean mRunning;
    private LoadListener mLoadListener;
    /** The ring's stroke width in px; 0 takes it from the bounds. */
    private int mPaintWidth;
    private int mAlpha = 255;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            nextFrame();
            invalidateSelf();
            if (mRunning) {
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
            }
        }
    };

    public ProgressLoadingDrawable() {
        this(48);
    }

    ProgressLoadingDrawable(int sizeDp) {
        mSize = (int) (sizeDp * Resources.getSystem().getDisplayMetrics().density);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPaintColor(int index, int color) {
        if (index >= 0 && index < mColors.length) {
            mColors[index] = color;
            invalidateSelf();
        }
    }

    public void setPaintWidth(int paintWidth) {
        mPaintWidth = paintWidth;
        invalidateSelf();
    }

    public void setLoadListener(LoadListener listener) {
        mLoadListener = listener;
    }

    /**
     * 0 spins again; 1 or 2 draws the check or the cross from its first frame.
     */
    public void updateLoadingState(int state) {
        mState = state;
        mMarkFrame = 0;
        invalidateSelf();
    }

    void nextFrame() {
        mAngle = (mAngle + 10) % 360;
        if (mState != STATE_LOADING && mMarkFrame < MARK_FRAMES) {
            mMarkFrame++;
            if (mLoadListener != null && (mMarkFrame == 1 || mMarkFrame == MARK_FRAMES)) {
                mLoadListener.onLoad(mState, mMarkFrame == 1 ? 1 : 2, mMarkFrame == MARK_FRAMES);
            }
            if (mMarkFrame == MARK_FRAMES) {
                mRunning = false;
            }
        }
    }

    @Override
    public void start() {
        if (!mRunning) {
            mRunning = true;
            scheduleSelf(mFrame, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(mFrame);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float stroke = mPaintWidth > 0 ? mPaintWidth : Math.max(2f, Math.min(b.width(), b.height()) / 16f);
        mPaint.setStrokeWidth(stroke);
        mArcRect.set(b.left + stroke, b.top + stroke, b.right - stroke, b.bottom - stroke);
        mPaint.setColor(mColors[1]);
        mPaint.setAlpha((mColors[1] >>> 24) * mAlpha / 255);
        canvas.drawOval(mArcRect, mPaint);
        mPaint.setColor(mColors[0]);
        mPaint.setAlpha((mColors[0] >>> 24) * mAlpha / 255);
        if (mState == STATE_LOADING) {
            canvas.drawArc(mArcRect, mAngle, 90, false, mPaint);
            return;
        }
        canvas.drawOval(mArcRect, mPaint);
        float part = (float) mMarkFrame / MARK_FRAMES;
        float cx = mArcRect.centerX();
        float cy = mArcRect.centerY();
        float r = mArcRect.width() / 4;
        mMarkPath.reset();
        if (mState == STATE_SUCCESS) {
            mMarkPath.moveTo(cx - r, cy);
            mMarkPath.lineTo(cx - r + r * part, cy + r * part);
            if (part > 0.5f) {
                mMarkPath.lineTo(cx - r + r * part + (part - 0.5f) * 2 * r, cy + r * part - (part - 0.5f) * 4 * r);
            }
        } else {
            mMarkPath.moveTo(cx - r, cy - r);
            mMarkPath.lineTo(cx - r + 2 * r * part, cy - r + 2 * r * part);
            mMarkPath.moveTo(cx + r, cy - r);
            mMarkPath.lineTo(cx + r - 2 * r * part, cy - r + 2 * r * part);
        }
        canvas.drawPath(mMarkPath, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Hears the result mark twice: frame 1 as it begins to draw, then frame 2 with fullLoaded once
     * it is whole (the step that the loading dialogs read, LoadingDialog2's type 2 among them).
     */
    public interface LoadListener {
        void onLoad(int state, int frame, boolean fullLoaded);
    }
}
