/*
 * Disposes by atomically swapping the held value to null and passing the old value once to
 * onDispose; a null value means disposed, so the constructor requires non-null.
 */
package app.disposable;

import java.util.concurrent.atomic.AtomicReference;

import validation.ObjectChecks;

public abstract class ReferenceDisposable<T> extends AtomicReference<T>
        implements Disposable {

    private static final long serialVersionUID = 6537757548749041217L;

    public ReferenceDisposable(T value) {
        super(ObjectChecks.requireNonNull(value, "value is null"));
    }

    public abstract void onDispose(T value);

    @Override
    public final void dispose() {

        if(get() != null) {
            // getAndSet lets only one of several racing callers see the value.
            T value = getAndSet(null);
            if(value != null) {
                onDispose(value);
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }

}
