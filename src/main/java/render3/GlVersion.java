/*
 * Lists the OpenGL ES versions a renderer can target: 2 or 3.
 */
package render3;

public enum GlVersion {
    OPENGL_ES_2,
    OPENGL_ES_3
}
