package app.pool;

/**
 * ObjectPool calls create while holding its lock, so a slow create holds up every acquire and
 * release.
 */
public interface Factory<T> {
    /**
     * Create a new instance.
     */
    T create();
}
