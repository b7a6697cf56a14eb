package series;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * One arc of a ring chart (DecoView): its colours (a second colour makes the arc run from the
 * first to it), its range and starting value, whether it shows from the start, its line width,
 * how long it takes to move to a new value and with which interpolator, and the listeners told as
 * it moves.
 */
public class SeriesItem {

    /** Told while the arc moves: the value it is at and how far along the range that is (0-100). */
    public interface SeriesItemListener {
        void onAnimationProgress(float currentPosition, float currentPercentage);

        void onDisplayProgress(float currentPercentage);
    }

    private final int color;
    private final int secondaryColor;
    private final float minValue;
    private final float maxValue;
    private final float initialValue;
    private final boolean initialVisibility;
    private final float lineWidth;
    private final long spinDuration;
    private final Interpolator interpolator;
    private final List<SeriesItemListener> listeners = new ArrayList<>();

    private SeriesItem(Builder builder) {
        color = builder.color;
        secondaryColor = builder.secondaryColor;
        minValue = builder.minValue;
        maxValue = builder.maxValue;
        initialValue = builder.initialValue;
        initialVisibility = builder.initialVisibility;
        lineWidth = builder.lineWidth;
        spinDuration = builder.spinDuration;
        interpolator = builder.interpolator;
    }

    public void addListener(SeriesItemListener listener) {
        listeners.add(listener);
    }

    public List<SeriesItemListener> getListeners() {
        return listeners;
    }

    public int getColor() {
        return color;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getInitialValue() {
        return initialValue;
    }

    public boolean getInitialVisibility() {
        return initialVisibility;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public long getSpinDuration() {
        return spinDuration;
    }

    /** Null: the animator's own interpolator. */
    public Interpolator getInterpolator() {
        return interpolator;
    }

    public static class Builder {
        private final int color;
        private final int secondaryColor;
        private float minValue = 0f;
        private float maxValue = 100f;
        private float initialValue = 0f;
        private boolean initialVisibility = true;
        private float lineWidth = 30f;
        private long spinDuration = 5000L;
        private Interpolator interpolator;

        public Builder(int color) {
            this(color, color);
        }

        public Builder(int color, int secondaryColor) {
            this.color = color;
            this.secondaryColor = secondaryColor;
        }

        public Builder setRange(float minValue, float maxValue, float initialValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.initialValue = initialValue;
            return this;
        }

        public Builder setInitialVisibility(boolean initialVisibility) {
            this.initialVisibility = initialVisibility;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public Builder setSpinDuration(long spinDuration) {
            this.spinDuration = spinDuration;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
