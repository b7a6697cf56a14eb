// Stand-in for a shortened outside settable future: hands on to java.util.concurrent's CompletableFuture.
package e2;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.future.ExecutableFuture;

/** A future completed from outside: p sets its value, q its failure. */
public final class nul<V> implements ExecutableFuture<V> {
    private final CompletableFuture<V> future = new CompletableFuture<>();

    private nul() {
    }

    public static <V> nul<V> t() {
        return new nul<>();
    }

    public boolean p(V value) {
        return future.complete(value);
    }

    public boolean q(Throwable failure) {
        return future.completeExceptionally(failure);
    }

    @Override
    public void execute(Runnable runnable, Executor executor) {
        future.whenCompleteAsync((value, failure) -> runnable.run(), executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future.isDone();
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }
}
