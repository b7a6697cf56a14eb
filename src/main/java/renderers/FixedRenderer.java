package renderers;

import app.window.WindowConfig;
import render.NodeQueue;

/**
 * Shows an item centred in its slot for FRAMES frames; offsetX counts the frames it has been
 * shown (the slot takes the next fixed item once that count passes its gap).
 */
public class FixedRenderer extends ItemRenderer {
    public static final int FRAMES = 240;

    @Override
    protected float position(WindowConfig item, NodeQueue slot) {
        if (item.getOffsetX() < 0) {
            item.setOffsetX(0);
        }
        return (slot.baseWidth - item.getMargin()) / 2f;
    }

    @Override
    protected void advance(WindowConfig item, NodeQueue slot) {
        item.setOffsetX(item.getOffsetX() + 1);
        if (item.getOffsetX() >= FRAMES) {
            item.setDismissible(false);
        }
    }
}
