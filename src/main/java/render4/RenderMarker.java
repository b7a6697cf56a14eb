/*
 * Marker type with no methods; SurfaceRenderBinding implements it.
 */
package render4;

public interface RenderMarker {
}
