/*
 * A task that completes once, with either a result or an exception, and then runs its listeners.
 * All state is guarded by lock: setResult or setException marks it complete, wakes threads waiting
 * on lock, calls each queued listener and drops the list. Listeners added later are called
 * directly by addListener, and the add methods without an executor run callbacks on the main
 * thread.
 */
package task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import taskapi.OnCompleteListener;
import taskapi.OnFailureListener;
import taskapi.OnSuccessListener;
import taskapi.Task;
import taskapi.TaskListener;

public final class CompletableTask<TResult> extends Task<TResult> {
    public boolean completed;
    public volatile boolean cancelled;
    public TResult result;
    public Exception exception;
    public List<TaskListener<TResult>> listeners;
    public final Object lock;

    public CompletableTask() {
        this.lock = new Object();
        this.listeners = new ArrayList<>();
    }

    public final void setResult(TResult result) {
        synchronized (this.lock) {
            // First completion wins; a later setResult or setException is ignored, so result and
            // exception are never both set.
            if (this.completed) {
                return;
            } else {
                this.completed = true;
                this.result = result;
                // Wakes any thread in lock.wait; listeners then run while the lock is still held.
                this.lock.notifyAll();
                this.notifyListeners();
            }
        }
    }

    public final void setException(Exception exception) {
        synchronized (this.lock) {
            if (this.completed) {
                return;
            } else {
                this.completed = true;
                this.exception = exception;
                this.lock.notifyAll();
                this.notifyListeners();
            }
        }

    }

    @Override
    public final boolean isComplete() {
        synchronized (this.lock) {
            return this.completed;
        }
    }

    @Override
    public final boolean isCanceled() {
        return this.cancelled;
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (this.lock) {
            // Success means complete without an exception; a null result still counts.
            return this.completed && !this.isCanceled() && this.exception == null;
        }
    }

    @Override
    public final TResult getResult() {
        synchronized (this.lock) {
            // A failed task rethrows its exception wrapped in RuntimeException; an unfinished task
            // returns null.
            if (this.exception != null) {
                throw new RuntimeException(this.exception);
            }

            return this.result;
        }
    }

    @Override
    public final Exception getException() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    public final Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        return this.addListener(new OnCompleteWrapper<>(executor, listener));
    }

    public final Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return this.addListener(new OnFailureWrapper<>(executor, listener));
    }

    public final Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
        return this.addListener(new OnSuccessWrapper<>(executor, listener));
    }

    /**
     * Listeners added without an executor are called on the main thread through task.TaskExecutors.
     */
    @Override
    public final Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return this.addOnCompleteListener(task.TaskExecutors.getMainExecutor(), listener);
    }

    @Override
    public final Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this.addOnFailureListener(task.TaskExecutors.getMainExecutor(), listener);
    }

    @Override
    public final Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return this.addOnSuccessListener(task.TaskExecutors.getMainExecutor(), listener);
    }

    public final Task<TResult> addListener(TaskListener<TResult> listener) {
        boolean isComplete;

        synchronized(this.lock) {
            // Checking and adding under the same lock means a listener is either queued before
            // completion or sees the task complete, never lost in between; isComplete re-enters
            // the same monitor, which Java allows.
            isComplete = this.isComplete();
            if (!isComplete) {
                this.listeners.add(listener);
            }
        }

        // For a task already complete, the listener is called here, outside the lock.
        if (isComplete) {
            listener.onComplete(this);
        }

        return this;
    }

    public final void notifyListeners() {
        synchronized(this.lock) {
            // A listener that throws stops the loop; the exception, wrapped if checked, reaches
            // the caller of setResult or setException.
            for (TaskListener<TResult> listener : this.listeners) {
                try {
                    listener.onComplete(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            // Once completed is true, addListener no longer touches the list.
            this.listeners = null;
        }
    }
}
