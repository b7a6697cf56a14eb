/*
 * A text view that sweeps a colored gradient band across its text and back. startFlash waits until
 * the view is measured, sizes the band and records the start time. It then renders the text once
 * in gradient colors into an offscreen bitmap. Each onDraw draws the plain text, cuts the gradient
 * text down to the band's current position through a mask and draws it on top. It keeps requesting
 * frames until two sweep durations have passed or stopFlash is called.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.log3.Logger2;

public class FlashTextView extends AppCompatTextView {

    private Paint mPaint;
    private long startTime;
    /**
     * Duration in milliseconds of one pass; a full flash is one pass out and one back, 1850 ms at
     * the default.
     */
    private long singleTime = 925;
    private float startX = 0;
    private float endX = 0;
    private float totalX;
    private boolean needFlash;
    private LinearGradient linearGradient;
    private Bitmap mGradientBitmap;
    private Xfermode mXfermode;
    private Bitmap mFlashBitmap;
    private Canvas mFlashCanvas;
    private Bitmap mMaskBitmap;
    private Canvas mMaskCanvas;
    private float gradientWidth;
    private ColorStateList mTextColor;
    private float baseLineY;
    private int[] flashColors = new int[]{0xff32ccff, 0xff00e138};

    private void init() {
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        mPaint = getPaint();
    }

    public FlashTextView(Context context) {
        super(context);
        init();
    }

    public FlashTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlashTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (!needFlash) {
            super.onDraw(canvas);
            return;
        }

        // Position is linear in elapsed time: the band moves from startX to endX during the first
        // pass and back during the second. For a 200 px view the band is 156 px wide, startX is
        // -156 and totalX is 312, so about 462 ms into the first pass currentX is near 0.
        long time = System.currentTimeMillis() - startTime;
        if (time > 2 * singleTime) {
            needFlash = false;
            super.onDraw(canvas);
            return;
        }
        float currentX;
        if (time < singleTime) {
            currentX = startX + totalX * time / singleTime;
        } else {
            currentX = endX - totalX * (time - singleTime) / singleTime;
        }
        Logger2.log("FlashTextView", "flashX: " + currentX);
        mPaint.setShader(null);
        mPaint.setColor(mTextColor.getDefaultColor());
        canvas.drawText(getText().toString(), 0, baseLineY, mPaint);
        mPaint.setXfermode(null);
        // Clears the mask each frame and paints only the band rectangle opaque. With DST_IN, the
        // gradient text in mFlashBitmap then keeps its pixels only where the band covers it.
        mMaskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mPaint.setColor(0xff0000ff);
        mMaskCanvas.drawRect(currentX, 0, currentX + gradientWidth, getMeasuredHeight(), mPaint);
        mFlashCanvas.drawBitmap(mGradientBitmap, 0, 0, mPaint);

        mPaint.setXfermode(mXfermode);
        mFlashCanvas.drawBitmap(mMaskBitmap, 0, 0, mPaint);
        mPaint.setXfermode(null);
        canvas.drawBitmap(mFlashBitmap, 0, 0, mPaint);

        // Schedules the next frame, which keeps the sweep moving until the elapsed-time check
        // above falls back to the normal draw.
        postInvalidate();
    }

    public void setFlashColors(int[] flashColors) {
        this.flashColors = flashColors;
        linearGradient = new LinearGradient(0, 0, getWidth(), 0,
                this.flashColors,null,
                Shader.TileMode.MIRROR);
    }

    public void startFlash() {
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        // Before layout the measured size is zero, so this retries every 100 ms until the view has
        // been measured.
        if (viewWidth <= 0 || viewHeight <= 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startFlash();
                }
            }, 100);
            return;
        }

        startTime = System.currentTimeMillis();
        gradientWidth = viewWidth * 0.78f;

        startX = -1f * gradientWidth;
        endX = 1 * gradientWidth;
        totalX = endX - startX;


        mTextColor = getTextColors();
        needFlash = true;

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Offset from the vertical center to the baseline that centers the glyph box. With top -30
        // and bottom 8 the distance is 11, so a 60 px tall view gets a baseline of 41.
        float distance = (fontMetrics.bottom - fontMetrics.top)/2 - fontMetrics.bottom;
        baseLineY = getHeight() / 2.0f + distance;

        mFlashBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        mFlashCanvas = new Canvas(mFlashBitmap);

        mMaskBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        mMaskCanvas = new Canvas(mMaskBitmap);

        mGradientBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        linearGradient = new LinearGradient(0, 0, viewWidth, 0,
                flashColors,null,
                Shader.TileMode.CLAMP);
        // This sets a shader on the text view's own paint. onDraw sets it back to null before
        // drawing the plain text.
        mPaint.setShader(linearGradient);
        String text = getText().toString();
        Canvas canvas = new Canvas(mGradientBitmap);
        canvas.drawText(text, 0, baseLineY, mPaint);
        invalidate();
    }

    public void stopFlash() {
        needFlash = false;
        invalidate();
    }

    public void setSingleTime(int time) {
        this.singleTime = time;
    }
}
