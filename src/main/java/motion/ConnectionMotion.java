package motion;

import android.graphics.Canvas;
import android.os.SystemClock;

import animation.AnimElement;
import animation.AnimParameter;

/**
 * The other timeline that an element's builder offers (AnimElement.Builder.buildConnection): a
 * thrown element. It starts at a point with a speed (pixels a frame, at 60 frames a second), falls
 * under a steady pull, and, when bounded, ends once it has left the canvas, telling its callback
 * once. Its clock starts at its first frame, so an element added to a running group starts fresh.
 */
public class ConnectionMotion extends Motion {

    private static final float FRAMES_PER_MS = 60f / 1000f;
    /** The pull, in pixels a frame, added to the vertical speed each frame. */
    private static final float GRAVITY = 2f;

    private final float startX;
    private final float startY;
    private final float speedX;
    private final float speedY;
    private final boolean bounded;
    private final MotionCallback onFinish;
    private long firstFrame = -1;
    private int canvasWidth;
    private int canvasHeight;
    private boolean finished;

    ConnectionMotion(Builder builder) {
        super(new AnimParameter(builder.x, builder.y));
        startX = builder.x;
        startY = builder.y;
        speedX = builder.speedX;
        speedY = builder.speedY;
        bounded = builder.bounded;
        onFinish = builder.onFinish;
    }

    public static Builder create(AnimElement element) {
        return new Builder(element);
    }

    @Override
    public void prepare(Canvas canvas, float width, float height) {
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
    }

    @Override
    public void apply(AnimParameter params) {
        long now = SystemClock.uptimeMillis();
        if (firstFrame < 0) {
            firstFrame = now;
        }
        float t = (now - firstFrame) * FRAMES_PER_MS;
        params.x = startX + speedX * t;
        params.y = startY + speedY * t + GRAVITY * t * t / 2;
        if (bounded && !finished && t > 0
                && (params.x < 0 || params.x > canvasWidth || params.y > canvasHeight)) {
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
        private float x;
        private float y;
        private float speedX;
        private float speedY;
        private boolean bounded;
        private MotionCallback onFinish;

        public Builder(AnimElement element) {
            this.element = element;
        }

        public Builder at(float x, float y) {
            this.x = x;
            this.y = y;
            return this;
        }

        /** Whether the element ends once it has left the canvas. */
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

        /** Attaches the thrown timeline to the element. */
        public AnimElement build() {
            return element.attach(new ConnectionMotion(this));
        }
    }
}
