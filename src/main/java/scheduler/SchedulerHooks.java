/*
 * Global hooks let callers replace how TaskScheduler instances are created and decorated.
 * initScheduler calls the Callable directly when initHandler is unset; otherwise it passes the
 * Callable to that handler. decorateScheduler returns the scheduler unchanged unless
 * schedulerHandler is set. A throwable from a handler or a Callable is rethrown through
 * ExceptionWrapper.wrap.
 */
package scheduler;

import concurrency.TaskScheduler;

import internalutil.ExceptionWrapper;

import app.function.ThrowingFunction;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class SchedulerHooks {
    /**
     * Both fields are volatile and each is read once into a local before use, so a concurrent
     * reset cannot split the null check from the call.
     */
    public static volatile ThrowingFunction<Callable<TaskScheduler>, TaskScheduler> initHandler;
    public static volatile ThrowingFunction<TaskScheduler, TaskScheduler> schedulerHandler;

    public static <T, R> R applyWith(ThrowingFunction<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            throw ExceptionWrapper.wrap(ex);
        }
    }

    public static TaskScheduler applyInitWith(ThrowingFunction<Callable<TaskScheduler>, TaskScheduler> f, Callable<TaskScheduler> s) {
        TaskScheduler b = applyWith(f, s);
        // A handler that returns null fails here with the same message as a Callable that returns
        // null.
        Objects.requireNonNull(b, "Scheduler Callable returned null");
        return b;
    }

    public static TaskScheduler callScheduler(Callable<TaskScheduler> s) {
        try {
            TaskScheduler b = s.call();
            // This NullPointerException is caught just below and also passes through
            // ExceptionWrapper.wrap.
            if (b == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return b;
        } catch (Throwable ex) {
            throw ExceptionWrapper.wrap(ex);
        }
    }

    public static TaskScheduler initScheduler(Callable<TaskScheduler> s) {
        // A null Callable fails at once, before any handler is consulted.
        Objects.requireNonNull(s, "scheduler == null");

        ThrowingFunction<Callable<TaskScheduler>, TaskScheduler> f = initHandler;
        if (f == null) {
            return callScheduler(s);
        }
        return applyInitWith(f, s);
    }

    public static TaskScheduler decorateScheduler(TaskScheduler scheduler) {
        Objects.requireNonNull(scheduler, "scheduler == null");

        ThrowingFunction<TaskScheduler, TaskScheduler> f = schedulerHandler;
        if (f == null) {
            return scheduler;
        }
        return applyWith(f, scheduler);
    }
}
