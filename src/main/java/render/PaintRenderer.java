package render;

import android.graphics.Canvas;
import android.graphics.Paint;

import animation.FrameRenderer;

/**
 * A frame renderer that draws with one Paint: subclasses draw at (x, y) with the given alpha, and
 * the frame's scale and rotation are applied to the canvas about the item's centre around that draw.
 */
public abstract class PaintRenderer implements FrameRenderer {
    public Paint paint;

    public PaintRenderer(Paint paint) {
        this.paint = paint;
    }

    public abstract void draw(Canvas canvas, float x, float y, int alpha);

    @Override
    public void drawFrame(Canvas canvas, float x, float y, int alpha, float scale, float scaleY, float rotation) {
        float pivotX = x + getWidth() / 2f;
        float pivotY = y + getHeight() / 2f;
        int count = canvas.save();
        canvas.rotate(rotation, pivotX, pivotY);
        canvas.scale(scale, scaleY, pivotX, pivotY);
        draw(canvas, x, y, alpha);
        canvas.restoreToCount(count);
    }
}
