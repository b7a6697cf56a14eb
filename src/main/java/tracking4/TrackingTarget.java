/*
 * Empty target type, found by name and used to create sessions.
 */
package tracking4;

@SuppressWarnings({"JavadocReference", "unused"})
public interface TrackingTarget {
}
