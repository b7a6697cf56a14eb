/*
 * A FlowConsumer that can also test whether an element matches.
 */
package queue;

import flow.FlowConsumer;

public interface FilterableQueue<T> extends FlowConsumer<T> {
    boolean matches(T t);
}
