package motion;

import animation.AnimElement;

/**
 * The other timeline that an element's builder offers (AnimElement.Builder.buildConnection); no
 * caller sets one up yet, so its builder holds only the element.
 */
public class ConnectionMotion {

    public static Builder create(AnimElement element) {
        return new Builder(element);
    }

    public static class Builder {
        public final AnimElement element;

        public Builder(AnimElement element) {
            this.element = element;
        }
    }
}
