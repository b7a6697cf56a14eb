package app.rx.observer;

import app.disposable.Disposable;
import exceptions.Exceptions;
import app.internal.DisposableHelper;
import plugins.GlobalErrorHandler;
import queue.ExtendedQueue;
import reactive.ErrorCallback;

/**
 * Base class for the actual operator implementations.
 *
 * @param <T> the upstream value type
 * @param <R> the downstream value type
 */
public abstract class BaseFuseableObserver<T, R> implements ErrorCallback<T>, ExtendedQueue<R> {
    public final ErrorCallback<? super R> downstream;
    public Disposable upstream;
    public ExtendedQueue<T> queueDisposable;

    /**
     * The fusion mode established with the upstream.
     */
    public int sourceMode;

    public boolean done;

    public BaseFuseableObserver(ErrorCallback<? super R> actual) {
        this.downstream = actual;
    }

    /**
     * Do something after onSubscribe and before the downstream receives a call.
     *
     * @return true if the downstream callback should be called
     */
    public boolean beforeDownstream() {
        return true;
    }

    /**
     * Called after the downstream has onSubscribe.
     */
    public void afterDownstream() {

    }

    /**
     * Handles the errors by calling dispose on the upstream and
     * onError on the downstream.
     *
     * @param t the Throwable to signal
     */
    public final void fail(Throwable t) {
        // Fatal errors are rethrown here, before anything is disposed.
        Exceptions.throwIfFatal(t);
        // Upstream is disposed before the error reaches the downstream, so no more values follow
        // it.
        upstream.dispose();
        onError(t);
    }

    /**
     * Tries to switch the upstream to fuseable mode and stores the negotiated
     * mode in the sourceMode field.
     *
     * @param mode the requested fusion mode
     * @return the accepted fusion mode
     */
    public final int requestFusion(int mode) {
        // Fusion is only possible when the upstream implemented ExtendedQueue; otherwise this
        // returns 0.
        ExtendedQueue<T> qs = queueDisposable;
        if (qs != null) {
            // Any request with bit 4 set is refused with 0. sourceMode keeps its previous value
            // when the upstream answers 0.
            if ((mode & 4) == 0) {
                int m = qs.countOf(mode);
                if (m != 0) {
                    sourceMode = m;
                }
                return m;
            }
        }
        return 0;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // Only the first valid upstream is stored.
        if (DisposableHelper.validate(upstream, d)) {
            upstream = d;
            if (d instanceof ExtendedQueue) {
                @SuppressWarnings("unchecked")
                ExtendedQueue<T> qs = (ExtendedQueue<T>) d;
                this.queueDisposable = qs;
            }

            // When beforeDownstream returns false, the downstream never gets onSubscribe and
            // afterDownstream is skipped.
            if (beforeDownstream()) {
                downstream.onSubscribe(this);

                afterDownstream();
            }
        }
    }

    @Override
    public void onComplete() {
        // done keeps terminal events to at most one; a late error goes to the global handler
        // instead.
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            GlobalErrorHandler.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    /**
     * This queue is only polled by the downstream, never offered to.
     */
    @Override
    public final boolean offer(R value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public boolean isEmpty() {
        // isEmpty and clear require a fused upstream, since queueDisposable is null otherwise.
        return queueDisposable.isEmpty();
    }

    @Override
    public void clear() {
        queueDisposable.clear();
    }
}
