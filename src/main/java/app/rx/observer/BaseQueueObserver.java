/*
 * Abstract queue base that is also an AtomicInteger; offer always throws
 * UnsupportedOperationException, so nothing is enqueued through it.
 */
package app.rx.observer;

import queue.ExtendedQueue;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseQueueObserver<T> extends AtomicInteger implements ExtendedQueue<T> {

    private static final long serialVersionUID = -1001730202384742097L;

    @Override
    public final boolean offer(T e) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
