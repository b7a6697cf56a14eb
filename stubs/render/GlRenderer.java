package render;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Stand-in for the camera effects renderer's base pass (a GL renderer, not rebuilt here): it keeps
 * the frame size and its own life cycle, hands the camera texture on unchanged and leaves the
 * pixel buffer as it is; it draws nothing.
 */
public class GlRenderer {

    public final Context context;
    public boolean initialized;
    public int frameWidth;
    public int frameHeight;

    public GlRenderer(Context context) {
        this.context = context;
    }

    public void init() {
        initialized = true;
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    /** The texture to go on with: the one given, as nothing is drawn. */
    public int renderToBuffer(int textureId, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer, ByteBuffer pixelBuffer) {
        return textureId;
    }

    public void finish() {
    }

    public void release() {
        initialized = false;
    }
}
