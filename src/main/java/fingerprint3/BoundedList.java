package fingerprint3;

import java.util.LinkedList;

/**
 * A list that keeps only the last capacity entries: adding to a full list drops the oldest.
 */
public class BoundedList<T> extends LinkedList<T> {
    public final int capacity;

    public BoundedList(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(T item) {
        super.add(item);
        while (size() > capacity) {
            removeFirst();
        }
        return true;
    }

    public boolean isFull() {
        return size() >= capacity;
    }
}
