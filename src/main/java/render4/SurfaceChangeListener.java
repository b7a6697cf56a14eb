/*
 * Callback that receives a surface's new width and height together.
 */
package render4;

public interface SurfaceChangeListener {
    void onSurfaceChanged(int width, int height);
}
