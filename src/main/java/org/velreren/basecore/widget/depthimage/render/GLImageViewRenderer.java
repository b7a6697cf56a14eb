/*
 * Drives GLSurfaceView rendering of a DepthImage, with an optional placeholder Image drawn until
 * depth data is loaded. A two-bit state records whether the texture bitmap is loaded (1) and the
 * surface is sized (2). The depth texture is bound only on the call that completes both bits,
 * whichever of the bitmap, data or surface callbacks arrives last. Vertices are built from the
 * PixelCloudMaker when data loads and again when the surface size changes, and onSurfaceDestroyed
 * clears the state so the next surface binds again.
 */
package org.velreren.basecore.widget.depthimage.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Debug;
import android.widget.ImageView;

import app.log3.Logger2;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.velreren.basecore.widget.depthimage.utils.PixelCloudMaker;

/**
 * Render for image
 *
 * @hide
 */
public class GLImageViewRenderer implements GLSurfaceView.Renderer {
    private static final String LOG_TAG = "GLImageView";
    private RenderProgram renderProgram;// manage the render
    public DepthImage depthImage;
    private PixelCloudMaker cloudMaker;
    private boolean isDataloaded;
    private final static int SURFACE_VALID = 2;
    private final static int TEXTURE_BITMAP_LOADED = 1;

    private int mCurrentWidth;
    private int mCurrentHeight;
    /**
     * Holds the TEXTURE_BITMAP_LOADED and SURFACE_VALID bits; 3 means both are set.
     */
    private int texureState;
    public Image placeHolder;

    public GLImageViewRenderer(RenderProgram renderProgram,
                               DepthImage depthImage, PixelCloudMaker cloudMaker) {
        mCurrentWidth = 0;
        mCurrentHeight = 0;
        texureState = 0;
        this.renderProgram = renderProgram;
        this.depthImage = depthImage;
        this.cloudMaker = cloudMaker;
        // The null check runs after the fields are assigned, but it still stops construction with
        // IllegalArgumentException.
        if (renderProgram == null) {
            throw new IllegalArgumentException("program cannot be null");
        }
    }

    private void bindTexture() {
        // Binds the bitmap stored earlier by setOrigin, so a bitmap that arrived before the
        // surface is bound once the surface is ready; onTextureBind is reported even when there is
        // no bitmap.
        Bitmap pixelBitmap = cloudMaker.getOriginBitmap();
        if (pixelBitmap != null) {
            this.depthImage.bindTexture(pixelBitmap, false);
        }
        this.cloudMaker.onTextureBind();
    }

    /**
     * Adds a state bit; returns true once both the bitmap and the surface are ready.
     */
    private synchronized boolean setState(int change) {
        // Once both bits are set, further calls change nothing and return false; for example,
        // state 2 plus bit 1 becomes 3 and returns true, and a second setState(1) then returns
        // false.
        if (this.texureState != 3){ // prevent double bind texture;
            this.texureState = this.texureState | change;
            if (this.texureState == 3) {
                return true;
            }
        }

        return false;
    }

    public void onDataloaded() {
        isDataloaded = true;
        this.placeHolder = null;
        // Clearing bit 1 first lets new data rebind: from state 3 this drops to 2, and setState(1)
        // returns true again. If the surface is not ready yet, binding and the vertex build wait
        // for onSurfaceChanged.
        texureState = texureState & ~TEXTURE_BITMAP_LOADED;
        if (setState(TEXTURE_BITMAP_LOADED)) {
            bindTexture();
            long startTime = System.currentTimeMillis();
            long cpuTime = Debug.threadCpuTimeNanos();
            // data = true forces a rebuild even when the size is unchanged.
            this.depthImage.buildVertices(this.cloudMaker, this.mCurrentWidth, this.mCurrentHeight, true);
            startTime = System.currentTimeMillis() - startTime;
            cpuTime = Debug.threadCpuTimeNanos() - cpuTime;
            Logger2.debug("LTTLST", "build vertices time " + startTime + " " + this + " " + cpuTime);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long startTime = System.currentTimeMillis();
        long cpuTime = Debug.threadCpuTimeNanos();
        renderProgram.prepareRender();
        depthImage.render();
        // The placeholder is drawn only until depth data is loaded.
        if (!isDataloaded && placeHolder != null) {
            placeHolder.render();
        }
        startTime = System.currentTimeMillis() - startTime;
        cpuTime = Debug.threadCpuTimeNanos() - cpuTime;
        Logger2.debug("LTTLST", "onDrawFrame time " + startTime + "  " + cpuTime);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mCurrentWidth = width;
        mCurrentHeight = height;
        // Set the OpenGL viewport to fill the entire GLSurfaceView.
        GLES20.glViewport(0, 0, width, height);
        // Completing the state here binds a texture whose bitmap or data arrived before the
        // surface.
        if (setState(SURFACE_VALID)) {
            bindTexture();
        }
        if (isDataloaded){
            long startTime = System.currentTimeMillis();
            long cpuTime = Debug.threadCpuTimeNanos();
            // data = false, so DepthImage rebuilds only if the size differs from the last build.
            this.depthImage.buildVertices(this.cloudMaker, width, height, false);
            startTime = System.currentTimeMillis() - startTime;
            cpuTime = Debug.threadCpuTimeNanos() - cpuTime;
            Logger2.debug("LTTLST", "build vertices time " + startTime + " " + this + " " + cpuTime);
        } else {
            if (placeHolder != null){
                // Without data, the placeholder gets the new size instead, which can complete its
                // own state and bind its texture.
                placeHolder.onDimensionChange(width, height);
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Program setup runs here because it needs the GL thread and a live context, before any
        // frame is drawn.
        this.renderProgram.setup();
        if (placeHolder != null) {
            placeHolder.buildTexture();
        }

    }

    public void onSurfaceDestroyed() {
        if (placeHolder != null) {
            placeHolder.destroy();
        }
        if (depthImage != null) {
            depthImage.destroy();
        }
        // Cleared so that both bits are needed again before the texture is rebound on a new
        // surface.
        texureState = 0; // reset state
    }

    // placeholder images
    public void setPlaceHolderImage(Bitmap placeHolder, ImageView.ScaleType scaleType,
                                    boolean shouldRecycle) {
        this.placeHolder = new Image(renderProgram);
        this.placeHolder.setImage(placeHolder, scaleType, shouldRecycle);
    }

    public boolean updateRotation(double dx, double dy, int motionEventAction) {
        if (depthImage != null) {
            return depthImage.updateRotation(dx, dy, motionEventAction);
        } else {
            return false;
        }
    }

    /**
     * Stores the bitmap in cloudMaker first; if this call does not complete the state, the private
     * bindTexture binds it later when the surface becomes valid, and then without recycling it.
     */
    public void bindTexture(Bitmap bitmap, boolean shouldrecycle) {
        if (bitmap != null) {
            this.cloudMaker.setOrigin(bitmap);
            if (setState(TEXTURE_BITMAP_LOADED)) {
                depthImage.bindTexture(bitmap, shouldrecycle);
                this.cloudMaker.onTextureBind();
            }
        }
    }
    public int getCurrentHeight() {
        return mCurrentHeight;
    }

    public int getCurrentWidth() {
        return mCurrentWidth;
    }
}
