package renderers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.window.WindowConfig;
import render.NodeQueue;

/**
 * Draws one kind of danmaku item in its slot (a horizontal track: endOffset is its top,
 * startOffset its height, baseWidth the screen width). The item's offsetX is its position,
 * margin the measured text width and alpha the speed that the slot gave it. An item that is done
 * is made non-dismissible, which drops it from the pending list on the next pass.
 */
public abstract class ItemRenderer {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean suspended;
    public boolean enabled = true;

    public ItemRenderer() {
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void draw(Canvas canvas, WindowConfig item, NodeQueue slot) {
        String text = String.valueOf(item.text);
        paint.setTextSize(item.fontSize > 0 ? item.fontSize : DEFAULT_TEXT_SIZE);
        item.setMargin((int) paint.measureText(text));
        float x = position(item, slot);
        if (enabled && canvas != null) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = slot.endOffset + (slot.startOffset - metrics.bottom - metrics.top) / 2f;
            canvas.drawText(text, x, baseline, paint);
        }
        if (!suspended) {
            advance(item, slot);
        }
    }

    /** The left edge of the item's text in this frame. */
    protected abstract float position(WindowConfig item, NodeQueue slot);

    /** Moves the item on by one frame, and ends it when it is done. */
    protected abstract void advance(WindowConfig item, NodeQueue slot);

    public static final float DEFAULT_TEXT_SIZE = 42f;
}
