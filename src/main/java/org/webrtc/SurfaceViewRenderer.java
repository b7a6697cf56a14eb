/*
 * Wraps a SurfaceView passed in by the caller as a video sink, handing frames and most controls to
 * a SurfaceEglRenderer built at construction. Both this object and that renderer are registered as
 * callbacks on the view's holder, so surface lifecycle events reach each of them. init, run on the
 * main thread, sets up the renderer with an EGL config and drawer. The stats getters pass through
 * to the renderer and fall back to zeros or null. When the hardware scaler is on and frame and
 * layout sizes are known, updateSurfaceSize fits the surface buffer to the layout's aspect ratio;
 * otherwise the surface follows the layout.
 */
package org.webrtc;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class SurfaceViewRenderer implements SurfaceHolder.Callback, VideoSink {
    public static final String TAG = "SurfaceViewRenderer ";
    public final RendererCommon.VideoLayoutMeasure videoLayoutMeasure = new RendererCommon.VideoLayoutMeasure();
    public final SurfaceEglRenderer eglRenderer;
    public final String resourceName;
    public RendererCommon.RendererEvents rendererEvents;
    /**
     * Frame size after rotation; init resets both to 0, and while either is 0, updateSurfaceSize
     * leaves the surface sized from the layout.
     */
    public int rotatedFrameWidth;
    public int rotatedFrameHeight;
    /**
     * Set by setEnableHardwareScaler; fixed buffer sizing applies only while this is true.
     */
    public boolean enableFixedSize;
    /**
     * Last size passed to setFixedSize, or 0 while the surface follows the layout; it is compared
     * against so that repeat calls are skipped.
     */
    public int surfaceWidth;
    public int surfaceHeight;
    public final SurfaceView surfaceView;
    /**
     * Channel type from the second constructor; the first constructor leaves it 0. The value 1
     * selects the RGBA EGL config and a separate holder pixel format, and the value is also passed
     * to GlRectDrawer.
     */
    public int videoChannelType;

    public SurfaceViewRenderer(Context context, AttributeSet attrs, SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // surfaceView must be assigned before this call because getResourceName reads it.
        this.resourceName = this.getResourceName();
        this.eglRenderer = new SurfaceEglRenderer(this.resourceName);
        // Registering both callbacks lets surface events reach this object, for resizing, and the
        // EGL renderer.
        surfaceView.getHolder().addCallback(this);
        surfaceView.getHolder().addCallback(this.eglRenderer);
    }

    public SurfaceViewRenderer(Context context, SurfaceView surfaceView, int channelType) {
        this.surfaceView = surfaceView;
        this.resourceName = this.getResourceName();
        this.videoChannelType = channelType;
        Logging.d(TAG, ", videoChannelType: " + channelType);
        this.eglRenderer = new SurfaceEglRenderer(this.resourceName);
        surfaceView.getHolder().addCallback(this);
        surfaceView.getHolder().addCallback(this.eglRenderer);
        surfaceView.setVisibility(View.VISIBLE);
        if (this.videoChannelType == 1) {
            surfaceView.getHolder().setFormat(-3);
        }

    }

    /**
     * Uses the view's resource entry name as a log label; a view whose id has no entry gets an
     * empty name instead of an exception.
     */
    private String getResourceName() {
        try {
            return this.surfaceView.getResources().getResourceEntryName(this.surfaceView.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public void CleanRenderInterval() {
        if (eglRenderer != null) {
            eglRenderer.CleanRenderInterval();
        }
    }

    public void Start(boolean isAudioRes, RTCMode rtcMode) {
        this.eglRenderer.Start(isAudioRes, rtcMode);
    }

    public void Stop() {
        this.eglRenderer.Stop();
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        this.eglRenderer.addFrameListener(listener, scale);
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale, RendererCommon.GlDrawer drawerParam) {
        this.eglRenderer.addFrameListener(listener, scale, drawerParam);
    }

    public void clearImage() {
        this.eglRenderer.clearImage();
    }

    public void disableFpsReduction() {
        this.eglRenderer.disableFpsReduction();
    }

    public long getAverageRender() {
        if (this.eglRenderer != null) {
            return this.eglRenderer.getRenderTime();
        }
        return 0;
    }

    public int[] getRenderInterval() {
        if (eglRenderer != null) {
            return eglRenderer.getRenderInterval();
        }
        // Without a renderer, the interval arrays fall back to five zeros.
        return new int[]{0, 0, 0, 0, 0};
    }

    public int[] getRenderIntervalCount() {
        if (eglRenderer != null) {
            return eglRenderer.getRenderIntervalCount();
        }
        return new int[]{0, 0, 0, 0, 0};
    }


    public long getRenderJackDuration() {
        if (this.eglRenderer != null) {
            return this.eglRenderer.getRenderJankDuration();
        }
        return 0;
    }

    public int getRenderJankCount() {
        if (this.eglRenderer != null) {
            return this.eglRenderer.getJankCount();
        }
        return 0;
    }

    public Integer[] getRenderStat() {
        if (this.eglRenderer != null) {
            return this.eglRenderer.getRenderStat();
        }
        // Unlike the other getters, this fallback is null, so callers must check for it.
        return null;
    }

    public int getTotalDelayTime() {
        if (this.eglRenderer != null) {
            return this.eglRenderer.getAverageTotalDelayTime();
        }
        return 0;
    }

    /**
     * Picks defaults from the channel type: 1 gets the RGBA config and any other value the plain
     * one, each with a GlRectDrawer built for that type.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        if (this.videoChannelType == 1) {
            this.init(sharedContext, rendererEvents, EglBase.CONFIG_RGBA, new GlRectDrawer(this.videoChannelType));
        } else {
            this.init(sharedContext, rendererEvents, EglBase.CONFIG_PLAIN, new GlRectDrawer(this.videoChannelType));
        }

    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents, int[] configAttributes, RendererCommon.GlDrawer drawerParam) {
        // Must run on the main thread; rendererEvents is kept and the rotated frame size cleared
        // before the EGL renderer is set up.
        ThreadUtils.checkIsOnMainThread();
        this.rendererEvents = rendererEvents;
        this.rotatedFrameWidth = 0;
        this.rotatedFrameHeight = 0;
        this.eglRenderer.init(sharedContext, rendererEvents, configAttributes, drawerParam);
    }

    public void jankClear() {
        if (this.eglRenderer != null) {
            this.eglRenderer.jankClear();
        }

    }

    @Override
    public void onFrame(VideoFrame frame) {
        this.eglRenderer.onFrame(frame);
    }

    public void pauseVideo() {
        this.eglRenderer.pauseVideo();
    }

    public void release() {
        this.eglRenderer.release();
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        this.eglRenderer.removeFrameListener(listener);
    }

    public void resetLastFrameRenderTick() {
        if (this.eglRenderer != null) {
            this.eglRenderer.resetLastRenderTick();
        }
    }

    public void setEnableHardwareScaler(boolean enabled) {
        ThreadUtils.checkIsOnMainThread();
        // The change takes effect at once through updateSurfaceSize.
        this.enableFixedSize = enabled;
        this.updateSurfaceSize();
    }

    public void setFpsReduction(float fps) {
        this.eglRenderer.setFpsReduction(fps);
    }

    public void setMirror(boolean mirror) {
        this.eglRenderer.setMirror(mirror);
    }

    public void setRenderJankInterval(long value) {
        if (this.eglRenderer != null) {
            this.eglRenderer.setRenderJankInterval(value);
        }
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        ThreadUtils.checkIsOnMainThread();
        this.videoLayoutMeasure.setScalingType(scalingType);
    }

    public void setScalingType(RendererCommon.ScalingType scalingTypeMatchOrientation, RendererCommon.ScalingType scalingTypeMismatchOrientation) {
        ThreadUtils.checkIsOnMainThread();
        this.videoLayoutMeasure.setScalingType(scalingTypeMatchOrientation, scalingTypeMismatchOrientation);
    }

    private void logD(String string) {
        Logging.d("SurfaceViewRenderer ", this.resourceName + ": " + string);
    }

    private void postOrRun(Runnable r) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            r.run();
        } else {
            this.surfaceView.post(r);
        }

    }

    private void updateSurfaceSize() {
        ThreadUtils.checkIsOnMainThread();
        int desiredWidth;
        int desiredHeight;
        // Fixed sizing needs the scaler on and non-zero frame and layout sizes; a zero would make
        // an aspect ratio zero, infinite or NaN.
        if (this.enableFixedSize && this.rotatedFrameWidth != 0 && this.rotatedFrameHeight != 0 && this.surfaceView.getWidth() != 0 && this.surfaceView.getHeight() != 0) {
            float layoutAspectRatio = (float) this.surfaceView.getWidth() / (float) this.surfaceView.getHeight();
            float frameAspectRatio = (float) this.rotatedFrameWidth / (float) this.rotatedFrameHeight;
            // A frame wider than the layout keeps its height and narrows to the layout's aspect
            // ratio. Example: a 1080x1920 layout (0.5625) and a 1280x720 frame (1.78) give
            // 405x720, since 720 * 0.5625 = 405.
            if (frameAspectRatio > layoutAspectRatio) {
                desiredWidth = (int) ((float) this.rotatedFrameHeight * layoutAspectRatio);
                desiredHeight = this.rotatedFrameHeight;
            } else {
                // A frame no wider than the layout keeps its width and derives its height; for
                // example, a 720x1280 frame in a 1080x1080 layout gives 720x720.
                desiredWidth = this.rotatedFrameWidth;
                desiredHeight = (int) ((float) this.rotatedFrameWidth / layoutAspectRatio);
            }

            // Clamping to the view size keeps the buffer from exceeding the view; in the first
            // example, 405x720 stays as it is.
            int width = Math.min(this.surfaceView.getWidth(), desiredWidth);
            int height = Math.min(this.surfaceView.getHeight(), desiredHeight);
            this.logD("updateSurfaceSize. Layout size: " + this.surfaceView.getWidth() + "x" + this.surfaceView.getHeight() + ", frame size: " + this.rotatedFrameWidth + "x" + this.rotatedFrameHeight + ", requested surface size: " + width + "x" + height + ", old surface size: " + this.surfaceWidth + "x" + this.surfaceHeight);
            // setFixedSize is called only when the size really changes, so identical requests are
            // not repeated.
            if (width != this.surfaceWidth || height != this.surfaceHeight) {
                this.surfaceWidth = width;
                this.surfaceHeight = height;
                this.surfaceView.getHolder().setFixedSize(width, height);
            }
        } else {
            // Clearing the cache makes a later switch back to fixed sizing call setFixedSize even
            // when the numbers are the same.
            this.surfaceWidth = this.surfaceHeight = 0;
            this.surfaceView.getHolder().setSizeFromLayout();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        ThreadUtils.checkIsOnMainThread();
        // A new surface has no fixed size yet, so the cache is cleared before recomputing; this
        // forces setFixedSize to be applied again when fixed sizing is in effect.
        this.surfaceWidth = this.surfaceHeight = 0;
        this.logD("surfaceCreated");
        this.updateSurfaceSize();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


    public void setVideoScale(int scale) {
    }

}
