package t0;

import androidx.core.util.Pools;

/**
 * Stand-in for androidx.core's Pools.SynchronizedPool under its shortened name; hands on to it
 * (release throws IllegalStateException when the instance is already in the pool).
 */
public class com3<T> implements com1<T> {

    private final Pools.SynchronizedPool<T> pool;

    public com3(int maxPoolSize) {
        pool = new Pools.SynchronizedPool<>(maxPoolSize);
    }

    @Override
    public T a() {
        return pool.acquire();
    }

    @Override
    public boolean release(T instance) {
        return pool.release(instance);
    }
}
