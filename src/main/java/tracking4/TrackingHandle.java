/*
 * Session handle returned by createSession and passed back to release.
 */
package tracking4;

public interface TrackingHandle {
}
