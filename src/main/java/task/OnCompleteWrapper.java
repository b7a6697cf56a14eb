/*
 * Adapts an OnCompleteListener to a TaskListener: each completion is posted to the given executor,
 * and the listener runs there unless cancel has cleared it first.
 */
package task;

import java.util.concurrent.Executor;

import taskapi.OnCompleteListener;
import taskapi.Task;
import taskapi.TaskListener;

public final class OnCompleteWrapper<TResult> implements TaskListener<TResult> {
    public OnCompleteListener<TResult> listener;
    public Executor executor;
    public final Object lock = new Object();

    public OnCompleteWrapper(Executor executor, OnCompleteListener<TResult> listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void onComplete(final Task<TResult> task) {
        this.executor.execute(new Runnable() {
            public final void run() {
                // Checking under the same lock as cancel means a cancel before the runnable starts
                // suppresses the call, while one already running finishes.
                synchronized (lock) {
                    if (listener != null) {
                        listener.onComplete(task);
                    }

                }
            }
        });
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            this.listener = null;
        }

    }
}
