/*
 * Observer for a source that ends with either one success value or one error, and passes it to the
 * matching consumer. It holds the upstream itself and marks itself DISPOSED before invoking either
 * consumer, so isDisposed already returns true inside the callback. A failing success consumer is
 * reported to GlobalErrorHandler. A failing error consumer is combined with the original error in
 * a CompositeException.
 */
package app.rx.observer;

import app.disposable.Disposable;
import exceptions.CompositeException;
import exceptions.Exceptions;
import app.function.ThrowingConsumer;
import app.internal.DisposableHelper;
import plugins.GlobalErrorHandler;
import reactive.AddViewHolder;

import java.util.concurrent.atomic.AtomicReference;

public final class ConsumerMaybeObserver<T> extends AtomicReference<Disposable>
        implements AddViewHolder<T>, Disposable {

    private static final long serialVersionUID = -7012088219455310787L;

    public final ThrowingConsumer<? super T> onSuccessConsumer;
    public final ThrowingConsumer<? super Throwable> onErrorConsumer;

    public ConsumerMaybeObserver(ThrowingConsumer<? super T> onSuccessConsumer, ThrowingConsumer<? super Throwable> onErrorConsumer) {
        this.onSuccessConsumer = onSuccessConsumer;
        this.onErrorConsumer = onErrorConsumer;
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
    public void onError(Throwable t) {
        lazySet(DisposableHelper.DISPOSED);
        try {
            onErrorConsumer.accept(t);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            GlobalErrorHandler.onError(new CompositeException(t, ex));
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // setOnce keeps the upstream so that dispose before a terminal event can reach it.
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onSuccess(T value) {
        lazySet(DisposableHelper.DISPOSED);
        try {
            onSuccessConsumer.accept(value);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            GlobalErrorHandler.onError(ex);
        }
    }
}
