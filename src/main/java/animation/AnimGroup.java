/*
 * Composite element that draws its child AnimItems each frame relative to its own parameters. Its
 * own renderer is an EmptyItem with zero size, given a motion from a NullMotion builder, so the
 * group paints nothing of its own. update starts every child with the group's start time, and
 * children added later are started with that same time.
 */
package animation;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import render.PaintRenderer;

public class AnimGroup extends AnimElement {

    public final List<AnimItem> drawQueue = new ArrayList<>();
    public List<AnimItem> items = new ArrayList<>();
    public long startTime = -1;

    public AnimGroup() {
        this(0);
    }

    public AnimGroup(int zOrder) {
        super(zOrder);
        builder(new EmptyItem()).buildNull().build();
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs the group's own timeline on params, which the children then receive as
        // their parent parameters.
        super.draw(canvas);
        synchronized (this) {
            if (!active)
                return;
        }
        // Children are copied into drawQueue, nulls are dropped, and the rest are sorted by zOrder
        // so lower values draw first; the queue is emptied after drawing so it can be reused next
        // frame.
        drawQueue.addAll(items);
        drawQueue.removeAll(Collections.singleton(null));
        Collections.sort(drawQueue);

        for (AnimItem obj : drawQueue) {
            if (obj == null)
                continue;
            obj.draw(canvas, params);
        }
        drawQueue.clear();
    }

    @Override
    public void update(long time) {
        super.update(time);
        startTime = time;
        for (AnimItem item : items) {
            if (item == null)
                continue;
            item.update(time);
        }
    }

    public AnimGroup add(AnimItem o) {
        // startTime stays -1 until the group's first update, so items added before then are
        // started by update instead.
        if (startTime != -1)
            o.update(startTime);
        items.add(o);
        return this;
    }

    public AnimGroup remove(AnimItem o) {
        o.stop();
        items.remove(o);
        return this;
    }

    public class EmptyItem extends PaintRenderer {
        public EmptyItem() {
            super(new Paint());
        }

        @Override
        public void draw(Canvas canvas, float x, float y, int alpha) {

        }

        @Override
        public float getWidth() {
            return 0;
        }

        @Override
        public float getHeight() {
            return 0;
        }
    }
}
