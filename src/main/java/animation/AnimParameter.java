/*
 * Mutable set of transform values for one frame (position, alpha, scale, rotation) that
 * AnimElement passes from its Motion to its FrameRenderer.
 */
package animation;

public class AnimParameter {
    public float x;
    public float y;

    /**
     * Defaults are fully opaque (255), unscaled and unrotated, and the two-argument constructor
     * keeps them.
     */
    public int alpha = 255;
    public float scaleX = 1;
    public float scaleY = 1;
    public float rotation = 0;

    public AnimParameter(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public AnimParameter(float x, float y, int alpha, float scaleX, float scaleY, float rotation) {
        this.x = x;
        this.y = y;
        this.alpha = alpha;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
    }

    @Override
    public String toString() {
        return "AnimParameter{" +
                "x=" + x +
                ", y=" + y +
                ", alpha=" + alpha +
                ", scaleX=" + scaleX +
                ", scaleY=" + scaleY +
                ", rotation=" + rotation +
                '}';
    }
}
