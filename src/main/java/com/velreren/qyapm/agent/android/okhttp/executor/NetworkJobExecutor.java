/*
 * An ExecutorService that forwards every call to a ThreadPoolExecutor built by newJobExecutor. The
 * pool has one thread (core and maximum are both 1) and a bounded queue of 1024 waiting jobs. A
 * job that arrives while the thread is busy waits in the queue, and one that arrives when the
 * queue is full goes to a handler that only logs the tag. Because there is one thread, jobs given
 * to one executor run one at a time, in submit order. Threads come from DefaultThreadFactory,
 * which names them after the tag and sets their priority.
 */
package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.log.Logger;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NetworkJobExecutor implements ExecutorService {

    private static final int MAXIMUM_AUTOMATIC_THREAD_COUNT = 1;
    /**
     * Cached result of calculateBestThreadCount, shared by all executors; 0 means it is not yet
     * computed.
     */
    private static volatile int bestThreadCount = 0;

    private final ExecutorService delegate;

    private static final int MAXIMUM_WAITING_JOBS = 1024;
    private static final int DEFAULT_NETWORK_JOB_EXECUTOR_THREADS = 1;

    private NetworkJobExecutor(ExecutorService delegate) {
        this.delegate = delegate;
    }

    /**
     * Takes the smaller of the default thread count and the CPU count, so with the default of 1
     * the result is 1 on every device. The first result is cached and reused by later calls.
     */
    private static int calculateBestThreadCount() {
        if (bestThreadCount == 0) {
            bestThreadCount = Math.min(DEFAULT_NETWORK_JOB_EXECUTOR_THREADS,
                    Runtime.getRuntime().availableProcessors());
        }
        return bestThreadCount;
    }

    public static NetworkJobExecutor newJobExecutor(final String tag) {
        // Keep-alive 0 affects only threads above the core size. With core equal to maximum, the
        // single thread stays alive while the pool runs.
        return new NetworkJobExecutor(new ThreadPoolExecutor(DEFAULT_NETWORK_JOB_EXECUTOR_THREADS,
                calculateBestThreadCount(), 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(MAXIMUM_WAITING_JOBS),
                new DefaultThreadFactory(tag), new RejectedExecutionHandler() {

            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                Logger.d3("Rejected runnable type : " + tag);
            }

        }));
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
            throws InterruptedException {
        return delegate.invokeAll(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException,
            ExecutionException {
        return delegate.invokeAny(tasks);
    }

    @Override
    public boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public void shutdown() {
        delegate.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return delegate.shutdownNow();
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return delegate.submit(task);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout,
            TimeUnit unit) throws InterruptedException {
        return delegate.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.invokeAny(tasks, timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return delegate.submit(task, result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return delegate.submit(task);
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.awaitTermination(timeout, unit);
    }

    public static final class DefaultThreadFactory implements ThreadFactory {
        /**
         * Android thread priorities run from -20 to 19, with larger values meaning lower priority;
         * 10 is the background level.
         */
        private static final int DEFAULT_PRIORITY = 10;
        /**
         * Appended to the thread name and increased for each new thread, giving names like
         * qyapm-net-common0, then qyapm-net-common1.
         */
        private int threadNum;
        private String tag = "";

        public DefaultThreadFactory(String xTag) {
            tag = xTag;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Logger.d("Create qyapm-network-thread- + " + tag + threadNum);
            Thread thread = new Thread(runnable, "qyapm-net-" + tag + threadNum) {
                @Override
                public void run() {
                    // Set inside run so it applies to the new thread itself, not to the thread
                    // that calls newThread.
                    android.os.Process.setThreadPriority(DEFAULT_PRIORITY);
                    super.run();
                }
            };
            threadNum ++;
            return thread;
        }
    }
}
