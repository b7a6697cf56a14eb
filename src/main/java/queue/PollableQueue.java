/*
 * BaseQueue whose poll is redeclared to throw no checked exception.
 */
package queue;

public interface PollableQueue<T> extends BaseQueue<T> {
    @Override
    T poll();
}
