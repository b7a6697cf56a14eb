/*
 * Draws its text as transparent cut-outs in its own background instead of painting it. On the
 * first draw the background drawable is rendered into a bitmap and removed from the view. Each
 * frame draws that bitmap into an offscreen layer and then erases the glyph shapes with a CLEAR
 * transfer mode, so whatever lies behind the view shows through the letters. Text position is
 * worked out here from gravity and font metrics, and TextView's own onDraw is not called.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class HollowTextView extends AppCompatTextView {
    private Paint mPaint;
    private Xfermode mXfermode;
    private Bitmap backgroundBitmap;
    private Paint.FontMetrics mFontMetrics;
    private RectF mViewRectF;

    public HollowTextView(Context context) {
        super(context);
        init();
    }

    public HollowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HollowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * CLEAR zeroes every pixel the text covers, which makes the letters holes rather than ink.
     */
    private void init() {
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0){
            return;
        }

        // This is the TextView's own paint, so its size and typeface apply; the metrics are read
        // on the first draw and reused afterwards.
        if (mPaint == null) {
            mPaint = getPaint();
        }

        if (mFontMetrics == null) {
            mFontMetrics = mPaint.getFontMetrics();
        }

        // The offscreen layer keeps CLEAR from erasing what was already drawn beneath the view;
        // restore at the end composites the layer back.
        canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);

        if (mViewRectF == null) mViewRectF = new RectF(0, 0, w, h);

        // The background is drawn once and then removed so the view no longer paints it under the
        // layer, where it would fill the holes; opaque backgrounds use the smaller RGB_565 format.
        if (backgroundBitmap == null && getBackground() != null) {
            Drawable background = getBackground();
            backgroundBitmap = Bitmap.createBitmap(w, h, (background.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas bitmapCanvas = new Canvas(backgroundBitmap);
            background.setBounds(0, 0, w, h);
            background.draw(bitmapCanvas);
            setBackground(null);
        }

        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, null, mViewRectF, mPaint);
        }

        // vertical
        int vGrarity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        int y = 0;
        switch (vGrarity) {
            case Gravity.CENTER_VERTICAL: {
                // Example: top -30, bottom 8 and height 100 give half height 19, centerY 31 and
                // baseline 61.
                float halfTextHeight = (mFontMetrics.bottom - mFontMetrics.top) / 2f;
                float centerY = getHeight() / 2f - halfTextHeight;
                y = (int) (-mFontMetrics.top + centerY);
                break;
            }
            case Gravity.BOTTOM: {
                // The baseline sits on the bottom edge, so descenders fall outside the view.
                y = getHeight();
                break;
            }
            case Gravity.TOP:
            default: {
                y = (int) (-mFontMetrics.top);
            }
        }

        String text = getText().toString();
        int measureTextWidth = (int) mPaint.measureText(text);
        int x = 0;
        int hGravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (hGravity) {
            case Gravity.CENTER_HORIZONTAL: {
                // Example: width 300 and text width 100 give x = 100.
                int centerX = (getWidth() - measureTextWidth) / 2;
                x = centerX;
                break;
            }
            case Gravity.RIGHT: {
                x = getWidth() - measureTextWidth;
                break;
            }
            default:
            // Left and any other horizontal gravity keep x at 0.
            case Gravity.LEFT: {
            }
        }

        // The paint is shared with the TextView, so the transfer mode is cleared right after the
        // text is drawn.
        mPaint.setXfermode(mXfermode);
        canvas.drawText(text, x, y, mPaint);
        mPaint.setXfermode(null);
        canvas.restore();
    }
}
