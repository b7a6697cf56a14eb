package taskapi;

import task.CompletableTask;

/**
 * The producer's side of a task: it completes the task once, with a result or an exception.
 */
public class TaskCompletionSource<TResult> {

    private final CompletableTask<TResult> task = new CompletableTask<>();

    public void setResult(TResult result) {
        task.setResult(result);
    }

    public void setException(Exception exception) {
        task.setException(exception);
    }

    public Task<TResult> getTask() {
        return task;
    }
}
