/*
 * Repeats onTick at a jittered interval through an Android Handler. start picks either the
 * main-thread handler or the DelayedSender one, then runs or posts the first tick, and each tick
 * schedules the next. Off the main thread, run wraps the tick in a UiTask posted asynchronously.
 * The pending flag decides whether the next tick is scheduled before or after onTick runs, while
 * maxCount, stopped and a non-positive jitter end the chain.
 */
package parallel.task;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import callback.TaskListener;

/**
 * PeriodicTask                          <br/>
 * Interval based timer that calls {@link #onTick(int)} on every tick, either on the
 * main thread or through a background task.
 */
abstract public class PeriodicTask implements Runnable,
        TaskListener {
    public String taskName;

    public int interval;

    public int maxCount;

    public int initialDelay;

    public int count;

    public Handler handler;

    public boolean onUiThread;

    /**
     * When true, tick schedules the next run before calling onTick. setInterval clears it, so
     * scheduling then happens after onTick.
     */
    public boolean pending;

    public volatile boolean stopped;

    public long nextRunTime;

    public PeriodicTask(String taskName) {
        super();
        this.taskName = taskName;
    }

    /**
     * Always forces the background handler, so a caller who wants the main thread must set
     * onUiThread and call start directly.
     */
    public void startDelayed(int initialDelay) {
        onUiThread = false;
        this.initialDelay = initialDelay;
        start();
    }

    public final void start() {
        if (onUiThread) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            handler = DelayedSender.getHandler();
        }

        if (interval == 0) {
            throw new IllegalStateException("interval mast be given");
        }

        int jitter = computeJitter(0, interval);

        if (initialDelay == 0) {
            nextRunTime = SystemClock.uptimeMillis() + jitter;
            run();
        } else {
            nextRunTime = SystemClock.uptimeMillis() + initialDelay
                    + jitter;
            handler.postDelayed(this, initialDelay);
        }
    }

    public final void tick() {
        if (handler != null) {
            // Removing queued runs first keeps an early or repeated tick from leaving two runs
            // scheduled.
            handler.removeCallbacks(this);
        }

        count++;

        // Only one of the two postNext calls acts: the one whose argument matches pending.
        postNext(true);

        notifyTick();

        postNext(false);
    }

    /**
     * Sets the interval and clears the pending flag.
     */
    public PeriodicTask setInterval(int interval) {
        this.interval = interval;
        pending = false;
        return this;
    }

    public abstract int computeJitter(int tick, int interval);

    public final void postNext(boolean pend) {
        if (pending != pend) {
            return;
        }

        // maxCount 0 means no limit. With maxCount 3, the third tick raises count to 3 and nothing
        // more is scheduled.
        if (maxCount != 0 && count >= maxCount) {
            return;
        }

        int jitter = computeJitter(count, interval);

        // A jitter of 0 or less, or a set stopped flag, ends the chain without posting.
        if (handler != null && !stopped && jitter > 0) {
            if (pend && onUiThread) {
                // Fixed rate: post at the scheduled time, or right away if it has already passed
                long now = SystemClock.uptimeMillis();
                if (nextRunTime > now) {
                    handler.postAtTime(this, nextRunTime);
                } else {
                    handler.post(this);
                }

                nextRunTime += jitter;
            } else {
                handler.postDelayed(this, jitter);
            }
        }
    }

    @Override
    public void run() {
        if (onUiThread) {
            tick();
        } else {
            new UiTask(taskName) {
                @Override
                public void doTask() {
                    runTickOf(PeriodicTask.this);
                }
            }.postAsync();
        }
    }

    public static void runTickOf(PeriodicTask task) {
        task.tick();
    }

    public void notifyTick() {
        // count was raised before this call, so the first tick reports 0.
        onTick(getCount() - 1);
    }

    public int getCount() {
        return count;
    }

    abstract public void onTick(int tick);

}
