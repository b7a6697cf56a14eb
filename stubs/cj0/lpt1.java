package cj0;

import java.util.concurrent.TimeUnit;

import app.disposable.Disposable;

/**
 * Stand-in for RxJava's Scheduler under its shortened name: it is an io.reactivex.Scheduler whose
 * worker and direct scheduling go by the names that the project's schedulers override (a() makes
 * the worker, c(...) schedules directly, a worker's d(...) schedules on it).
 */
public abstract class lpt1 extends io.reactivex.Scheduler {

    /** createWorker */
    public abstract nul a();

    /** scheduleDirect */
    public Disposable c(Runnable run, long delay, TimeUnit unit) {
        return com5.app(super.scheduleDirect(run, delay, unit));
    }

    @Override
    public Worker createWorker() {
        return a();
    }

    @Override
    public io.reactivex.disposables.Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        return com5.rx(c(run, delay, unit));
    }

    /**
     * Stand-in for Scheduler.Worker: d(...) schedules, b() tells whether it is disposed.
     */
    public abstract static class nul extends Worker implements Disposable {

        /** schedule */
        public abstract Disposable d(Runnable run, long delay, TimeUnit unit);

        @Override
        public io.reactivex.disposables.Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            return com5.rx(d(run, delay, unit));
        }

        @Override
        public boolean isDisposed() {
            return b();
        }

        @Override
        public abstract boolean b();
    }
}
