package app.pool;

/**
 * A pool of reusable instances: acquire hands one out, release takes one back.
 */
public abstract class BasePlugin<T> {

    /** An instance from the pool, or null when the pool is empty. */
    public abstract T acquire();

    /**
     * Returns false when the pool is full. Throws IllegalStateException when the instance is
     * already in the pool.
     */
    public abstract boolean release(T instance);
}
