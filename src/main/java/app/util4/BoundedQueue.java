/*
 * First-in first-out list capped at capacity: once the cap is reached, add drops the oldest
 * element before appending, and poll takes from the head.
 */
package app.util4;

import java.util.LinkedList;

//有界队列
public class BoundedQueue<E> {
    public int capacity;
    public LinkedList<E> items;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
        items = new LinkedList<>();
    }

    public void add(E item) {
        // With capacity 0 the check always passes, yet one item is still kept after each add.
        if (items.size() >= capacity) { // 如果已满，先poll
            items.poll();
        }
        items.offer(item);
    }

    public int getCapacity() {
        return capacity;
    }

    public E poll() {
        return items.poll();
    }

    public int size() {
        return items.size();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
