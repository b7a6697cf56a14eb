/*
 * Adapts an OnFailureListener: on completion it posts to the executor only when the task ended
 * unsuccessfully and not cancelled, and hands over the task's exception.
 */
package task;

import java.util.concurrent.Executor;

import taskapi.OnFailureListener;
import taskapi.Task;
import taskapi.TaskListener;

public final class OnFailureWrapper<TResult> implements TaskListener<TResult> {
    public OnFailureListener failureListener;
    public Executor executor;
    public final Object lock = new Object();

    public OnFailureWrapper(Executor executor, OnFailureListener listener) {
        this.failureListener = listener;
        this.executor = executor;
    }

    @Override
    public final void onComplete(final Task<TResult> task) {
        // Tested on the calling thread before posting, so the executor only sees failures.
        if (!task.isSuccessful() && !task.isCanceled()) {
            this.executor.execute(new Runnable() {
                public final void run() {
                    synchronized (lock) {
                        if (failureListener != null) {
                            failureListener.onFailure(task.getException());
                        }

                    }
                }
            });
        }

    }

    @Override
    public final void cancel() {
        // Cleared under lock, so a posted runnable that has not yet started skips the call.
        synchronized (this.lock) {
            this.failureListener = null;
        }

    }
}
