/*
 * Stand-in for the surface renderer of the WebRTC engine's fork (org.webrtc here; no registry
 * serves it): an EglRenderer that follows its view's surface and a play session's start and stop.
 * Nothing is drawn, so its render timings, jank and delay statistics stay 0.
 */
package org.webrtc;

import android.view.SurfaceHolder;

public class SurfaceEglRenderer extends EglRenderer implements SurfaceHolder.Callback {

    private static final int INTERVAL_BUCKETS = 5;

    public boolean started;
    public boolean audioRes;
    public RTCMode rtcMode;
    public boolean hasSurface;

    public SurfaceEglRenderer(String name) {
        super(name);
    }

    public void Start(boolean isAudioRes, RTCMode rtcMode) {
        this.started = true;
        this.audioRes = isAudioRes;
        this.rtcMode = rtcMode;
        this.paused = false;
        this.framesReceived = 0;
    }

    public void Stop() {
        started = false;
    }

    public void CleanRenderInterval() {
    }

    public void jankClear() {
    }

    public void resetLastRenderTick() {
    }

    public void setRenderJankInterval(long value) {
        renderJankInterval = value;
    }

    public long getRenderTime() {
        return 0;
    }

    public int[] getRenderInterval() {
        return new int[INTERVAL_BUCKETS];
    }

    public int[] getRenderIntervalCount() {
        return new int[INTERVAL_BUCKETS];
    }

    public long getRenderJankDuration() {
        return 0;
    }

    public int getJankCount() {
        return 0;
    }

    /** Four groups of five render figures, as the player's pingback reads them. */
    public Integer[] getRenderStat() {
        Integer[] stat = new Integer[INTERVAL_BUCKETS * 4];
        java.util.Arrays.fill(stat, 0);
        return stat;
    }

    public int getAverageTotalDelayTime() {
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
