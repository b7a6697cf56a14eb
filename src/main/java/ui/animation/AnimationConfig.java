package ui.animation;

import android.view.View;

import ui.effect.AnimationEffects;

/**
 * One move of a ring chart's arc (DecoView.addEvent): which series moves, to which value, and
 * after how long a delay.
 */
public class AnimationConfig {

    /** What an event does: a move animates a series to a new position; a show reveals views. */
    public enum AnimationEvent {
        EVENT_MOVE,
        EVENT_SHOW
    }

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

    /** The Builder makes moves, the only events that the ring charts add. */
    public AnimationEvent getEvent() {
        return AnimationEvent.EVENT_MOVE;
    }

    /** A move plays no drawing effect. */
    public AnimationEffects.EffectType getEffectType() {
        return null;
    }

    /** The views that fade with the event; a move links none. */
    public View[] getViews() {
        return null;
    }

    /** How long the linked views take to fade; with no views, nothing fades. */
    public long getDuration() {
        return 0;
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
