package com.iqiyi.melmetor.ui.beauty.seekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import seek.SeekChangeListener;
import seek.SeekEvent;

/**
 * The beauty panel's strength bar: a track from min to max with a thumb, filled from the start, or
 * from the middle (0) when setStartInMinddle(true) is set for a -max..max range. While it is
 * dragged an indicator above the thumb shows the progress; after the drag it stays for the set
 * duration (ms, 0: until hideIndicator). The listener hears every move and the touch around it.
 */
public class IndicatorSeekBar extends View {
    private final float density;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideIndicator();
        }
    };

    private float min = 0f;
    private float max = 100f;
    private float progress = 0f;
    private boolean startInMiddle;
    private boolean indicatorShown;
    private int duration;
    private SeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(0x66FFFFFF);
        trackPaint.setStrokeWidth(2 * density);
        progressPaint.setColor(0xFFFF3B6C);
        progressPaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMin(float min) {
        this.min = min;
        setProgress(progress);
    }

    public void setMax(float max) {
        this.max = max;
        setProgress(progress);
    }

    public void setStartInMinddle(boolean startInMiddle) {
        this.startInMiddle = startInMiddle;
        invalidate();
    }

    public void setProgress(float value) {
        progress = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setOnSeekChangeListener(SeekChangeListener listener) {
        this.listener = listener;
    }

    public void showIndicator() {
        removeCallbacks(hideRunnable);
        indicatorShown = true;
        invalidate();
    }

    /** Shows the indicator, then hides it after durationMs (0: until hideIndicator). */
    public void showIndicator(int durationMs) {
        showIndicator();
        if (durationMs > 0) {
            postDelayed(hideRunnable, durationMs);
        }
    }

    public void hideIndicator() {
        removeCallbacks(hideRunnable);
        indicatorShown = false;
        invalidate();
    }

    /** Back to the start of the range (0 on a bar that starts in the middle), indicator hidden. */
    public void reset() {
        setProgress(startInMiddle ? 0f : min);
        hideIndicator();
    }

    private float left() {
        return getPaddingLeft() + 10 * density;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 10 * density;
    }

    private float xOf(float value) {
        float range = max - min;
        return left() + (range == 0 ? 0 : (value - min) / range) * (right() - left());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (48 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - 12 * density;
        canvas.drawLine(left(), y, right(), y, trackPaint);
        float from = xOf(startInMiddle ? Math.max(min, Math.min(max, 0f)) : min);
        float thumb = xOf(progress);
        canvas.drawLine(Math.min(from, thumb), y, Math.max(from, thumb), y, progressPaint);
        canvas.drawCircle(thumb, y, 8 * density, thumbPaint);
        if (indicatorShown) {
            canvas.drawText(String.valueOf(getProgress()), thumb, y - 16 * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                showIndicator();
                if (listener != null) {
                    listener.onStartTouch(this);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTouch(this);
                }
                if (duration > 0) {
                    postDelayed(hideRunnable, duration);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void seekTo(float x) {
        float width = right() - left();
        float fraction = width <= 0 ? 0 : Math.max(0f, Math.min(1f, (x - left()) / width));
        int before = getProgress();
        setProgress(Math.round(min + fraction * (max - min)));
        if (listener != null && getProgress() != before) {
            listener.onSeeking(new SeekEvent(getProgress()));
        }
    }
}
