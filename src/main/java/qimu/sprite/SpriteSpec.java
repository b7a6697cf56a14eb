/*
 * Describes a sprite to create: a renderer fixed at construction, plus width, height and click
 * callback set together by set. SpriteManager.addSprite copies these into a pooled Sprite, and
 * onTouch hands the spec back to the callback.
 */
package qimu.sprite;

public class SpriteSpec {
    private volatile float width;
    private volatile float height;
    private volatile SpriteCallback listener;
    private volatile Renderable renderer;

    public SpriteSpec(Renderable renderer) {
        this.renderer = renderer;
    }

    public void set(float width,
                    float height,
                    SpriteCallback cb) {
        this.width = width;
        this.height = height;
        this.listener = cb;
    }

    public interface SpriteCallback {
        void onClick(SpriteSpec ss);
    }

    public float getHeight() {
        return height;
    }

    public SpriteCallback getListener() {
        return listener;
    }

    public Renderable getRenderer() {
        return renderer;
    }

    public float getWidth() {
        return width;
    }
}
