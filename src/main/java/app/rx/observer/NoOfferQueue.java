package app.rx.observer;

import queue.ExtendedQueue;

/**
 * Base implementation of an ExtendedQueue that doesn't accept
 * offers.
 *
 * @param <T> the element type
 */
public abstract class NoOfferQueue<T> implements ExtendedQueue<T> {
    /**
     * Final, so subclasses cannot re-enable offering; every call throws.
     */
    @Override
    public final boolean offer(T e) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
