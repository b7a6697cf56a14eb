/*
 * Hands out ids 1, 2, 3 and so on atomically, so concurrent callers get distinct values.
 */
package app.push;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestIdGenerator {
    public static final AtomicInteger counter = new AtomicInteger(0);

    public static int nextId() {
        return counter.incrementAndGet();
    }
}
