package app.imageeffect;

/**
 * Where an overlay clip sits on the canvas: its left and top edge and its width and height, each
 * as a fraction of the canvas (0, 0, 1, 1 covers the whole canvas).
 */
public class OverlayRect {
    public float x;
    public float y;
    public float width;
    public float height;

    public OverlayRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
