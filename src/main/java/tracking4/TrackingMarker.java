/*
 * Float-array source that adds nothing beyond getFloatValues.
 */
package tracking4;

public interface TrackingMarker extends FloatArraySource {
}
