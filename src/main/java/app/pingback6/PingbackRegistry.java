/*
 * Declares getOrCreate by string key for PingbackMarker subtypes, plus reset.
 */
package app.pingback6;

public interface PingbackRegistry<T extends PingbackMarker> {
    T getOrCreate(String what);

    void reset();
}
