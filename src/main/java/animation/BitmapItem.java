/*
 * Renderer that paints a bitmap at a position with a given alpha, optionally stretched to a
 * density-scaled size. withDensity turns scaling on and prepares the source and destination rects
 * that draw reuses. getWidth and getHeight report the scaled or raw size, and 0 when there is no
 * bitmap.
 */
package animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import render.PaintRenderer;
import util.AnimUtils;

public class BitmapItem extends PaintRenderer {
    public Bitmap bitmap;
    public boolean scaled = false;
    public float scaledWidth, scaledHeight;
    public Rect srcRect;
    public RectF dstRect;

    public BitmapItem(Bitmap bitmap) {
        super(new Paint());
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas, float x, float y, int alpha) {
        // A recycled bitmap is dropped, so later draws do nothing and the size getters report 0.
        if (bitmap == null)
            return;
        else if (bitmap.isRecycled()) {
            bitmap = null;
            return;
        }

        paint.setAlpha(alpha);
        if (scaled) {
            // dstRect is refilled each frame instead of being allocated, and srcRect covers the
            // whole bitmap.
            dstRect.set(x, y, x + scaledWidth, y + scaledHeight);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        } else {
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }

    /**
     * Needs a non-null bitmap; the scaled size and srcRect are fixed at this call and are not
     * recomputed if bitmap is replaced later.
     */
    public BitmapItem withDensity(Context context) {
        scaled = true;
        scaledWidth = AnimUtils.dpToPx(bitmap.getWidth(), context);
        scaledHeight = AnimUtils.dpToPx(bitmap.getHeight(), context);
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dstRect = new RectF();
        return this;
    }

    @Override
    public float getWidth() {
        return bitmap == null ? 0 : scaled ? scaledWidth : bitmap.getWidth();
    }

    @Override
    public float getHeight() {
        return bitmap == null ? 0 : scaled ? scaledHeight : bitmap.getHeight();
    }
}
