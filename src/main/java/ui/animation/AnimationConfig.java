package ui.animation;

/**
 * One move of a ring chart's arc (DecoView.addEvent): which series moves, to which value, and
 * after how long a delay.
 */
public class AnimationConfig {

    private final float endPosition;
    private final int index;
    private final long delay;

    private AnimationConfig(Builder builder) {
        endPosition = builder.endPosition;
        index = builder.index;
        delay = builder.delay;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public int getIndex() {
        return index;
    }

    public long getDelay() {
        return delay;
    }

    public static class Builder {
        private final float endPosition;
        private int index;
        private long delay;

        public Builder(float endPosition) {
            this.endPosition = endPosition;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public AnimationConfig build() {
            return new AnimationConfig(this);
        }
    }
}
