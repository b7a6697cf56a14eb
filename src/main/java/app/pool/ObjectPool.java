/*
 * Keeps up to maxSize released objects in an array used as a stack. acquire pops from it, or
 * creates a new object through the factory when it is empty. Every access goes through one lock.
 */
package app.pool;

public class ObjectPool<T> {
    private final Factory<T> factory;
    private final Object[] pool;
    private final Object lock = new Object();
    /**
     * Index of the top stored object; -1 means empty.
     */
    private volatile int size;

    public ObjectPool(int maxSize, Factory<T> factory) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be larger than 0.");
        }
        if (factory == null) {
            throw new IllegalArgumentException("The factory cannot be null.");
        }
        this.pool = new Object[maxSize];
        this.size = -1;
        this.factory = factory;
    }

    public T acquire() {
        T instance;
        synchronized (lock) {
            if (size < 0) {
                instance = factory.create();
            } else {
                instance = (T) pool[size--];
            }
        }
        return instance;
    }

    public void clear() {
        synchronized (lock) {
            for (int i = 0; i < pool.length; i++) {
                pool[i] = null;
            }
            size = -1;
        }
    }


    public boolean release(T instance) {
        synchronized (lock) {
            // With maxSize 2, releasing a and then b fills slots 0 and 1. A third release sees 1 +
            // 1 >= 2 and returns false, as does releasing an object already stored.
            if (size + 1 >= pool.length) {
                return false;
            }

            for (int i = 0; i <= size; i++) {
                if (pool[i] == instance) {
                    return false;
                }
            }

            pool[++size] = instance;
            return true;
        }
    }
}
