/*
 * Accumulates elapsed wall-clock time over nested start and pause calls and reports the total in
 * seconds on stop, shared through a lazily held singleton. nestCount counts open starts: the clock
 * starts on the first start and time is added only when the count returns to zero, so start,
 * start, pause, pause adds one interval.
 */
package norderel;

import app.analytics.AppTimeReporter;

public final class DurationTimer {
    public long lastResumeTime = 0;
    public int nestCount = 0;
    public long startTime = 0;
    public boolean stopped = false;
    public long totalDuration = 0;

    public static final class InstanceHolder {
        public static final DurationTimer instance = new DurationTimer();

        public static DurationTimer get() {
            return instance;
        }
    }

    /**
     * Leaves the timer stopped, so pause and stop do nothing until start is called again.
     */
    public final void reset() {
        this.stopped = true;
        this.totalDuration = 0;
        this.startTime = 0;
        this.lastResumeTime = 0;
        this.nestCount = 0;
    }

    public DurationTimer() {
    }

    public static DurationTimer getInstance() {
        return InstanceHolder.get();
    }

    public void start() {
        this.stopped = false;
        if (this.nestCount == 0) {
            this.startTime = System.currentTimeMillis();
        }
        this.nestCount++;
    }

    public void pause() {
        if (this.stopped) {
            return;
        }
        this.nestCount--;
        // Only the outermost pause adds the interval since the first start.
        if (this.nestCount == 0) {
            this.lastResumeTime = System.currentTimeMillis();
            this.totalDuration += this.lastResumeTime - this.startTime;
        }
    }

    public void stop() {
        if (this.stopped) {
            return;
        }
        // An open interval is closed before reporting; e.g. a total of 2500 ms is reported as
        // "2.5".
        if (this.nestCount > 0) {
            this.lastResumeTime = System.currentTimeMillis();
            this.totalDuration += this.lastResumeTime - this.startTime;
        }
        AppTimeReporter.reportAppConsumeTime(String.valueOf(((float) this.totalDuration) / 1000.0f));
        reset();
    }
}
