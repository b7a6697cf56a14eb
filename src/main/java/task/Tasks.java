/*
 * Helpers around tasks. submit runs a Callable on an executor and completes a TaskCompletionSource
 * with its value or exception. await reads a task's outcome, checkNotMainThread throws when called
 * on the main thread, and AwaitListener counts a latch down once on either outcome.
 */
package task;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import taskapi.OnFailureListener;
import taskapi.OnSuccessListener;
import taskapi.Task;
import taskapi.TaskCompletionSource;

public final class Tasks {

    public final <TResult> Task<TResult> submit(Executor executor,final Callable<TResult> callable) {
        final TaskCompletionSource<TResult> completionSource = new TaskCompletionSource<>();

        try {
            executor.execute(new Runnable() {
                public final void run() {
                    try {
                        completionSource.setResult(callable.call());
                    } catch (Exception e) {
                        completionSource.setException(e);
                    }
                }
            });
        } catch (Exception e) {
            // Covers an executor that throws from execute, such as on rejection, so the task fails
            // instead of never completing.
            completionSource.setException(e);
        }

        return completionSource.getTask();
    }

    public static void checkNotMainThread(String errorMessage) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException {
        // Reads the current state without blocking; an unfinished task is not successful, so it
        // throws ExecutionException, for a CompletableTask with a null cause.
        if (task.isSuccessful()) {
            return task.getResult();
        } else {
            throw new ExecutionException(task.getException());
        }
    }

    public static final class AwaitListener<TResult> implements OnSuccessListener<TResult>, OnFailureListener {
        public final CountDownLatch latch;

        public AwaitListener() {
            // A count of one: either callback releases anything waiting on the latch.
            this.latch = new CountDownLatch(1);
        }

        @Override
        public final void onFailure(Exception e) {
            this.latch.countDown();
        }

        @Override
        public final void onSuccess(TResult result) {
            this.latch.countDown();
        }
    }
}
