package app.internal;

import app.disposable.Disposable;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A container of one Disposable that is swapped atomically: replace puts in the next one without
 * disposing the old one, and once disposed every later one is disposed on arrival.
 */
public final class SequentialDisposable extends AtomicReference<Disposable> implements Disposable {

    private static final long serialVersionUID = -754898800686245608L;

    public SequentialDisposable() {
    }

    public SequentialDisposable(Disposable initial) {
        lazySet(initial);
    }

    public boolean replace(Disposable next) {
        return DisposableHelper.replace(this, next);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.isDisposed(get());
    }
}
