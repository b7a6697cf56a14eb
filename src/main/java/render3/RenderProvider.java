/*
 * Supplies the GlRenderer that a rendering host should drive.
 */
package render3;

public interface RenderProvider {
    GlRenderer getRenderer();
}
