/*
 * Empty interface that TrackingService.createTracker takes as its source.
 */
package tracking4;

public interface SensorSource {
}
