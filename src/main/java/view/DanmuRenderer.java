package view;

import app.window.SlotIndex;
import app.window.WindowConfig;

/**
 * A view that shows danmaku: the engine's draw thread asks it for each frame.
 */
public interface DanmuRenderer {

    void addDanmu(WindowConfig windowConfig);

    void setData(SlotIndex slotIndex);

    /**
     * Requests a redraw and waits until the frame has been drawn.
     */
    void awaitFrame();

    void release();
}
