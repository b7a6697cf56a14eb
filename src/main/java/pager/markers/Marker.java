/*
 * Empty marker interface in the pager package, declaring no methods.
 */
package pager.markers;

public interface Marker {
}
