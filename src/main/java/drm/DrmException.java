/*
 * A final checked exception type that adds no state of its own.
 */
package drm;

public final class DrmException extends Exception {}
