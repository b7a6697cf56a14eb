package t0;

/**
 * Stand-in for androidx.core's Pools.Pool under its shortened name: a() acquires an instance
 * (null when the pool is empty), release(T) gives one back.
 */
public interface com1<T> {

    T a();

    boolean release(T instance);
}
