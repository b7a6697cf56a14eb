/*
 * Runs collect repeatedly on the loop handler thread. start posts the first run after the config's
 * warning threshold, and each run reposts itself every intervalMillis while running stays true.
 * setConfig must be called before start.
 */
package app.monitor2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  定时任务
 */
public abstract class PeriodicTask {

    private AtomicBoolean running = new AtomicBoolean(false);
    private MonitorConfig config = null;
    private long intervalMillis;
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            collect();
            // The flag check keeps a run that is already in progress from reposting after stop.
            if (PeriodicTask.this.running.get()) Handlers.getLoopHandler().postDelayed(task, intervalMillis);
        }
    };

    protected abstract void collect();

    public PeriodicTask(long interval) {
        // An interval of 0 means 300 ms.
        this.intervalMillis = 0L == interval ? 300L : interval;
    }

    public void start() {
        // Start does nothing without an enabled config; stop still ends a running chain.
        if (this.config == null || !this.config.isEnabled()) return;
        if (running.get()) return;
        running.set(true);
        // Clearing any pending run before posting keeps a single chain of runs.
        Handlers.getLoopHandler().removeCallbacks(task);
        Handlers.getLoopHandler().postDelayed(task, this.config.getWarnThreshold());
    }

    public void stop() {
        if (!running.get()) return;
        running.set(false);
        Handlers.getLoopHandler().removeCallbacks(task);
    }

    protected void setConfig(MonitorConfig config) {
        this.config = config;
    }


}
