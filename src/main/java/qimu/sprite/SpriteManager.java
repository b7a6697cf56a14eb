/*
 * Runs a horizontal scrolling lane of sprites over a view. addSprite puts a pooled Sprite into the
 * pending queue. fillSlotsNow moves one pending sprite at a time into one of MAX_SLOTS rows, at
 * the right edge, once that row has room. The Choreographer-driven FrameLoop moves active sprites
 * leftward, returns far off-screen ones to the pool, fills rows and invalidates the view, while
 * draw paints them and onTouch dispatches clicks. The frame loop starts only from onSizeChanged,
 * and rows are filled only while viewWidth is nonzero.
 */
package qimu.sprite;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Choreographer;

import app.pool.Factory;
import app.pool.Logger2;
import app.pool.ObjectPool;

import com.iqiyi.qimu.QimuView;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SpriteManager {
    private final Handler handler;
    private final QimuView view;
    /**
     * Sprites on screen in the order they entered; drawing and hit testing follow this order.
     */
    private final ConcurrentLinkedQueue<Sprite> activeSprites;
    /**
     * Sprites from addSprite waiting for a free row; its size also drives the scroll speed in
     * updateSpeed.
     */
    private final ConcurrentLinkedQueue<Sprite> pendingSprites;
    /**
     * One entry per row, holding the sprite that last entered it; null marks an empty row.
     */
    private final Sprite[] slots;
    private final DrawContext drawContext;
    private final Paint paint;

    /**
     * A single worker thread shared by all managers and started once at class load; each manager's
     * handler uses its looper.
     */
    private final static HandlerThread workerThread = new HandlerThread("QimuWorker");

    private int viewWidth;
    private int viewHeight;
    /**
     * Pixels per second, negative so sprites move left; set only by updateSpeed.
     */
    private float speed;

    /**
     * Per manager, so each manager runs its own frame loop; each scheduleFrame replaces it.
     */
    private volatile FrameLoop frameLoop = null;
    private ObjectPool<Sprite> pool;

    /**
     * MAX_SLOTS is the row count, SPACING the pixel gap a row's last sprite must leave before the
     * right edge, and ROW_LIMIT and MIN_ROWS bound the divisor in updateSpeed.
     */
    private static int MAX_SLOTS = 3;
    private static int SPACING = 150;
    private static int ROW_LIMIT = 10;
    private static int MIN_ROWS = 4;

    static {
        workerThread.start();
    }

    public SpriteManager(QimuView view, Paint paint) {
        handler = new Handler(workerThread.getLooper());
        this.view = view;
        activeSprites = new ConcurrentLinkedQueue<>();
        pendingSprites = new ConcurrentLinkedQueue<>();
        slots = new Sprite[MAX_SLOTS];
        drawContext = new DrawContext();
        this.paint = paint;

        // addSprite overwrites every field of an acquired sprite except x and y, which
        // fillSlotsNow sets.
        pool = new ObjectPool<>(30, new Factory<Sprite>() {
            @Override
            public Sprite create() {
                return new Sprite();
            }
        });
    }

    public void addSprite(SpriteSpec ss) {
        if (pool == null) {
            return;
        }
        Sprite sprite = pool.acquire();

        sprite.setRenderer(ss.getRenderer());
        sprite.setSpec(ss);
        sprite.setCallback(ss.getListener());
        sprite.setWidth(ss.getWidth());
        sprite.setHeight(ss.getHeight());
        pendingSprites.add(sprite);

        // 视图尺寸已知时立即尝试入列；fillSlotsNow 只占用空闲的槽位
        if (viewWidth != 0) {
            fillSlotsNow();
        }
    }

    public void onEmpty(EmptyMarker marker) {

    }

    /**
     * Keeps the last match, which is the latest entered and so drawn on top; nothing happens when
     * no sprite contains the point or the match has no callback.
     */
    public void onTouch(float x, float y) {
        Sprite picked = null;
        for (Sprite s : activeSprites) {
            if (s.contains(x, y)) {
                picked = s;
            }
        }
        if (picked != null) {
            SpriteSpec.SpriteCallback cb = picked.getCallback();
            SpriteSpec ss = picked.getSpec();
            if (cb != null) {
                cb.onClick(ss);
            }
        }
    }

    public void draw(Canvas canvas) {
        clearCanvas(canvas);
        drawSprites(canvas, paint);
    }

    private void drawSprites(Canvas canvas, Paint p) {
        drawContext.setCanvas(canvas);
        // Queue order means later sprites paint over earlier ones where they overlap.
        for (Sprite s : activeSprites) {
            s.draw(drawContext, p);
        }
    }

    /**
     * Expires only once the right edge is more than 1000 pixels past the left edge, e.g. x -1200
     * with width 150 gives -1050.
     */
    private boolean isExpired(Sprite s) {
        return (s.getX() + s.getWidth() < -1000);
    }

    private void clearCanvas(Canvas canvas) {
        canvas.drawARGB(0, 255, 255, 255);
    }

    /**
     * Returns the first row that is empty or whose sprite has moved far enough left. With
     * viewWidth 900, x 500 and width 200, the check is 500+200+150 = 850 < 900, so the row is
     * free. A width of 0 counts as a third of the view width. Returns -1 while all rows are busy.
     */
    private int findFreeSlot() {
        for (int i = 0, c = slots.length; i < c; i++) {
            Sprite current = slots[i];
            if (current == null) {
                return i;
            }
            float w = current.getWidth();
            float x = current.getX();
            if (w == 0) {
                w = viewWidth / 3;
            }

            if ((x + w + SPACING) < viewWidth) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Uses a fixed 16 ms step per frame, not the real frame time, so on-screen speed follows the
     * frame rate. Expired sprites leave through the iterator, their row is freed and the object
     * goes back to the pool.
     */
    private void advanceSprites() {
        Iterator<Sprite> it = activeSprites.iterator();
        while (it.hasNext()) {
            Sprite current = it.next();
            current.advance(1 << 4, speed);
            if (isExpired(current)) {
                it.remove();
                releaseSlot(current);
                if (pool != null) {
                    pool.release(current);
                }

            }
        }
    }

    /**
     * Frame callback on the Choreographer of the thread that constructs it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class FrameLoop implements Choreographer.FrameCallback {
        private final Choreographer choreographer;

        FrameLoop() {
            this.choreographer = Choreographer.getInstance();
        }

        /**
         * Reposts itself while it is the current frameLoop; release() nulls it to stop the loop.
         */
        @Override
        public void doFrame(long l) {
            // Advancing first lets expired sprites free their rows before fillSlotsNow searches;
            // invalidate then requests a redraw.
            advanceSprites();
            fillSlotsNow();
            view.invalidate();
            if (frameLoop == this) {
                choreographer.postFrameCallback(this);
            }
        }
    }


    /**
     * Stores the size only; it neither recomputes speed nor starts the frame loop.
     */
    public void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * More waiting sprites shrink the divisor and speed scrolling up. With viewWidth 900, pending
     * 25 gives rowCount 10 - 2 = 8 and speed -3600/24 = -150. Pending 70 gives 3, which is raised
     * to 4, for speed -300. An empty queue gives 10, for speed -120.
     */
    private void updateSpeed() {
        int rowCount = ROW_LIMIT - pendingSprites.size() / 10;
        if (rowCount < MIN_ROWS) {
            rowCount = MIN_ROWS;
        }
        speed = (-1 * viewWidth * 4) / (rowCount * 3f);
    }

    /**
     * Clears only a row still holding this sprite; if a newer sprite has taken the row, nothing
     * changes.
     */
    private void releaseSlot(Sprite sprite) {
        for (int i = 0, c = slots.length; i < c; i++) {
            if (slots[i] == sprite) {
                slots[i] = null;
                return;
            }
        }
    }

    /**
     * Returns all active and pending sprites to the pool, empties every row and recomputes speed
     * for an empty queue; the frame loop keeps running.
     */
    public void reset() {
        if (activeSprites != null && pool != null) {
            Iterator<Sprite> iterator = activeSprites.iterator();
            while (iterator.hasNext()) {
                Sprite sprite = iterator.next();
                iterator.remove();
                releaseSlot(sprite);
                pool.release(sprite);
            }
            activeSprites.clear();
        }

        if (pendingSprites != null && pool != null) {
            Iterator<Sprite> iterator = pendingSprites.iterator();
            while (iterator.hasNext()) {
                Sprite sprite = iterator.next();
                iterator.remove();
                releaseSlot(sprite);
                pool.release(sprite);
            }
            pendingSprites.clear();
        }

        for (int i = 0; i < slots.length; i++) {
            slots[i] = null;
        }
        updateSpeed();
    }

    public void onSizeChanged(int w, int h) {
        // Always takes the new size; the frame loop is scheduled only when none is running.
        Logger2.log("Milo", "w = " + w + " h = " + h);
        this.viewHeight = h;
        this.viewWidth = w;
        updateSpeed();
        if (frameLoop == null) {
            scheduleFrame();
        }
    }

    private void scheduleFrame() {
        frameLoop = new FrameLoop();
        Choreographer.getInstance().postFrameCallback(frameLoop);
    }

    /**
     * Drops queued handler messages, unregisters the frame loop and clears the pool; sprites in
     * the queues and rows stay where they are.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (frameLoop != null) {
            Choreographer.getInstance().removeFrameCallback(frameLoop);
            frameLoop = null;
        }

        if (pool != null) {
            pool.clear();
        }
    }

    /**
     * Places at most one pending sprite per call, so a burst of addSprite calls drains one per
     * frame. The sprite starts at x = viewWidth and y = viewHeight / 3 * slot, e.g. height 600 and
     * slot 2 give y 400.
     */
    private void fillSlotsNow() {
        if (pendingSprites.isEmpty()) {
            return;
        }
        updateSpeed();
        int slot = findFreeSlot();
        if (slot >= 0) {
            Sprite sprite = pendingSprites.poll();
            sprite.setX(viewWidth);
            sprite.setY(viewHeight * 1f / MAX_SLOTS * slot);
            // Replaces any earlier occupant, which stays active and keeps moving but no longer
            // blocks the row.
            slots[slot] = sprite;
            activeSprites.add(sprite);
        }
    }
}
