// Stand-in for the OpenGL canvas library's canvas (a GL renderer, not served and not rebuilt):
// the members that the mp4 effect views call.
package canvas;

public interface GLCanvas {
    void resetState();

    void setSize(int width, int height);

    void prepareFrame(int textureId);

    void pause();
}
