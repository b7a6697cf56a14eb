package queue;

import reactive.Subscription2;

/**
 * Combines the counting queue contract with a reactive Subscription2 and adds no members.
 */
public interface StatefulQueue<T> extends CountableQueue<T>, Subscription2 {
}
