/*
 * Empty final configuration class, passed to TrackingService.createTracker.
 */
package tracking4;

@SuppressWarnings("unused")
public final class TrackingConfig {

    public TrackingConfig() {
    }
}
