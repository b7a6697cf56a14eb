package app.pool;

/**
 * A pool that keeps at most capacity released instances; an empty pool answers null, and the
 * caller makes a new instance.
 */
public class AppConfigManager<T> extends BasePlugin<T> {
    private final Object[] items;
    private int size;

    public AppConfigManager(int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("The max pool size must be larger than 0.");
        }
        this.items = new Object[capacity];
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized T acquire() {
        if (size == 0) {
            return null;
        }
        T instance = (T) items[--size];
        items[size] = null;
        return instance;
    }

    @Override
    public synchronized boolean release(T instance) {
        for (int i = 0; i < size; i++) {
            if (items[i] == instance) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        if (size == items.length) {
            return false;
        }
        items[size++] = instance;
        return true;
    }
}
