// Stand-in for the video effect renderer (a GL renderer, not rebuilt): on the view's GL thread it
// makes the texture and surface that the video is decoded into and hands the surface to the
// listener; it draws nothing of its own.
package render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;
import android.view.View;

import com.iqiyi.ishow.mp4effect.texture.canvasgl.glview.texture.GLCanvasRenderer;

import filter.VideoFilter;

public class VideoRenderer implements GLCanvasRenderer {
    public final View view;
    public final SurfaceListener listener;
    public VideoFilter filter;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public int width;
    public int height;
    public boolean paused;

    public VideoRenderer(View view, SurfaceListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public void setFilter(VideoFilter filter) {
        this.filter = filter;
    }

    @Override
    public void createCanvas() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        surfaceTexture = new SurfaceTexture(textures[0]);
        surface = new Surface(surfaceTexture);
        listener.setSurface(surface);
    }

    @Override
    public void resizeCanvas(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void renderFrame() {
        if (!paused && surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
    }

    public void onPause() {
        paused = true;
    }
}
