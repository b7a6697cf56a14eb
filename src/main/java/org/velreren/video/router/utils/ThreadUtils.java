/*
 * Runs background and delayed work through one static, swappable pool. Callers use the two static
 * execute overloads, which forward to whichever IThreadPool is currently installed. That pool
 * starts as DefaultThreadPool, and setThreadPool can replace it at any time. DefaultThreadPool
 * hands work to a ScheduledThreadPoolExecutor that names its own threads and only logs a warning
 * for rejected tasks.
 */
package org.velreren.video.router.utils;

import androidx.annotation.Keep;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import router.RouterLogger;

@Keep
public class ThreadUtils {

    /**
     * Shared by every caller in the process; swapping it affects all later execute calls but not
     * tasks already queued.
     */
    private static IThreadPool sThreadPool = new DefaultThreadPool();

    public static void execute(Runnable runnable, String threadName) {
        sThreadPool.execute(runnable, threadName);
    }

    /**
     * The delay is in milliseconds, as DefaultThreadPool passes it with TimeUnit.MILLISECONDS.
     */
    public static void execute(Runnable runnable, long delay, String threadName) {
        sThreadPool.execute(runnable, delay, threadName);
    }

    private ThreadUtils() {
    }

    /**
     * A null argument is ignored, so sThreadPool can never become null through this method.
     */
    public static void setThreadPool(IThreadPool threadPool) {
        if (threadPool != null) {
            sThreadPool = threadPool;
        }
    }

    @Keep
    public interface IThreadPool {
        void execute(Runnable runnable, String threadName);

        void execute(Runnable runnable, long delay, String threadName);
    }

    @Keep
    public static class DefaultThreadPool implements IThreadPool {

        /**
         * Starts at 1, so threads are named DefaultThreadPool#1, #2 and so on, in creation order.
         */
        private final AtomicInteger index = new AtomicInteger(1);
        private final ScheduledThreadPoolExecutor mExecutor = new ScheduledThreadPoolExecutor(0,
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "DefaultThreadPool#" + index.getAndIncrement());
                    }
                },
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        // The handler does not throw, so a rejected task is dropped with only this
                        // warning and the caller gets no exception.
                        RouterLogger.warn("DefaultThreadPool", "rejectedExecution");
                    }
                });

        @Override
        public void execute(Runnable runnable, String threadName) {
            // Runs with no delay; threadName does not affect the thread's name here, because the
            // factory above picks it.
            mExecutor.execute(runnable);
        }

        @Override
        public void execute(Runnable runnable, long delay, String threadName) {
            mExecutor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
        }
    }
}
