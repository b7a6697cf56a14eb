package motion;

import animation.AnimElement;
import animation.AnimParameter;

/** A timeline that keeps its element still at the origin, unscaled and opaque (a group's own). */
public class NullMotion extends Motion {

    public NullMotion() {
        super(new AnimParameter(0, 0));
    }

    public static Builder create(AnimElement element) {
        return new Builder(element);
    }

    @Override
    public void apply(AnimParameter params) {
    }

    @Override
    public void start(long fps) {
    }

    public static class Builder {
        public final AnimElement element;

        public Builder(AnimElement element) {
            this.element = element;
        }

        /** Attaches the still timeline to the element. */
        public AnimElement build() {
            return element.attach(new NullMotion());
        }
    }
}
