package cache;

import app.window.WindowConfig;
import render.NodeQueue;

/**
 * Told of each danmaku item that the render queue takes for drawing, with the renderer's slots,
 * so that its drawing can be prepared.
 */
public interface CacheCallback {

    void onCache(WindowConfig item, NodeQueue[] slots);
}
