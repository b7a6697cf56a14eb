/*
 * Minimal queue contract: clear, emptiness check, offer, and a throwing poll.
 */
package queue;

public interface BaseQueue<T> {
    void clear();

    boolean isEmpty();

    boolean offer(T t);

    T poll() throws Exception;
}
