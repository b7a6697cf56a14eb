package overlay;

import android.content.Context;
import android.util.TypedValue;

import app.window.WindowConfig;
import cache.CacheCallback;
import render.NodeQueue;

/**
 * Prepares each danmaku item that the render queue takes for drawing: gives it a text size when it
 * has none and places it on a slot (a horizontal track; the item's duration is its slot index, as
 * the renderer reads it). A scrolling item (delay 1) takes the track with the most free room behind
 * its last item, a fixed item (delay 2) the first track whose fixed place is free, else the first.
 */
public class OverlayHelper implements CacheCallback {

    private static final float DEFAULT_TEXT_SP = 14f;

    private Context context;

    public OverlayHelper(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public void onCache(WindowConfig item, NodeQueue[] slots) {
        if (item == null || slots == null || slots.length == 0) {
            return;
        }
        if (item.fontSize <= 0 && context != null) {
            item.fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SP,
                    context.getResources().getDisplayMetrics());
        }
        item.setDuration(item.getDelay() == 2 ? fixedSlot(slots) : scrollSlot(slots));
    }

    private static int scrollSlot(NodeQueue[] slots) {
        int best = 0;
        float bestRoom = -Float.MAX_VALUE;
        for (int i = 0; i < slots.length; i++) {
            WindowConfig last = slots[i].firstNode;
            if (last == null || !last.isDismissible()) {
                return i;
            }
            float room = slots[i].baseWidth - last.getOffsetX() - last.getMargin();
            if (room > bestRoom) {
                bestRoom = room;
                best = i;
            }
        }
        return best;
    }

    private static int fixedSlot(NodeQueue[] slots) {
        for (int i = 0; i < slots.length; i++) {
            WindowConfig last = slots[i].secondNode;
            if (last == null || !last.isDismissible()) {
                return i;
            }
        }
        return 0;
    }

    public void release() {
        context = null;
    }
}
