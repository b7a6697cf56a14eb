/*
 * A Completable that completes once a delay has passed on a scheduler. Subscribing creates a
 * DelayObserver, gives it to the observer as its Disposable, then schedules it; when the scheduled
 * run fires it completes the downstream. The scheduled task's Disposable is kept inside the
 * DelayObserver, so disposing it reaches the pending run.
 */
package app.schedule;

import app.disposable.Disposable;
import app.internal.DisposableHelper;
import app.reactive.Completable;
import app.reactive.CompletableObserver;
import app.reactive.Scheduler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Completes after the given delay on the given scheduler.
 */
public final class DelayCompletable extends Completable {
    public final long delay;
    public final TimeUnit unit;
    public final Scheduler scheduler;

    public DelayCompletable(long delay, TimeUnit unit, Scheduler scheduler) {
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        DelayObserver obs = new DelayObserver(observer);
        // onSubscribe comes before scheduling so the downstream holds its Disposable before
        // completion can fire.
        observer.onSubscribe(obs);
        Disposable d = scheduler.scheduleDirect(obs, delay, unit);
        obs.setFuture(d);
    }

    /**
     * Extends AtomicReference so that the object itself holds the scheduled task's Disposable,
     * with no separate field.
     */
    public static final class DelayObserver extends AtomicReference<Disposable> implements Disposable, Runnable {


        private static final long serialVersionUID = 3167244060586201109L;

        public final CompletableObserver downstream;

        public DelayObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }



        /**
         * Stores the scheduled task in this reference through DisposableHelper, where dispose and
         * isDisposed read it.
         */
        public void setFuture(Disposable future) {
            DisposableHelper.replace(this, future);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        /**
         * run completes without checking isDisposed; stopping it depends on disposing the
         * scheduled task before it fires.
         */
        @Override
        public void run() {
            downstream.onComplete();
        }
    }
}
