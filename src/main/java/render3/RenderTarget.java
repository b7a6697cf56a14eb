/*
 * Selects whether rendering goes to the screen or into a texture.
 */
package render3;

public enum RenderTarget {
    SCREEN,
    TEXTURE
}
