/*
 * Mutable pair of a long timestamp and a float value; set overwrites both and returns the same
 * instance so calls can be chained.
 */
package app.beauty;

public class Keyframe {
    public long timestamp = 0;
    public float value = 0.f;

    public Keyframe() {

    }

    public Keyframe set(long timestamp, float value) {
        this.timestamp = timestamp;
        this.value = value;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public float getValue() {
        return value;
    }
}
