/*
 * Keeps a duplicate-free ArrayList in which every method shown here synchronizes on the list
 * object, so calls from different threads run one at a time, while subclasses fix the element
 * type.
 */
package app.collection;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持绑定子类泛型的安全列表
 */
public abstract class ThreadSafeList<T> {
    public ArrayList<T> items = new ArrayList<>();

    public synchronized void add(T item) {
        // Duplicates are found with equals, which means a linear scan on each call.
        if (items.contains(item)) return;
        items.add(item);
    }

    public synchronized void addAll(List<T> list) {
        if (list == null) return;
        for (T item : list) {
            // Checking against items as it grows also drops repeats inside the incoming list.
            if (!items.contains(item)) {
                items.add(item);
            }
        }
    }

    public synchronized void clear() {
        items.clear();
    }

    public synchronized void remove(T item) {
        items.remove(item);
    }

    public synchronized T get(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index < 0 || index >= items.size()) {
            return null;
        }
        try {
            return items.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized List<T> snapshot() {
        // The copy lets callers iterate without holding the lock.
        return new ArrayList<>(items);
    }

    public synchronized int size() {
        return items.size();
    }
}
