/*
 * Stand-in for the EGL renderer of the WebRTC engine's fork (org.webrtc here; no registry serves
 * it). The renderer is not rebuilt: it keeps its settings and listeners, counts the frames that it
 * is handed, tells its events of the first one, and draws nothing, so its render statistics stay 0.
 */
package org.webrtc;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class EglRenderer implements VideoSink {

    /** Gets a copy of a rendered frame, scaled; none is made here as nothing is drawn. */
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    public final String name;
    public final List<FrameListener> frameListeners = new ArrayList<>();
    public RendererCommon.RendererEvents rendererEvents;
    public EglBase eglBase;
    public RendererCommon.GlDrawer drawer;
    public boolean mirror;
    public float fpsReduction = Float.POSITIVE_INFINITY;
    public long renderJankInterval;
    public long framesReceived;
    public boolean paused;

    public EglRenderer(String name) {
        this.name = name;
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents, int[] configAttributes,
                     RendererCommon.GlDrawer drawer) {
        this.rendererEvents = rendererEvents;
        this.drawer = drawer;
        this.eglBase = EglBase.create(sharedContext, configAttributes);
        this.framesReceived = 0;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (paused) {
            return;
        }
        framesReceived++;
        if (framesReceived == 1 && rendererEvents != null) {
            rendererEvents.onFirstFrameRendered(name);
        }
    }

    public void addFrameListener(FrameListener listener, float scale) {
        frameListeners.add(listener);
    }

    public void addFrameListener(FrameListener listener, float scale, RendererCommon.GlDrawer drawer) {
        frameListeners.add(listener);
    }

    public void removeFrameListener(FrameListener listener) {
        frameListeners.remove(listener);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setFpsReduction(float fps) {
        this.fpsReduction = fps;
    }

    public void disableFpsReduction() {
        setFpsReduction(Float.POSITIVE_INFINITY);
    }

    public void pauseVideo() {
        paused = true;
    }

    public void clearImage() {
    }

    public void release() {
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
        frameListeners.clear();
    }
}
