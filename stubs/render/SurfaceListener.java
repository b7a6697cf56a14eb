// Stand-in for the video effect renderer's callback (the renderer is not rebuilt): told the surface
// that the video is to be decoded into.
package render;

import android.view.Surface;

public interface SurfaceListener {
    void setSurface(Surface surface);
}
