package taskapi;

/**
 * Hears a task complete, until it is cancelled.
 */
public interface TaskListener<TResult> {

    void onComplete(Task<TResult> task);

    void cancel();
}
