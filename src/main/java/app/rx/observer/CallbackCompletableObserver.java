/*
 * Observer for a completion-only source that runs an action on completion and reports any error to
 * GlobalErrorHandler, wrapped in OnErrorNotImplementedException. The object is its own Disposable:
 * it holds the upstream reference, and either terminal event replaces that reference with
 * DISPOSED.
 */
package app.rx.observer;

import app.disposable.Disposable;
import exceptions.Exceptions;
import exceptions.OnErrorNotImplementedException;
import app.function.ThrowingConsumer;
import app.function.ThrowingRunnable;
import app.internal.DisposableHelper;
import plugins.GlobalErrorHandler;
import reactive.CompletionObserver;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackCompletableObserver extends AtomicReference<Disposable> implements CompletionObserver, Disposable, ThrowingConsumer<Throwable> {

    private static final long serialVersionUID = -4361286194466301354L;

    public final ThrowingConsumer<? super Throwable> errorConsumer;
    public final ThrowingRunnable completeAction;

    public CallbackCompletableObserver(ThrowingRunnable completeAction) {
        this.completeAction = completeAction;
        // The error handler is this object's own accept, so every onError ends in accept.
        this.errorConsumer = this;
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
    public void onComplete() {
        try {
            completeAction.run();
        } catch (Throwable ex) {
            // A failing action is handed to GlobalErrorHandler instead of being thrown back to the
            // source.
            Exceptions.throwIfFatal(ex);
            GlobalErrorHandler.onError(ex);
        }
        // Marked disposed after the callback whether or not it threw; lazySet swaps the reference
        // without calling dispose on the upstream.
        lazySet(DisposableHelper.DISPOSED);
    }

    @Override
    public void onError(Throwable e) {
        try {
            errorConsumer.accept(e);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            GlobalErrorHandler.onError(ex);
        }
        lazySet(DisposableHelper.DISPOSED);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The upstream is stored through setOnce so that dispose can reach it before a terminal
        // event.
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void accept(Throwable throwable) {
        GlobalErrorHandler.onError(new OnErrorNotImplementedException(throwable));
    }
}
