/*
 * Base for animated elements: a Motion timeline works on a shared AnimParameter, and a
 * FrameRenderer draws with its values. builder() stores the renderer and returns builders for the
 * motion. update() switches the element on and starts the timeline, draw() renders only while it
 * is on, and stop() switches it off.
 */
package animation;

import android.graphics.Canvas;

import motion.ConnectionMotion;
import motion.Motion;
import motion.NullMotion;

public abstract class AnimElement implements Comparable<AnimElement> {
    public boolean active;
    public int zOrder;
    public Motion timeline;
    public FrameRenderer renderer;
    public AnimParameter params;

    public AnimElement() {
        this(0);
    }

    public AnimElement(int zOrder) {
        this.zOrder = zOrder;
    }

    /**
     * params comes from the timeline here, so attach must run before draw or update use params or
     * timeline.
     */
    public AnimElement attach(Motion timeline) {
        this.timeline = timeline;
        params = timeline.getParameter();
        return this;
    }

    public void stop() {
        synchronized (this) {
            active = false;
        }
    }

    /**
     * Nothing is drawn until update has set active, and the lock keeps stop from interleaving with
     * a frame.
     */
    public void draw(Canvas canvas) {
        synchronized (this) {
            if (active) {
                timeline.prepare(canvas, renderer.getWidth(), renderer.getHeight());
                timeline.apply(params);
                renderer.drawFrame(canvas, params.x, params.y, params.alpha, params.scaleX, params.scaleY, params.rotation);
            }
        }
    }

    public Builder builder(FrameRenderer renderer) {
        this.renderer = renderer;
        return new Builder();
    }

    public void update(long time) {
        synchronized (this) {
            active = true;
        }
        timeline.start(time);
    }

    @Override
    public int compareTo(AnimElement o) {
        // Lower zOrder sorts first, and a null other counts as zOrder 0; for example, 3 against 5
        // gives -2.
        return this.zOrder - (o == null ? 0 : o.zOrder);
    }

    public class Builder {
        public NullMotion.Builder buildNull() {
            return NullMotion.create(AnimElement.this);
        }

        public ConnectionMotion.Builder buildConnection() {
            return ConnectionMotion.create(AnimElement.this);
        }
    }
}
