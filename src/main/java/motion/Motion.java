package motion;

import android.graphics.Canvas;

import animation.AnimParameter;

/**
 * The timeline of an animation element (AnimElement.attach): it owns the element's parameters and
 * moves them on each frame. start gets the frame rate of the view that the element is added to.
 */
public abstract class Motion {
    public final AnimParameter parameter;

    protected Motion(AnimParameter parameter) {
        this.parameter = parameter;
    }

    public AnimParameter getParameter() {
        return parameter;
    }

    /** Called before each frame with the canvas and the size of the element's renderer. */
    public void prepare(Canvas canvas, float width, float height) {
    }

    /** Writes this frame's position, alpha, scale and rotation into params. */
    public abstract void apply(AnimParameter params);

    public abstract void start(long fps);
}
