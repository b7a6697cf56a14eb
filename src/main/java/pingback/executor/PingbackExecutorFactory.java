/*
 * Keeps one lazily created, process-wide thread pool for each kind of pingback work: database
 * writes, sending, high priority, misc, processing and scheduling. Each pool is built from its own
 * PingbackExecutor.Builder recipe and handed out by a getter that creates it once under the class
 * lock. The database, sender and process pools are sized from coreCount, which initCoreCount
 * clamps to 2..4. When a pool's queue and threads are both full, its rejection handler runs: most
 * handlers save the task's pingbacks through PingbackExecutorUtil.saveSingle into the fallback or
 * primary store, while the database pool's handler only reports the drop.
 */
package pingback.executor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.errors.ErrorLogger;
import report.ErrorReporter;
import app.error2.SdkException;
import app.pingback4.PingbackBlockChecker;
import app.pingback9.PingbackStorage;
import storage.pingback.PingbackStore2;
import util.log2.LogHelper;

import org.velreren.android.pingback.Pingback;

/**
 * This class is used to create {@link Executor} for pingback use.
 *
 */
public class PingbackExecutorFactory {

    /**
     * Written only inside the class-locked block of getDatabaseExecutor; volatile so that the
     * unlocked first null check sees a fully built executor.
     */
    public static volatile ThreadPoolExecutor databaseExecutor;

    /**
     * A global {@link PingbackExecutor} for database operations.
     *
     * @return The database executor.
     */
    public static ThreadPoolExecutor getDatabaseExecutor() {
        // Double-checked creation: the outer check skips the lock once the pool exists, and the
        // inner check stops two threads that both saw null from each building a pool.
        if (databaseExecutor == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (databaseExecutor == null) {
                    databaseExecutor = new PingbackExecutor(databaseBuilder());
                }
            }
        }
        return databaseExecutor;
    }

    /**
     * Base size shared by the database, sender and process pools; -1 marks it as not yet computed,
     * and initCoreCount fills it on first use.
     */
    public static int coreCount = -1;

    /**
     * With 8 processors coreCount is 4, giving 4 core and 6 maximum threads. ThreadPoolExecutor
     * adds threads past the core size only when the queue refuses a task, so the two extra threads
     * start only once 10000 tasks are waiting. The handler below runs only when those threads are
     * busy too.
     */
    public static PingbackExecutor.Builder databaseBuilder() {
        initCoreCount();

        return new PingbackExecutor.Builder()
                .setCorePoolSize(coreCount)
                .setMaximumPoolSize(coreCount + 2)
                .keepAlive(30, TimeUnit.SECONDS)
                .setThreadName("PbDb")
                .setQueueCapacity(10000)
                .setRejectedHandler(new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                        // Created only so the report and log carry a stack trace; it is never
                        // thrown.
                        RejectedExecutionException e = new RejectedExecutionException();
                        String msg = "";
                        // Only PingbackTask rejections are reported with details; any other
                        // Runnable reaches the log below with an empty message.
                        if (runnable instanceof PingbackTask) {
                            // Message layout is "lt" plus the batch size, then the first
                            // pingback's t, ct, rpage and rseat params each led by '|', the same
                            // query params each led by '#', then '@' and its URL, e.g.
                            // "lt3|a|b|c|d#a#b#c#d@url"; missing keys print as "null".
                            StringBuilder sb = new StringBuilder();
                            List<Pingback> pbs = ((PingbackTask) runnable).getPingbacks();
                            if (pbs != null) {
                                sb.append("lt").append(pbs.size());
                                if (pbs.size() > 0) {
                                    Pingback pb = pbs.get(0);
                                    if (pb != null) {
                                        Map<String, String> map = pb.getParams();
                                        if (map != null && !map.isEmpty()) {
                                            sb.append("|").append(map.get("t")).append("|").append(map.get("ct")).append("|").append(map.get("rpage")).append("|").append(map.get("rseat"));
                                        }
                                        map = pb.getQueryParams();
                                        if (map != null && !map.isEmpty()) {
                                            sb.append("#").append(map.get("t")).append("#").append(map.get("ct")).append("#").append(map.get("rpage")).append("#").append(map.get("rseat"));
                                        }
                                        sb.append("@");
                                        sb.append(pb.getUrl());
                                    }
                                }
                            }
                            msg = sb.toString();
                            // The rejected task is neither run nor saved here, so its pingbacks
                            // are lost; this report records the drop.
                            ErrorReporter.report("PM_PingbackDropped", msg, e, true);
                        }
                        // Logged for every rejection, whatever the task type.
                        ErrorLogger.logError("PingbackManager.PingbackExecutorFactory",
                            new SdkException(msg, e));
                    }
                });
    }

    /**
     * Core size 0 makes the PingbackExecutor constructor enable core-thread timeout.
     * ThreadPoolExecutor still starts one worker when none exist, so tasks run one at a time on a
     * single thread that exits after 30 idle seconds. The allowCoreTimeout flag reaches
     * NamedThreadFactory as its priority flag, so this thread runs at normal priority while pools
     * that leave the flag false get minimum priority.
     */
    public static PingbackExecutor.Builder highPriorityBuilder() {
        return new PingbackExecutor.Builder().setCorePoolSize(0)
                        .setMaximumPoolSize(1)
                        .keepAlive(30, TimeUnit.SECONDS)
                        .setThreadName("PbHigh")
                        .setAllowCoreTimeout(true)
                        .setQueueCapacity(3000)
                        .setRejectedHandler(rejectHandler);
    }

    public static volatile ThreadPoolExecutor highPriorityExecutor;

    /**
     * Returns a global {@link PingbackExecutor} for high priority tasks.
     *
     * @return the high priority executor
     */
    public static ThreadPoolExecutor getHighPriorityExecutor() {
        // Same double-checked creation as getDatabaseExecutor, under the same class lock as every
        // other getter.
        if (highPriorityExecutor == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (highPriorityExecutor == null) {
                    highPriorityExecutor = new PingbackExecutor(highPriorityBuilder());
                }
            }
        }
        return highPriorityExecutor;
    }

    public static void initCoreCount() {
        // Runs only while coreCount is unset (<= 0), so later calls keep the first result.
        if (coreCount <= 0) {
            int c = Runtime.getRuntime().availableProcessors();
            // Clamps the processor count to 2..4: 1 processor gives 2, 3 gives 3, and 8 gives 4.
            c = c < 2 ? 2 : c > 4 ? 4 : c;
            coreCount = c;
        }
    }

    /**
     * Fixed pool of two threads: core equals maximum, so the 3000-slot queue absorbs bursts and
     * rejection happens only once it is full.
     */
    public static PingbackExecutor.Builder miscBuilder() {
        return new PingbackExecutor.Builder().setCorePoolSize(2)
                        .setMaximumPoolSize(2)
                        .keepAlive(30, TimeUnit.SECONDS)
                        .setThreadName("PbMisc")
                        .setQueueCapacity(3000)
                        .setRejectedHandler(rejectHandler);
    }

    public static volatile Executor miscExecutor;
    public static Executor getMiscExecutor() {
        if (miscExecutor == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (miscExecutor == null && miscExecutor == null) {
                    miscExecutor = new PingbackExecutor(miscBuilder());
                }
            }
        }
        return miscExecutor;
    }

    /**
     * Starts with 2 core threads and can grow to coreCount (2 to 4) only after the 3000-slot queue
     * fills; with coreCount 2 the pool stays at two threads.
     */
    public static PingbackExecutor.Builder processBuilder() {
        initCoreCount();
        return new PingbackExecutor.Builder().setCorePoolSize(2)
                        .setMaximumPoolSize(coreCount)
                        .keepAlive(30, TimeUnit.SECONDS)
                        .setThreadName("PbProcess")
                        .setQueueCapacity(3000)
                        .setRejectedHandler(rejectHandlerNoPreprocess);
    }

    public static volatile ThreadPoolExecutor processExecutor;
    public static ThreadPoolExecutor getProcessExecutor() {
        if (processExecutor == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (processExecutor == null) {
                    processExecutor = new PingbackExecutor(processBuilder());
                }
            }
        }
        return processExecutor;
    }

    /**
     * Returns the builder of a single thread scheduler pool to handle mostly short time works.
     * @return Builder for the scheduler executor.
     */

    public static PingbackExecutor.Builder schedulerBuilder() {
        // One core thread and a maximum of one, so queued tasks run one after another in
        // submission order.
        return new PingbackExecutor.Builder()
                .setCorePoolSize(1)
                .setMaximumPoolSize(1)
                .keepAlive(30, TimeUnit.SECONDS)
                .setThreadName("PbScheduler")
                .setQueueCapacity(3000)
                .setRejectedHandler(rejectHandler);
    }

    public static volatile ThreadPoolExecutor schedulerExecutor;

    public static ThreadPoolExecutor getSchedulerExecutor() {
        if (schedulerExecutor == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (schedulerExecutor == null) {
                    schedulerExecutor = new PingbackExecutor(schedulerBuilder());
                }
            }
        }
        return schedulerExecutor;
    }

    /**
     * Instead of dropping a rejected PingbackTask, queues each of its pingbacks for saving on the
     * database pool; any other Runnable is dropped after the log line. Blocked pingbacks go to the
     * fallback store, created as a PingbackStore2 the first time one is needed, and the rest go to
     * the primary store. saveSingle ignores them while that store is unset.
     */
    public static final RejectedExecutionHandler rejectHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            LogHelper.verbose(TAG, "Rejected: saving rejected pingbacks.");
            if (!(r instanceof PingbackTask)) {
                return;
            }
            List<Pingback> pbs = ((PingbackTask) r).getPingbacks();
            if (pbs == null || pbs.isEmpty()) {
                return;
            }
            for (Pingback pingback : pbs) {
                if (PingbackBlockChecker.isInBlockList(pingback)) {
                    if (getFallbackDataSource() == null) {
                        replaceFallbackDataSource(new PingbackStore2());
                    }
                    PingbackExecutorUtil.saveSingle(pingback, getFallbackDataSource());
                    continue;
                }
                PingbackExecutorUtil.saveSingle(pingback, getDataSource());
            }
        }
    };

    /**
     * Routes pingbacks the same way as rejectHandler; this is the handler the process pool uses.
     */
    public static final RejectedExecutionHandler rejectHandlerNoPreprocess = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            LogHelper.verbose(TAG, "Rejected: saving rejected pingbacks (without preprocess).");
            if (!(r instanceof PingbackTask)) {
                return;
            }
            List<Pingback> pbs = ((PingbackTask) r).getPingbacks();
            if (pbs == null || pbs.isEmpty()) {
                return;
            }
            for (Pingback pingback : pbs) {
                // Applied before the block-list check, so both the check and the saved copy see
                // the pingback with common params added.
                pingback.applyCommonParams();
                if (PingbackBlockChecker.isInBlockList(pingback)) {
                    if (getFallbackDataSource() == null) {
                        replaceFallbackDataSource(new PingbackStore2());
                    }
                    PingbackExecutorUtil.saveSingle(pingback, getFallbackDataSource());
                    continue;
                }
                PingbackExecutorUtil.saveSingle(pingback, getDataSource());
            }
        }
    };

    /**
     * Sized like the database pool (coreCount core, coreCount + 2 max) but with a 3000-slot queue;
     * on overflow, rejectHandler stores the unsent pingbacks rather than losing them.
     */
    public static PingbackExecutor.Builder senderBuilder() {
        initCoreCount();
        return new PingbackExecutor.Builder()
                .setCorePoolSize(coreCount)
                .setMaximumPoolSize(coreCount + 2)
                .keepAlive(30, TimeUnit.SECONDS)
                .setThreadName("PbSender")
                .setQueueCapacity(3000)
                .setRejectedHandler(rejectHandler);
    }

    public static volatile ThreadPoolExecutor senderExecutor;

    public static ThreadPoolExecutor getSenderExecutor() {
        if (senderExecutor == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (senderExecutor == null) {
                    senderExecutor = new PingbackExecutor(senderBuilder());
                }
            }
        }
        return senderExecutor;
    }

    /**
     * Primary store for rejected, non-blocked pingbacks, set through setDataSource or
     * PingbackExecutorUtil.setPrimaryDataSource; while it is null, such pingbacks are not saved.
     */
    public static PingbackStorage dataSource;

    /**
     * Store for blocked pingbacks; the rejection handlers put a PingbackStore2 here if it is still
     * null when first needed.
     */
    public static PingbackStorage fallbackDataSource;

    public static PingbackStorage getFallbackDataSource() {
        return fallbackDataSource;
    }

    /**
     * Returns its argument, the value just stored.
     */
    public static PingbackStorage replaceFallbackDataSource(PingbackStorage fallbackDataSource) {
        PingbackExecutorFactory.fallbackDataSource = fallbackDataSource;
        return fallbackDataSource;
    }

    public static PingbackStorage getDataSource() {
        return dataSource;
    }

    public static void setDataSource(PingbackStorage dataSource) {
        PingbackExecutorFactory.dataSource = dataSource;
    }

    public static void setFallbackDataSource(PingbackStorage fallbackDataSource) {
        PingbackExecutorFactory.fallbackDataSource = fallbackDataSource;
    }

    private static final String TAG = "PingbackManager.PingbackExecutorFactory";
}
