/*
 * Moves the subscription to a source Completable onto a scheduler. The observer receives a
 * SubscribeOnObserver as its Disposable at once; the scheduler later runs it, which subscribes the
 * source with that same object. Signals from the source pass straight to the downstream on
 * whatever thread the source uses. Two disposables are tracked: the AtomicReference itself holds
 * the source's upstream Disposable, and task holds the scheduled run, and dispose releases both.
 */
package app.schedule;

import app.disposable.Disposable;
import app.internal.DisposableHelper;
import app.internal.SequentialDisposable;
import app.reactive.Completable;
import app.reactive.CompletableObserver;
import app.reactive.CompletableSource;
import app.reactive.Scheduler;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes to the source on the given scheduler.
 */
public final class SubscribeOnCompletable extends Completable {

    public final CompletableSource source;
    public final Scheduler scheduler;

    public SubscribeOnCompletable(CompletableSource source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        final SubscribeOnObserver parent = new SubscribeOnObserver(observer, source);
        // onSubscribe comes before scheduling so the downstream can dispose before the source is
        // ever subscribed.
        observer.onSubscribe(parent);

        Disposable task = scheduler.scheduleDirect(parent);

        // The task is recorded only after scheduleDirect returns, so the run may already have
        // started by then.
        parent.task.replace(task);
    }

    /**
     * Acts both as the downstream's Disposable and as the observer handed to the source.
     */
    public static final class SubscribeOnObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable, Runnable {

        private static final long serialVersionUID = 7000911171163930287L;

        public final CompletableObserver downstream;
        public final CompletableSource source;
        public final SequentialDisposable task;

        public SubscribeOnObserver(CompletableObserver downstream, CompletableSource source) {
            this.downstream = downstream;
            this.source = source;
            this.task = new SequentialDisposable();
        }

        @Override
        public void dispose() {
            // Disposes both the source subscription and the scheduled task, covering disposal both
            // before and after run has subscribed the source.
            DisposableHelper.dispose(this);
            task.dispose();
        }

        @Override
        public void onSubscribe(Disposable d) {
           // The source's Disposable goes into this object's own reference, which isDisposed and
           // dispose read.
           DisposableHelper.setOnce(this, d);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onComplete() {
            // Completion and errors are forwarded without checking isDisposed.
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void run() {
            // Runs on the scheduler, so the source is subscribed on its thread.
            source.subscribe(this);
        }
    }
}
