package app.reactive;

import app.disposable.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Runs tasks, at once or after a delay; the returned Disposable cancels a task that has not run.
 */
public abstract class Scheduler {
    public abstract Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit);

    public Disposable scheduleDirect(Runnable run) {
        return scheduleDirect(run, 0L, TimeUnit.NANOSECONDS);
    }
}
