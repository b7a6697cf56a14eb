/*
 * Narrows Callable so call returns T without checked exceptions.
 */
package queue;

import java.util.concurrent.Callable;

public interface CallableItem<T> extends Callable<T> {
    @Override
    T call();
}
