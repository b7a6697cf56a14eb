/*
 * Empty observer type passed to TrackingService.createSession.
 */
package tracking4;

public interface TrackingObserver {
}
