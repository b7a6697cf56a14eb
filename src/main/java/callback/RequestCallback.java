package callback;

import app.lottery2.ResultCallback;

/**
 * Hears a request's answer: onSuccess with its results, or onFail.
 */
public interface RequestCallback extends ResultCallback {

    /**
     * Queues a task of a parallel request (parallel.task.ParallelRequest) on the task runner's
     * pool.
     */
    default void enqueue(Runnable task, int defaultPriority, int priority) {
        parallel.task.TaskRunner.getInstance().execute(task);
    }
}
