package pools;

import androidx.core.util.Pools;

/**
 * A pool of at most maxSize released instances, safe across threads: acquire gives null when the
 * pool is empty, so callers make a new one. Hands on to androidx's SynchronizedPool.
 */
public class ObjectPool<T> extends Pools.SynchronizedPool<T> {

    public ObjectPool(int maxSize) {
        super(maxSize);
    }
}
