/*
 * Adds to BaseQueue a count lookup taking an int argument.
 */
package queue;

public interface CountableQueue<T> extends BaseQueue<T> {
    int countOf(int i);
}
