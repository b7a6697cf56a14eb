package motion;

import android.graphics.Canvas;

import animation.AnimElement;
import animation.AnimParameter;

/**
 * A thrown element's timeline (AnimElement.Builder.buildConnection): it leaves its start point with
 * the given speeds, in pixels a frame at 60 frames a second, falls under a constant gravity, and,
 * when bounded, bounces off the canvas's left and right edges. Once it has fallen below the canvas
 * it stops moving and tells its finish callback, once.
 */
public class ConnectionMotion extends Motion {
    /** The fall's gain in speed, pixels a frame for each frame at 60 frames a second. */
    public static final float GRAVITY = 3f;

    public float speedX;
    public float speedY;
    public boolean bounded;
    public MotionCallback finishCallback;
    public boolean finished;
    /** Frames at the view's rate to frames at 60 a second. */
    public float step = 1f;
    public float canvasWidth;
    public float canvasHeight;
    public float itemWidth;

    public ConnectionMotion(float x, float y) {
        super(new AnimParameter(x, y));
    }

    public static Builder create(AnimElement element) {
        return new Builder(element);
    }

    @Override
    public void prepare(Canvas canvas, float width, float height) {
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
        itemWidth = width;
    }

    @Override
    public void apply(AnimParameter params) {
        if (finished) {
            return;
        }
        params.x += speedX * step;
        params.y += speedY * step;
        speedY += GRAVITY * step;
        if (bounded) {
            if (params.x < 0) {
                params.x = 0;
                speedX = -speedX;
            } else if (params.x + itemWidth > canvasWidth) {
                params.x = Math.max(0, canvasWidth - itemWidth);
                speedX = -speedX;
            }
        }
        if (speedY > 0 && params.y > canvasHeight) {
            finished = true;
            if (finishCallback != null) {
                finishCallback.call();
            }
        }
    }

    @Override
    public void start(long fps) {
        step = fps > 0 ? 60f / fps : 1f;
    }

    public static class Builder {
        public final AnimElement element;
        public float x;
        public float y;
        public float speedX;
        public float speedY;
        public boolean bounded;
        public MotionCallback finishCallback;

        public Builder(AnimElement element) {
            this.element = element;
        }

        /** The start point, in pixels from the canvas's top left. */
        public Builder at(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        /** Bounces off the canvas's left and right edges rather than leaving them. */
        public Builder bounded(boolean bounded) {
            this.bounded = bounded;
            return this;
        }

        public Builder speedX(float speedX) {
            this.speedX = speedX;
            return this;
        }

        /** Negative is upwards. */
        public Builder speedY(float speedY) {
            this.speedY = speedY;
            return this;
        }

        public Builder onFinish(MotionCallback callback) {
            this.finishCallback = callback;
            return this;
        }

        /** Attaches the timeline to the element. */
        public AnimElement build() {
            ConnectionMotion motion = new ConnectionMotion(x, y);
            motion.speedX = speedX;
            motion.speedY = speedY;
            motion.bounded = bounded;
            motion.finishCallback = finishCallback;
            return element.attach(motion);
        }
    }
}
