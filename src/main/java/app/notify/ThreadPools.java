/*
 * Builds two shared executors from AppHelper's clamped processor count: a bounded work pool and an
 * unbounded cached pool. Both name their threads from one shared counter.
 */
package app.notify;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    private static final int CPU_COUNT = AppHelper.getPoolSize();
    /**
     * With a count of 4, the core size is 5 and the maximum is 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ExecutorCenter-FW #" + threadNumber.getAndIncrement());
        }
    };

    /**
     * Threads beyond the core size start only once these 128 slots are full. When the queue and
     * the maximum are both used up, the default policy throws RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);

    public static final Executor WORK_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY);

    public static final Executor workExecutor = WORK_EXECUTOR;

    /**
     * Hands each task straight to a thread, creating one if none is idle, and ends threads idle
     * for 60 seconds.
     */
    public static final ThreadPoolExecutor CACHED_EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), THREAD_FACTORY);
}
