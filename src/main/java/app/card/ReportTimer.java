/*
 * Base class for a Handler-driven timer. schedule records the current second and posts this
 * runnable after a delay, run hands each firing to the subclass's tick, and cancel removes pending
 * posts. The handler and component are held weakly, so once the handler is collected, schedule and
 * cancel do nothing. PlayStatsReporter reposts itself from tick.
 */
package app.card;

import android.os.Handler;

import app.liveroom3.GiftItem2;
import app.util4.HandlerUtil;

import java.lang.ref.WeakReference;

/**
 *
 * 上报计时器，用于周期性地上报播放进度等数据.
 * 内部维护 handler 与 component 的弱引用.
 *
 */
public abstract class ReportTimer implements Runnable {

    public final WeakReference<Handler> handlerRef;
    public final WeakReference<GiftItem2> componentRef;

    /**
     * Seconds since the epoch, not milliseconds. Subclasses subtract it from the current second.
     */
    public long lastReportTime = 0L;

    public ReportTimer(Handler handler, GiftItem2 component) {
        this.handlerRef = new WeakReference<>(handler);
        this.componentRef = new WeakReference<>(component);
    }

    public void schedule(int delayMs) {
        lastReportTime = System.currentTimeMillis() / 1000L;
        Handler handler = handlerRef.get();
        if (handler != null) {
            HandlerUtil.postDelayedSafely(handler, this, delayMs);
        }
    }

    public void cancel() {
        Handler handler = handlerRef.get();
        if (handler != null) {
            // removeCallbacks removes every pending post of this runnable, so one call stops all
            // queued ticks.
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        tick();
    }

    public final Handler getHandler() {
        return handlerRef.get();
    }

    public final GiftItem2 getComponent() {
        return componentRef.get();
    }

    public abstract void tick();
}
