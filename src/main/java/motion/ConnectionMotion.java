package motion;

import android.graphics.Canvas;

import animation.AnimElement;
import animation.AnimParameter;

/**
 * A thrown element (AnimElement.Builder.buildConnection): it starts at a point with a speed in pixels per frame,
 * gravity bends its path down, a bounded one bounces off the canvas's left and right edges, and once it has
 * fallen below the canvas its finish callback is told once.
 */
public class ConnectionMotion extends Motion {
    /** Pixels per frame that the downward speed gains on each frame. */
    public static final float GRAVITY = 2f;

    public float speedX;
    public float speedY;
    public boolean bounded;
    public MotionCallback onFinish;
    public boolean finished;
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
        params.x += speedX;
        params.y += speedY;
        speedY += GRAVITY;
        if (bounded && canvasWidth > 0) {
            if (params.x < 0) {
                params.x = 0;
                speedX = -speedX;
            } else if (params.x + itemWidth > canvasWidth) {
                params.x = canvasWidth - itemWidth;
                speedX = -speedX;
            }
        }
        if (!finished && canvasHeight > 0 && params.y > canvasHeight) {
            finished = true;
            if (onFinish != null) {
                onFinish.call();
            }
        }
    }

    @Override
    public void start(long fps) {
    }

    public static class Builder {
        public final AnimElement element;
        public float x;
        public float y;
        public boolean bounded;
        public float speedX;
        public float speedY;
        public MotionCallback onFinish;

        public Builder(AnimElement element) {
            this.element = element;
        }

        public Builder at(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder bounded(boolean bounded) {
            this.bounded = bounded;
            return this;
        }

        public Builder speedX(float speedX) {
            this.speedX = speedX;
            return this;
        }

        public Builder speedY(float speedY) {
            this.speedY = speedY;
            return this;
        }

        public Builder onFinish(MotionCallback onFinish) {
            this.onFinish = onFinish;
            return this;
        }

        /** Attaches the thrown path to the element. */
        public AnimElement build() {
            ConnectionMotion motion = new ConnectionMotion(x, y);
            motion.speedX = speedX;
            motion.speedY = speedY;
            motion.bounded = bounded;
            motion.onFinish = onFinish;
            return element.attach(motion);
        }
    }
}
