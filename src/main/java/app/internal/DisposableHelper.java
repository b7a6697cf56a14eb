package app.internal;

import java.util.concurrent.atomic.AtomicReference;

import app.disposable.Disposable;

/**
 * The disposed marker and the atomic steps that keep a Disposable in an AtomicReference: once the
 * reference holds DISPOSED it stays so, and whatever is put in afterwards is disposed at once.
 */
public enum DisposableHelper implements Disposable {
    DISPOSED;

    public static boolean isDisposed(Disposable d) {
        return d == DISPOSED;
    }

    /**
     * Puts d in place of the current value without disposing that value. False (and d disposed)
     * when the reference was disposed already.
     */
    public static boolean replace(AtomicReference<Disposable> field, Disposable d) {
        for (;;) {
            Disposable current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                return true;
            }
        }
    }

    /**
     * Sets d only when the reference is still empty; otherwise d is disposed. False then.
     */
    public static boolean setOnce(AtomicReference<Disposable> field, Disposable d) {
        if (d == null) {
            throw new NullPointerException("d is null");
        }
        if (!field.compareAndSet(null, d)) {
            d.dispose();
            return false;
        }
        return true;
    }

    /**
     * Marks the reference disposed and disposes what it held. False when it was disposed already.
     */
    public static boolean dispose(AtomicReference<Disposable> field) {
        Disposable current = field.get();
        if (current != DISPOSED) {
            current = field.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Whether next may become the upstream: false (and next disposed) when one is set already.
     */
    public static boolean validate(Disposable current, Disposable next) {
        if (next == null) {
            throw new NullPointerException("next is null");
        }
        if (current != null) {
            next.dispose();
            return false;
        }
        return true;
    }

    @Override
    public void dispose() {
        // The marker itself holds nothing.
    }

    @Override
    public boolean isDisposed() {
        return true;
    }
}
