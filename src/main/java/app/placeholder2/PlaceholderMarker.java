/*
 * Marker interface with no methods, so implementing it requires nothing.
 */
package app.placeholder2;

public interface PlaceholderMarker {
}
