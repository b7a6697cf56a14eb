package app.disposable;

/**
 * A releasable resource; isDisposed reports whether dispose has taken effect.
 */
public interface Disposable {
    void dispose();
    boolean isDisposed();

}
