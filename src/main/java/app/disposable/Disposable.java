package app.disposable;

/**
 * A releasable resource; isDisposed reports whether dispose has taken effect.
 */
public interface Disposable {
    void dispose();
    /** Each default hands on to the other: an implementor writes isDisposed() or b(). */
    default boolean isDisposed() {
        return b();
    }

    /** isDisposed() under the name that the rx callers use. */
    default boolean b() {
        return isDisposed();
    }
}
