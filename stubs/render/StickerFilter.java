package render;

import android.content.Context;

/**
 * Stand-in for the camera effects' sticker filter (a GL filter read from a resource path, not
 * rebuilt here): it keeps its path, intensity, size and offset and its own life cycle, and draws
 * nothing.
 */
public class StickerFilter {

    public final Context context;
    public final String path;
    public float intensity;
    public float width;
    public float height;
    public int offsetX;
    public int offsetY;
    public boolean initialized;

    public StickerFilter(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void init() {
        initialized = true;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void draw(int textureId) {
    }

    public void release() {
        initialized = false;
    }
}
