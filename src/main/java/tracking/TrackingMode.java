/*
 * Lists four tracking modes: image, object, instant and geo.
 */
package tracking;

public enum TrackingMode {
    IMAGE_TRACKING,
    OBJECT_TRACKING,
    INSTANT_TRACKING,
    GEO;

    TrackingMode() {
    }

}
