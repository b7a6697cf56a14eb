package pingback.executor;

import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import util.log2.LogHelper;

/**
 * Wrapping {@link ThreadPoolExecutor} to provide a {@link LinkedBlockingQueue} and {@link NamedThreadFactory}.
 *
 */
public class PingbackExecutor extends ThreadPoolExecutor {
    public BlockingQueue<Runnable> queue;
    public String name;

    /**
     * Defaults give one thread, a 30 second keep-alive and a 1000-slot queue. A rejected handler
     * must be set before building: it starts as null, and ThreadPoolExecutor rejects a null
     * handler with a NullPointerException.
     */
    public static class Builder {
        public int corePoolSize = 1;
        public int maximumPoolSize = 1;
        public int keepAliveTime = 30;
        public TimeUnit keepAliveUnit = TimeUnit.SECONDS;
        public int queueCapacity = 1000;
        public boolean allowCoreTimeout = false;
        public String threadName = "Pingback";
        public RejectedExecutionHandler rejectedHandler = null;

        public Builder setQueueCapacity(int queueCapacity) {
            this.queueCapacity = queueCapacity;
            return this;
        }

        public Builder setCorePoolSize(int corePoolSize) {
            this.corePoolSize = corePoolSize;
            return this;
        }

        public Builder setAllowCoreTimeout(boolean allowCoreTimeout) {
            this.allowCoreTimeout = allowCoreTimeout;
            return this;
        }

        public Builder setMaximumPoolSize(int maxPoolSize) {
            this.maximumPoolSize = maxPoolSize;
            return this;
        }

        /**
         * Sets the maximum time that excess idle threads will wait for new
         * tasks before terminating.
         *
         * @param time the time to wait
         * @param unit the time unit of the time argument
         * @return this builder object
         */
        public Builder keepAlive(int time, TimeUnit unit) {
            keepAliveTime = time;
            keepAliveUnit = unit;
            return this;
        }

        /**
         * Sets the threadName for threads in the pool.
         *
         * @param threadName the name prefix of the threads
         * @return the builder object
         */
        public Builder setThreadName(String threadName) {
            this.threadName = threadName;
            return this;
        }

        /**
         * Sets the handler for tasks which cannot be executed by {@link ThreadPoolExecutor}.
         *
         * @param handler the rejected execution handler
         * @return the builder object
         */
        public Builder setRejectedHandler(RejectedExecutionHandler handler) {
            this.rejectedHandler = handler;
            return this;
        }

        public static int getCorePoolSize(Builder builder) {
            return builder.corePoolSize;
        }

        public static int getMaximumPoolSize(Builder builder) {
            return builder.maximumPoolSize;
        }

        public static int getKeepAliveTime(Builder builder) {
            return builder.keepAliveTime;
        }

        public static TimeUnit getKeepAliveUnit(Builder builder) {
            return builder.keepAliveUnit;
        }

        public static int getQueueCapacity(Builder builder) {
            return builder.queueCapacity;
        }

        public static String getThreadName(Builder builder) {
            return builder.threadName;
        }

        public static boolean getAllowCoreTimeout(Builder builder) {
            return builder.allowCoreTimeout;
        }

        public static RejectedExecutionHandler getRejectedHandler(Builder builder) {
            return builder.rejectedHandler;
        }
    }

    /**
     * Extra threads above the core size start only once the bounded queue is full, and tasks are
     * rejected once the queue is full and the maximum is reached. ThreadPoolExecutor throws
     * IllegalArgumentException when the maximum is below the core size or not positive.
     * LinkedBlockingQueue throws it when the capacity is not positive. The factory's priority flag
     * is taken from allowCoreTimeout.
     */
    public PingbackExecutor(Builder builder) {
        super(Builder.getCorePoolSize(builder), Builder.getMaximumPoolSize(builder), Builder.getKeepAliveTime(builder),
            Builder.getKeepAliveUnit(builder),
            new LinkedBlockingQueue<Runnable>(Builder.getQueueCapacity(builder)),
            new NamedThreadFactory(Builder.getThreadName(builder), Builder.getAllowCoreTimeout(builder)),
            Builder.getRejectedHandler(builder));

        // With no core threads, this lets every idle thread end after the keep-alive.
        // ThreadPoolExecutor requires a keep-alive above zero for this.
        if (Builder.getCorePoolSize(builder) == 0) {
            allowCoreThreadTimeOut(true);
        }

        this.name = Builder.getThreadName(builder);
        // The same queue that was handed to the constructor.
        queue = getQueue();
    }

    @Override
    public void execute(Runnable command) {
        // The size is read before this command is queued, so it does not include it.
        LogHelper.debug("PingbackManager.ExecutorImpl", name, " Queue size: ", queue.size());
        super.execute(command);
    }

    /**
     * A thread factory produces threads with specific names and priority. The naming format will be "[name]-[index]".
     * Index of the threads in the pool will increase each time the executor allocates new thread.
     *
     */
    public static class NamedThreadFactory implements ThreadFactory {
        public int threadCount = 0;
        public String prefix = "PbThread-";
        public boolean highPriority;

        /**
         * An empty or null name keeps the default prefix, which already ends in a dash, so threads
         * are named "PbThread--0", "PbThread--1" and so on.
         */
        public NamedThreadFactory(String threadName, boolean useHighPriority) {
            if (!TextUtils.isEmpty(threadName)) {
                prefix = threadName;
            }
            this.highPriority = useHighPriority;
        }

        @Override
        public synchronized Thread newThread(Runnable runnable) {
            // The index is read before it is incremented, so the first thread gets index 0, e.g.
            // "PbDb-0".
            final Thread thread = new Thread(null, runnable, prefix + '-' + threadCount);
            threadCount++;
            // Pool threads never run above normal priority; without the flag they run at the
            // lowest.
            thread.setPriority(highPriority ? Thread.NORM_PRIORITY : Thread.MIN_PRIORITY);
            return thread;
        }
    }
}
