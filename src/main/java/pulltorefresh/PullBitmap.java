/*
 * Holds a decoded resource bitmap and a vertical offset that callers shift up or down. draw paints
 * the bitmap at that offset, first clamping it so the bitmap's bottom stays within the given
 * height.
 */
package pulltorefresh;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class PullBitmap {

    public Bitmap bitmap = null;
    public float offset = 0;

    public PullBitmap(Resources resources, int id) {
        bitmap = BitmapFactory.decodeResource(resources, id);
    }

    public void draw(Canvas canvas, int height) {
        // Draw the bitmap, keeping it within the given height
        float max = offset;

        // The clamp is stored back into offset. For example, with height 200, a bitmap 50 tall and
        // offset 180, the offset becomes 150. A null bitmap counts as 0 tall.
        if (max > height - getHeight()) {
            offset = height - getHeight();
        }

        canvas.drawBitmap(bitmap, 0, offset, null);
    }

    public void decreaseOffset(float value) {
        offset -= value;
    }

    public float getOffset() {
        return offset;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    public void increaseOffset(float value) {
        offset += value;
    }

    public void setOffset(int offset) {
        this.offset = (float) offset;
    }
}
