/*
 * Wraps an AnimationController and an OverlayHelper for a view that must be a DanmuRenderer. Calls
 * go in this order: construct, bindRenderer to start the engine, onCanvasDraw to size it from the
 * first canvas, draw on each frame, and finally release. After release the engine is null, so
 * dispatchEvent, draw and bindRenderer must not be called.
 */
package app.render;

import android.graphics.Canvas;
import android.view.View;

import app.bubble.BubbleStyles;
import app.window.SlotIndex;
import app.window.WindowConfig;
import view.DanmuRenderer;
import overlay.OverlayHelper;
import render.AnimationController;

public final class OverlayDelegate {

    public AnimationController engine;

    public OverlayHelper helper;

    public boolean drawn = false;

    public OverlayDelegate(View view) {
        if (null == engine) {
            // The cast throws ClassCastException if the view is not a DanmuRenderer.
            engine = new AnimationController(view.getContext(), (DanmuRenderer) view);
        }

        if (null == helper) {
            helper = new OverlayHelper(view.getContext());
        }

        engine.setEventListener(helper);
        BubbleStyles.getInstance().initStyles(view.getContext());
    }

    public void setVisible(boolean visible) {
        if (engine != null) {
            engine.setMirrored(visible);
        }
    }

    public void bindRenderer(SlotIndex layoutEngine) {
        if (null != layoutEngine) {
            engine.setListener(layoutEngine);
        }
        // The engine starts even when no layout listener is given.
        engine.start();
    }

    public boolean isDrawn() {
        return drawn;
    }

    public void dispatchEvent(int event, WindowConfig config) {
        engine.addNode(event, config);
    }

    public void onCanvasDraw(Canvas canvas) {
        // drawn is never reset, so only the first canvas size reaches the engine; later size
        // changes are not forwarded.
        if (!drawn) {
            engine.resize(canvas.getWidth(), canvas.getHeight());
            drawn = true;
        }
    }

    public void draw(Canvas canvas) {
        engine.draw(canvas);
    }

    public void release() {
        if (engine != null) {
            engine.stop();
            engine = null;
        }

        if (null != helper) {
            helper.release();
        }
    }
}
