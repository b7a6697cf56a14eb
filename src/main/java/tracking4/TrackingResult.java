/*
 * Float-array source that declares no members of its own.
 */
package tracking4;

public interface TrackingResult extends FloatArraySource {
}
