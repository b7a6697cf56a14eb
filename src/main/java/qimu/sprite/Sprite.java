/*
 * Holds the mutable position, size, renderer and click data of one moving item. The manager fills
 * it from a SpriteSpec and places it. Each frame it calls advance to move the sprite and draw to
 * render it through its Renderable at the sprite's own offset. Fields are volatile, so a write on
 * one thread is visible to a reader on another.
 */
package qimu.sprite;

import android.graphics.Paint;
import app.pool.Logger2;

public final class Sprite {

    private volatile Renderable renderer;
    private volatile float width = 0;
    private volatile float height = 0;
    private volatile SpriteSpec.SpriteCallback callback;
    private volatile SpriteSpec spec;
    private volatile float x;
    private volatile float y;

    /**
     * Points the shared context's offset at this sprite before rendering, so the renderer draws
     * relative to the sprite; the offset holds only until the next sprite draws.
     */
    public void draw(DrawContext context, Paint clearPaint) {
        context.setOffsetX(x);
        context.setOffsetY(y);
        renderer.draw(context, clearPaint);
        this.width = renderer.getLayer();
    }

    /**
     * dt is in milliseconds and speed in pixels per second, so dt 16 with speed -150 moves x by
     * -2.4; only x changes, and y stays in its row.
     */
    public void advance(long dt, float speed) {
        Logger2.log("Milo","before " + this + " x = " + x + " y = " + y);
        x += speed * (dt / 1000f);
        Logger2.log("Milo","after  " + this + " x = " + x + " y = " + y);
    }

    /**
     * Inclusive rectangle test; when width or height is 0, only points on that edge line match.
     */
    public boolean contains(float x, float y) {
        return this.x <= x && x <= this.x + width &&
                this.y <= y && y <= this.y + height;
    }

    public SpriteSpec getSpec() {
        return spec;
    }

    public SpriteSpec.SpriteCallback getCallback() {
        return callback;
    }

    public float getWidth() {
        return width;
    }

    public float getX() {
        return x;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setSpec(SpriteSpec spec) {
        this.spec = spec;
    }

    public void setCallback(SpriteSpec.SpriteCallback callback) {
        this.callback = callback;
    }

    public void setRenderer(Renderable renderable) {
        this.renderer = renderable;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
