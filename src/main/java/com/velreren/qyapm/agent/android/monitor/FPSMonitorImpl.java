package com.velreren.qyapm.agent.android.monitor;

import android.view.Choreographer;

import com.velreren.qyapm.agent.android.logging.AgentLog;

/**
 * Counts the frames drawn while LooperMonitor sees the UI refreshing (a scroll or an animation)
 * and logs the frame rate of each refresh.
 */
class FPSMonitorImpl implements Choreographer.FrameCallback {

    private static final FPSMonitorImpl instance = new FPSMonitorImpl();

    private boolean counting = false;
    private long firstFrameNanos = 0;
    private long lastFrameNanos = 0;
    private int frameCount = 0;

    public static FPSMonitorImpl getInstance() {
        return instance;
    }

    /** LooperMonitor calls it on the main thread. */
    public void onRefreshStart() {
        counting = true;
        frameCount = 0;
        firstFrameNanos = 0;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void onRefreshStop() {
        counting = false;
        Choreographer.getInstance().removeFrameCallback(this);
        long durationNanos = lastFrameNanos - firstFrameNanos;
        if (frameCount > 1 && durationNanos > 0) {
            // frameCount frames span frameCount - 1 intervals.
            long fps = (frameCount - 1) * 1000000000L / durationNanos;
            AgentLog.debug(String.format("[fps_monitor]: %d fps over %d ms", fps, durationNanos / 1000000));
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!counting) {
            return;
        }
        if (firstFrameNanos == 0) {
            firstFrameNanos = frameTimeNanos;
        }
        lastFrameNanos = frameTimeNanos;
        frameCount++;
        Choreographer.getInstance().postFrameCallback(this);
    }
}
