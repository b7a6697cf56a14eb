/*
 * Declares the GL surface callbacks a renderer implements, plus resume, pause and release hooks
 * for its lifecycle.
 */
package render3;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface GlRenderer {
    void onSurfaceCreated(GL10 gl, EGLConfig config);

    void onSurfaceChanged(GL10 gl, int width, int height);

    void onDrawFrame(GL10 gl);

    void onResume();

    void onPause();

    void onRelease();
}
