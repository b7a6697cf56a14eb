/*
 * Adapts an OnSuccessListener: on a successful, uncancelled completion it posts to the executor
 * and passes the task's result.
 */
package task;

import java.util.concurrent.Executor;

import taskapi.OnSuccessListener;
import taskapi.Task;
import taskapi.TaskListener;

public final class OnSuccessWrapper<TResult> implements TaskListener<TResult> {
    public OnSuccessListener<TResult> successListener;
    public Executor executor;
    public final Object lock = new Object();

    public OnSuccessWrapper(Executor executor, OnSuccessListener<TResult> listener) {
        this.successListener = listener;
        this.executor = executor;
    }

    @Override
    public final void onComplete(final Task<TResult> task) {
        // Filtered before posting; failed tasks never reach the executor.
        if (task.isSuccessful() && !task.isCanceled()) {
            this.executor.execute(new Runnable() {
                public final void run() {
                    synchronized (lock) {
                        if (successListener != null) {
                            // For a CompletableTask that passed isSuccessful, getResult has no
                            // exception to rethrow.
                            successListener.onSuccess(task.getResult());
                        }

                    }
                }
            });
        }

    }

    @Override
    public final void cancel() {
        // Cleared under lock, so a posted but unstarted runnable skips the call.
        synchronized (this.lock) {
            this.successListener = null;
        }
    }
}
