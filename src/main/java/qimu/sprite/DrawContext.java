/*
 * Draws bitmaps and text onto the Canvas that was set last, shifting every coordinate by the
 * current offset so callers can draw in local coordinates; setCanvas must be called before any
 * draw call.
 */
package qimu.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawContext {
    private Canvas canvas;
    private float offsetX;
    private float offsetY;

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void drawBitmap(Bitmap bitmap, float x, float y, Paint forgroundPaint) {
        canvas.drawBitmap(bitmap, offsetX + x, offsetY + y, forgroundPaint);
    }

    public void drawText(String s, float x, float y, Paint forgroundPaint) {

        canvas.drawText(s, offsetX + x, offsetY + y, forgroundPaint);

    }
}
