package queue;

import reactive.Subscription;

/**
 * Combines the counting queue contract with a reactive Subscription and adds no members.
 */
public interface StatefulQueue<T> extends CountableQueue<T>, Subscription {
}
