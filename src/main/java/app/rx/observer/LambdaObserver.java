/*
 * Observer that hands each stage of a stream, subscription, values, error and completion, to its
 * own supplied callback, and is its own Disposable holding the upstream. A terminal event sets the
 * state to DISPOSED before its callback runs. As a result at most one terminal callback runs and
 * later values are ignored. A failure in the subscribe or value callback disposes the upstream and
 * is routed into onError.
 */
package app.rx.observer;

import app.disposable.Disposable;
import exceptions.CompositeException;
import exceptions.Exceptions;
import app.function.ThrowingConsumer;
import app.function.ThrowingRunnable;
import app.internal.DisposableHelper;
import plugins.GlobalErrorHandler;
import reactive.ErrorCallback;

import java.util.concurrent.atomic.AtomicReference;

public final class LambdaObserver<T> extends AtomicReference<Disposable>
        implements ErrorCallback<T>, Disposable {

    private static final long serialVersionUID = -7251123623727029452L;

    public final ThrowingConsumer<? super T> onNextConsumer;
    public final ThrowingConsumer<? super Throwable> onErrorConsumer;
    public final ThrowingRunnable onCompleteAction;
    public final ThrowingConsumer<? super Disposable> onSubscribeConsumer;

    public LambdaObserver(ThrowingConsumer<? super T> onNextConsumer,
                          ThrowingConsumer<? super Throwable> onErrorConsumer,
                          ThrowingRunnable onCompleteConsumer,
                          ThrowingConsumer<? super Disposable> onSubscribeConsumer) {

        this.onNextConsumer = onNextConsumer;
        this.onErrorConsumer = onErrorConsumer;
        this.onCompleteAction = onCompleteConsumer;
        this.onSubscribeConsumer = onSubscribeConsumer;
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The subscribe callback runs only when setOnce accepts d.
        if (DisposableHelper.setOnce(this, d)) {

            try {
                onSubscribeConsumer.accept(this);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // d is disposed directly and the stored reference is left as it is, so isDisposed
                // is still false and the onError call below reaches onErrorConsumer.
                d.dispose();
                onError(ex);
            }
        }
    }

    @Override
    public void onNext(T value) {
        // Values that arrive after a terminal event or after dispose are dropped.
        if (!isDisposed()) {
            try {
                onNextConsumer.accept(value);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                get().dispose();
                // Same order as in onSubscribe: the upstream held in the reference is disposed
                // first, and onError, which still sees a live reference, then hands the failure to
                // onErrorConsumer.
                onError(ex);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);

            try {
                onErrorConsumer.accept(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // A failure in the error callback is combined with the original error and
                // reported, not thrown.
                GlobalErrorHandler.onError(new CompositeException(t, ex));
            }

        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);

            try {
                onCompleteAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                GlobalErrorHandler.onError(ex);
            }
        }
    }
}
