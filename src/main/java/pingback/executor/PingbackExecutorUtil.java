/*
 * Hands pingback work to the shared pools of PingbackExecutorFactory: batches and single pingbacks
 * are saved on the database pool, batches are sent on the sender pool, and plain Runnables run on
 * the high-priority, scheduler, misc or process pool. Save and send work is wrapped in
 * PingbackTask so that a saturated pool's rejection handler can recover the pingbacks. The primary
 * and secondary stores set here are the ones those handlers save to.
 */
package pingback.executor;

import pingback.PingbackCallback;
import pingback.PingbackRequestFactory;

import java.util.List;

import app.pingback6.PingbackManager;
import app.pingback6.PingbackRecords;
import app.pingback8.MonitorDispatcher;
import app.pingback9.PingbackStorage;
import app.pingback9.SaveCallback;
import util.log2.LogHelper;

import org.velreren.android.pingback.Pingback;

/**
 * A utility class for pingback execution.
 *
 */
public class PingbackExecutorUtil {

    /**
     * Executes a general Runnable at the high priority thread or at scheduler thread.
     * @param task Task to run
     * @param isHighPriority Whether the task runs at the high priority thread
     */
    public static void executeTask(Runnable task, boolean isHighPriority) {
        if (isHighPriority) {
            PingbackExecutorFactory.getHighPriorityExecutor().execute(task);
        } else {
            PingbackExecutorFactory.getSchedulerExecutor().execute(task);
        }
    }

    /**
     * Saves the given pingbacks to the data source and reports the result to the callback.
     *
     * @param pingbacks {@link Pingback} list to save
     */
    public static void saveToDatabase(final List<Pingback> pingbacks, final PingbackStorage dataSource,
                                      final SaveCallback callback) {
        // A null or empty batch, or a missing store, fails at once on the calling thread, and the
        // list is passed on as given, even if null.
        if (dataSource == null || pingbacks == null || pingbacks.isEmpty()) {
            if (callback != null) {
                callback.onFailure(pingbacks, "null datasource or null pingbacks");
            }
            return;
        }

        // The callback runs later on a database thread, not on the caller's thread.
        PingbackExecutorFactory.getDatabaseExecutor().execute(new PingbackTask(pingbacks) {
            @Override
            public void run() {
                final int saveCount = dataSource.insertAll(pingbacks);
                // Zero or fewer rows counts as failure; any positive count counts as success even
                // when it is below the batch size, e.g. 2 of 5 saved still calls onSuccess.
                if (saveCount <= 0 && callback != null) {
                    callback.onFailure(pingbacks, "save failed");
                } else if (callback != null) {
                    callback.onSuccess(pingbacks);
                }
                LogHelper.verbose(TAG, "[databaseExecutor] Saved pingback count ", String.valueOf(saveCount));
            }
        });
    }

    public static void sendPingbacks(final List<Pingback> pbs, final PingbackCallback sendCallback) {
        // Empty input is dropped without calling sendCallback.
        if (pbs == null || pbs.isEmpty()) {
            return;
        }

        PingbackExecutorFactory.getSenderExecutor().execute(new PingbackTask(pbs) {
            @Override
            public void run() {
                MonitorDispatcher.getInstance().onPingbacksQueued(pingbacks);

                final int bulkSize = pingbacks.size();
                long timestamp = System.currentTimeMillis();
                if (LogHelper.isDebugEnabled()) {
                    LogHelper.verbose(TAG, "[senderExecutor][", timestamp, "] Start sending pingbacks count: ", bulkSize);
                }
                // Skips a single filtered pingback that was already recorded.
                if (bulkSize == 1 && PingbackManager.getInstance() != null
                        && PingbackManager.getInstance().getListeners() != null
                        && PingbackRecords.isFiltered(pingbacks.get(0))) {
                    // A lone filtered pingback already recorded for the manager's listeners is
                    // skipped: it is not sent and sendCallback is not called. Otherwise it is
                    // recorded before sending, so a repeat caught later returns here; batches
                    // larger than one bypass this check.
                    if (PingbackRecords.hasDuplicate(PingbackManager.getInstance().getListeners(), pingbacks.get(0))) {
                        return;
                    }
                    PingbackRecords.addRecord(PingbackManager.getInstance().getListeners(), pingbacks.get(0));
                }

                PingbackRequestFactory.sendAll(pingbacks, sendCallback);
                if (LogHelper.isDebugEnabled()) {
                    LogHelper.verbose(TAG, "[senderExecutor][", timestamp, "] Done sending pingbacks count: ",
                            bulkSize);
                }
            }
        });
    }

    /**
     * Executes a pingback task at the misc executor.
     *
     * @param task The task
     */
    public static void executeMisc(Runnable task) {
        PingbackExecutorFactory.getMiscExecutor().execute(task);
    }

    /**
     * Executes a runnable task at scheduler thread.
     *
     * @param task Task to run
     */
    public static void executeNormal(Runnable task) {
        executeTask(task, false);
    }

    public static void executeProcess(Runnable task) {
        PingbackExecutorFactory.getProcessExecutor().execute(task);
    }

    /**
     * Called by the rejection handlers; with no store or no pingback it returns without saving or
     * recycling anything.
     */
    public static void saveSingle(final Pingback pb, final PingbackStorage dataSource) {
        if (dataSource == null || pb == null) {
            return;
        }

        PingbackExecutorFactory.getDatabaseExecutor().execute(new PingbackTask(pb) {
            @Override
            public void run() {
                final int saveCount = dataSource.insertAll(pingbacks);
                // Every pingback is recycled after the insert whatever saveCount is, so callers
                // must not use pb after passing it here.
                for (Pingback item : pingbacks) {
                    item.recycle();
                }
                LogHelper.verbose(TAG, "[databaseExecutor] Saved pingback count ", String.valueOf(saveCount));
            }
        });
    }

    /**
     * Sets the store the factory's rejection handlers use for non-blocked pingbacks.
     */
    public static void setPrimaryDataSource(PingbackStorage dataSource) {
        PingbackExecutorFactory.setDataSource(dataSource);
    }

    /**
     * Sets the store blocked pingbacks go to; if it is left null, the handlers create a
     * PingbackStore2 on first need.
     */
    public static void setSecondaryDataSource(PingbackStorage fallbackDataSource) {
        PingbackExecutorFactory.setFallbackDataSource(fallbackDataSource);
    }

    private static final String TAG = "PingbackManager.PingbackExecutorUtil";
}
