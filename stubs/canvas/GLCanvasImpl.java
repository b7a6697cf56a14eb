// Stand-in for the OpenGL canvas library's canvas (a GL renderer, not served and not rebuilt): it
// keeps the size, the frame's texture and its paused state, and draws nothing.
package canvas;

public class GLCanvasImpl implements GLCanvas {
    public int width;
    public int height;
    public int frameTextureId;
    public boolean paused;

    @Override
    public void resetState() {
        frameTextureId = 0;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void prepareFrame(int textureId) {
        frameTextureId = textureId;
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }
}
