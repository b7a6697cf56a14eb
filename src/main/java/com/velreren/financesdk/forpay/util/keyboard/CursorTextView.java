package com.velreren.financesdk.forpay.util.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One box of the pay keyboard's code input (KeyboardPopup): a TextView that can show a blinking
 * cursor, a vertical bar in its text colour at the centre, while it is the next box to fill.
 */
public class CursorTextView extends TextView {

    private static final long BLINK_MILLIS = 500L;

    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean cursorShown;
    private boolean blinkOn;

    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            blinkOn = !blinkOn;
            invalidate();
            postDelayed(this, BLINK_MILLIS);
        }
    };

    public CursorTextView(Context context) {
        super(context);
    }

    public CursorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CursorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showCursor() {
        if (cursorShown) {
            return;
        }
        cursorShown = true;
        blinkOn = true;
        removeCallbacks(blink);
        postDelayed(blink, BLINK_MILLIS);
        invalidate();
    }

    public void hideCursor() {
        cursorShown = false;
        blinkOn = false;
        removeCallbacks(blink);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cursorShown) {
            blinkOn = true;
            removeCallbacks(blink);
            postDelayed(blink, BLINK_MILLIS);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(blink);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cursorShown && blinkOn) {
            cursorPaint.setColor(getCurrentTextColor());
            cursorPaint.setStrokeWidth(Math.max(2f, getTextSize() / 16f));
            float x = getWidth() / 2f;
            float half = getTextSize() / 2f;
            canvas.drawLine(x, getHeight() / 2f - half, x, getHeight() / 2f + half, cursorPaint);
        }
    }
}
