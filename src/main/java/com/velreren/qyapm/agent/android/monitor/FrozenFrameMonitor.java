package com.velreren.qyapm.agent.android.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Choreographer;

import com.velreren.qyapm.agent.android.QyApm;

/**
 * Frozen frame monitor: while a page (activity) is in front, counts its frames and those that
 * took FROZEN_FRAME_MS or more, and adds them to the page's entry of a FrozenFrameTrace when the
 * page leaves.
 */
public class FrozenFrameMonitor implements Choreographer.FrameCallback, Application.ActivityLifecycleCallbacks {

    public static final long FROZEN_FRAME_MS = 700;

    private static final FrozenFrameMonitor instance = new FrozenFrameMonitor();

    private final FrozenFrameTrace trace = new FrozenFrameTrace();
    private Application application;
    private boolean counting = false;
    private long lastFrameNanos = 0;
    private long frames = 0;
    private long frozenFrames = 0;
    private long frozenTimeMs = 0;

    /** Needs QyApm.init's context; without it nothing starts. */
    public static synchronized void start() {
        Context context = QyApm.getContext();
        if (instance.application != null || context == null || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        instance.application = (Application) context.getApplicationContext();
        instance.application.registerActivityLifecycleCallbacks(instance);
    }

    public static synchronized void stop() {
        if (instance.application != null) {
            instance.application.unregisterActivityLifecycleCallbacks(instance);
            instance.application = null;
            instance.stopCounting();
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!counting) {
            return;
        }
        if (lastFrameNanos != 0) {
            long frameMs = (frameTimeNanos - lastFrameNanos) / 1000000;
            if (frameMs >= FROZEN_FRAME_MS) {
                frozenFrames++;
                frozenTimeMs += frameMs;
            }
        }
        lastFrameNanos = frameTimeNanos;
        frames++;
        Choreographer.getInstance().postFrameCallback(this);
    }

    private void stopCounting() {
        counting = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        trace.addAndActivePageTrace(activity.getClass().getName());
        frames = 0;
        frozenFrames = 0;
        frozenTimeMs = 0;
        lastFrameNanos = 0;
        if (!counting) {
            counting = true;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        stopCounting();
        trace.addFrameStatsAndLeave(activity.getClass().getName(), frozenFrames, frozenTimeMs, frames);
        trace.printDebug("frozen_frame_monitor");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
