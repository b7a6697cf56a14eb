package renderers;

import app.window.WindowConfig;
import render.NodeQueue;

/**
 * Scrolls an item from the right edge of its slot to the left, by its speed each frame; it ends
 * once its tail has left the screen.
 */
public class ScrollRenderer extends ItemRenderer {

    @Override
    protected float position(WindowConfig item, NodeQueue slot) {
        // offsetY is -1 until the item is placed; offsetX goes negative while it scrolls out.
        if (item.getOffsetY() < 0) {
            item.setOffsetX(slot.baseWidth);
            item.setOffsetY(slot.endOffset);
        }
        return item.getOffsetX();
    }

    @Override
    protected void advance(WindowConfig item, NodeQueue slot) {
        item.setOffsetX(item.getOffsetX() - item.getAlpha());
        if (item.getOffsetX() + item.getMargin() < 0) {
            item.setDismissible(false);
        }
    }
}
