package org.velreren.basecore.jobquequ;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.jobqueue.AbstractJob;
import app.jobqueue.QueueNames;

import job.queue.JobStore;

/**
 * The job manager. A job waits in a queue until its delay has passed, then runs on a worker
 * thread, higher priority first; jobs of one group run one after another, and a job that asks to
 * run again goes back into its queue. Jobs whose queue type is the safe queue's name run on the
 * heavy threads, all others on the light ones.
 */
public class BasePlugin {

    private final Lane mLight;
    private final Lane mHeavy;
    private final ScheduledExecutorService mTimer;

    public BasePlugin(JobConfig config) {
        JobQueueConfig.debug = config.debug;
        mTimer = Executors.newSingleThreadScheduledExecutor(new Threads("JobTimer"));
        mLight = new Lane(QueueNames.priorityQueueName, config.lightCoreThreads,
                Math.max(config.lightCoreThreads, config.maxConcurrentCount), config.keepAlive, "JobLight");
        mHeavy = new Lane(QueueNames.safeQueueName, config.heavyCoreThreads,
                Math.max(config.heavyCoreThreads, config.maxConcurrentCount), config.keepAlive, "JobHeavy");
    }

    /**
     * Queues the job; its id.
     */
    public long addJob(AbstractJob<?, ?> job) {
        long now = System.nanoTime();
        long delayNs = job.getDeadline() > 0 ? TimeUnit.MILLISECONDS.toNanos(job.getDeadline()) : 0;
        JobHolder holder = new JobHolder(job.getPriority(), job, now, now + delayNs);
        Lane lane = QueueNames.safeQueueName.equals(job.getQueueType()) ? mHeavy : mLight;
        return lane.add(holder);
    }

    final class Lane {
        private final JobStore mStore;
        private final ThreadPoolExecutor mExecutor;
        private final int mMaxRunning;
        private final Set<String> mRunningGroups = new HashSet<>();
        private int mRunning;

        Lane(String name, int coreThreads, int maxRunning, int keepAliveSeconds, String threadName) {
            mStore = new JobStore(Long.MAX_VALUE, name);
            mMaxRunning = maxRunning;
            mExecutor = new ThreadPoolExecutor(maxRunning, maxRunning, keepAliveSeconds, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new Threads(threadName));
            mExecutor.allowCoreThreadTimeOut(true);
        }

        synchronized long add(JobHolder holder) {
            long id = mStore.insert(holder);
            drain();
            return id;
        }

        /**
         * Starts the ready jobs while threads are free, then wakes again when the next delayed
         * one is due.
         */
        synchronized void drain() {
            while (mRunning < mMaxRunning) {
                final JobHolder holder = mStore.pollNext(false, mRunningGroups);
                if (holder == null) {
                    break;
                }
                mRunning++;
                if (holder.getGroupId() != null && !holder.getGroupId().isEmpty()) {
                    mRunningGroups.add(holder.getGroupId());
                }
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        JobHolder.RunResult result = null;
                        try {
                            result = holder.safeRun();
                        } finally {
                            finish(holder, result);
                        }
                    }
                });
            }
            Long next = mStore.peekNextTime(false);
            if (next != null) {
                long wait = next - System.nanoTime();
                if (wait > 0) {
                    mTimer.schedule(new Runnable() {
                        @Override
                        public void run() {
                            drain();
                        }
                    }, wait, TimeUnit.NANOSECONDS);
                }
            }
        }

        void finish(JobHolder holder, JobHolder.RunResult result) {
            synchronized (this) {
                mRunning--;
                mRunningGroups.remove(holder.getGroupId());
                if (result != null && !result.finished) {
                    mStore.requeueImmediately(holder);
                }
            }
            drain();
        }
    }

    static final class Threads implements ThreadFactory {
        private final String mName;
        private final AtomicInteger mCount = new AtomicInteger();

        Threads(String name) {
            mName = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, mName + "-" + mCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
