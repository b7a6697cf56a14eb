package app.disposable;

/**
 * A releasable resource; isDisposed reports whether dispose has taken effect.
 */
public interface Disposable {
    void dispose();
    boolean isDisposed();

    /** isDisposed() under the name that the rx callers use. */
    default boolean b() {
        return isDisposed();
    }
}
