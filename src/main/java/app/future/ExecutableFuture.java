package app.future;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A {@link Future} that accepts a {@link Runnable} to be run with the given {@link Executor}.
 */
public interface ExecutableFuture<V> extends Future<V> {
  /**
   * Hands the runnable to the executor; its timing relative to completion is left to
   * implementations.
   */
  void execute(Runnable runnable, Executor executor);
}
