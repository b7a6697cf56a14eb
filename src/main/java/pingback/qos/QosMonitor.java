/*
 * Listens to pingback lifecycle events and turns each into a message for one shared background
 * QosMessageHandler, so counting happens off the caller's thread in message order. Activity
 * timestamps drive an auto-dump chain: the first activity posts a tick after dumpDelay, each tick
 * reschedules itself through checkAutoDump, and the chain stops once no activity has been seen for
 * longer than dumpTimeout, ready to restart on the next activity. uploadStats separately merges
 * stored QosData per date on a worker and either delivers each merged record or stores it again
 * when no sender is set.
 */
package pingback.qos;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.pingback6.PingbackGlobal;

import pingback2.PingbackContextHolder;

import org.velreren.android.pingback.Pingback;

import app.pingback4.PingbackTypeChecker;

import app.pingback9.QosDataManager;

import pingback.executor.PingbackExecutorUtil;

import util.log2.LogHelper;

import monitor.PingbackListener;

import common.ContextCheck;

/**
 * The single instance comes from getInstance; its fields are used from caller threads and, through
 * checkAutoDump, from the handler thread.
 */
public final class QosMonitor implements PingbackListener {
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully built instance.
     */
    public static volatile QosMonitor instance;
    /**
     * Static and created when the class loads, so it exists before any instance does; every record
     * method posts to it.
     */
    public static Handler handler;
    public boolean enabled = true;

    /**
     * Delay in milliseconds between auto-dump ticks.
     */
    public long dumpDelay = 5 * 1000;
    /**
     * Idle time in milliseconds after which checkAutoDump stops the tick chain; last activity at 0
     * and a tick at 12000 gives 12000 > 10000, so the chain stops.
     */
    public long dumpTimeout = 10 * 1000;
    /**
     * True when no tick chain is running, so the next markActive must start one; it starts true,
     * so the first activity starts the chain.
     */
    public boolean scheduled = true;

    /**
     * -1 means no activity yet, in which case checkAutoDump always reschedules.
     */
    public long lastActiveTime = -1L;

    static {
        // Create and start background thread for stats counting
        HandlerThread handlerThread = new HandlerThread("pb-qos-handler", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        handlerThread.start();
        // Create background handler
        handler = new QosMessageHandler(handlerThread.getLooper());
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check keeps two racing callers from each creating one.
     */
    public static QosMonitor getInstance() {
        if (instance == null) {
            synchronized (QosMonitor.class) {
                if (instance == null) {
                    instance = new QosMonitor();
                }
            }
        }
        return instance;
    }

    @Override
    public void start() {
        if (!enabled) {
            return;
        }
        if (LogHelper.isDebugEnabled()) {
            LogHelper.verbose("PingbackManager.QosMonitor", "Starting");
        }

        markActive();

        // Code 3 makes the handler flush any buffered stats.
        handler.sendMessage(handler.obtainMessage(3));
    }

    /**
     * Schedules the next auto dump after {@code dumpDelay} ms unless one is already pending
     */
    public final void scheduleAutoDump() {
        // A pending tick means a chain is already running, so no second one is added.
        if (handler.hasMessages(1)) {
            LogHelper.verbose("PingbackManager.QosMonitor", "Auto dump is started");
            return;
        }
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, dumpDelay);
        LogHelper.verbose("PingbackManager.QosMonitor", "Scheduling auto dump ");
    }

    /**
     * Stop auto dump
     */
    public void cancelAutoDump() {
        // Setting scheduled lets the next markActive start a new chain.
        scheduled = true;
        handler.removeMessages(1);
        LogHelper.verbose("PingbackManager.QosMonitor", "Auto dump is canceled");
    }

    public void checkAutoDump() {
        // Called on the handler thread after each tick. Being idle longer than dumpTimeout ends
        // the chain; otherwise the next tick is posted dumpDelay later.
        if (lastActiveTime != -1L && System.currentTimeMillis() - lastActiveTime > dumpTimeout) {
            cancelAutoDump();
            scheduled = true;
            return;
        }
        handler.sendEmptyMessageDelayed(1, dumpDelay);
    }

    @Override
    public void onPingbacksSent(List<Pingback> list) {
        if (!enabled) {
            return;
        }
        markActive();
        String description = "0";

        if (list != null && !list.isEmpty()) {
            // Type 13 under key 0 counts one successful batch per call, however many pingbacks the
            // list holds, while type 4 below counts each pingback as a success under its own key.
            recordStat(0, 13, 1);
            description = describeList(list);
            for (Pingback pingback : list) {
                int key = StatsBuffer.getKey(pingback);
                recordStat(key, 4, 1);
                // record latency when the creation time is known
                if (pingback.getCreateAt() > 0L) {
                    recordLatency(pingback);
                }
                // A positive retry count is added as type 5, so retries are counted once the
                // pingback finally succeeds.
                int retryCount = pingback.getRetryCount();
                if (retryCount > 0) {
                    if (LogHelper.isDebugEnabled()) {
                        LogHelper.verbose("PingbackManager.QosMonitor", "Update Retry when succeeded ", pingback.getUuidString(), " @ ", retryCount);
                    }
                    recordStat(key, 5, retryCount);
                }
            }
        }

        if (LogHelper.isDebugEnabled()) {
            LogHelper.verbose("PingbackManager.QosMonitor", "Pingback succeeded ", description);
        }
    }

    @Override
    public void onPingbacksFiltered(List<Pingback> list) {
        if (!enabled) {
            return;
        }
        markActive();
        String description = "0";

        if (list != null && !list.isEmpty()) {
            description = describeList(list);
            // Type 14 under key 0 counts one failed batch per non-empty list.
            recordStat(0, 14, 1);
        }

        if (LogHelper.isDebugEnabled()) {
            LogHelper.verbose("PingbackManager.QosMonitor", "Pingback fail ", description);
        }
    }

    @Override
    public void onPingbackCreated(Pingback pingback) {
        if (!enabled) {
            return;
        }
        markActive();
        // Type 1 counts a created pingback under key 0; a null pingback still refreshes activity
        // but counts nothing.
        if (pingback != null) {
            recordStat(0, 1, 1);
        }
        if (LogHelper.isDebugEnabled()) {
            LogHelper.verbose("PingbackManager.QosMonitor", "Adding pingback ", pingback);
        }
    }

    @Override
    public void onPingbackSized(Pingback pingback, int index) {
        if (!enabled) {
            return;
        }
        markActive();
        if (pingback == null) {
            return;
        }
        int key = StatsBuffer.getKey(pingback);
        // Type 9 counts each handled pingback, and exactly one of type 3 (delayed) or 2 (instant)
        // splits it, so from this method handleCount equals their sum for a key.
        recordStat(key, 9, 1);
        if (pingback.isDelayed()) {
            recordStat(key, 3, 1);
        } else {
            recordStat(key, 2, 1);
        }
        if (LogHelper.isDebugEnabled()) {
            LogHelper.verbose("PingbackManager.QosMonitor", "Handling pingback [", index, "]@thread-", Thread.currentThread().getId(), " ", pingback.getUuidString());
        }
    }

    @Override
    public void onPingbackDigested(Pingback pingback, int retry) {
        if (!enabled) {
            return;
        }
        // Type 6 adds one to failureCount for the key. This event calls no markActive, so it
        // neither refreshes the idle timer nor starts the tick chain.
        recordStat(StatsBuffer.getKey(pingback), 6, 1);
        if (LogHelper.isDebugEnabled()) {
            LogHelper.verbose("PingbackManager.QosMonitor", "Retrying ", pingback.getUuidString(), " @ ", retry);
        }
    }

    @Override
    public void onPingbackDiscarded(Pingback pingback, int retry) {
        if (!enabled) {
            return;
        }
        int key = StatsBuffer.getKey(pingback);
        // Retries are recorded first; type 7 then adds to both discardCount and failureCount in
        // applyCounter.
        int retryCount = pingback.getRetryCount();
        if (retryCount > 0) {
            recordStat(key, 5, retryCount);
            if (LogHelper.isDebugEnabled()) {
                LogHelper.verbose("PingbackManager.QosMonitor", "Update Retry when DISCARD ", pingback.getUuidString(), " @ ", retryCount);
            }
        }
        recordStat(key, 7, 1);
        if (LogHelper.isDebugEnabled()) {
            LogHelper.verbose("PingbackManager.QosMonitor", "Discard pingback ", pingback.getUuidString());
        }
    }

    @Override
    public void onPingbacksQueued(List<Pingback> list) {
        if (!enabled) {
            return;
        }
        String description = "0";
        if (list != null && !list.isEmpty()) {
            description = describeList(list);
            for (Pingback pingback : list) {
                // Type 8 counts each queued pingback as sent under its own key.
                recordStat(StatsBuffer.getKey(pingback), 8, 1);
            }
        }
        if (LogHelper.isDebugEnabled()) {
            LogHelper.verbose("PingbackManager.QosMonitor", "Pingback beforeSend ", description);
        }
    }

    public void uploadStats() {
        if (!enabled) {
            return;
        }
        if (!ContextCheck.isValid(PingbackContextHolder.getApplicationContext())) {
            return;
        }
        // The merge runs on the misc executor, not on the handler thread.
        PingbackExecutorUtil.executeMisc(new Runnable() {
            @Override
            public void run() {
                QosDataManager dataHolder = QosDataManager.getInstance();
                List<QosData> result = dataHolder.getAll();
                if (result == null || result.isEmpty()) {
                    return;
                }
                // merge stored records by date
                Map<String, QosData> reduce = new HashMap<>(3);
                QosData sum;
                // Each source is merged into its date's record and removed from the store; three
                // stored records, two sharing a date, become two merged records.
                for (QosData source : result) {
                    String date = source.date;
                    if (!reduce.containsKey(date)) {
                        sum = new QosData();
                        sum.date = date;
                        reduce.put(date, sum);
                    } else {
                        sum = reduce.get(date);
                    }
                    if (sum != null) {
                        sum.merge(source);
                    }
                    dataHolder.remove(source);
                }
                if (!reduce.isEmpty()) {
                    // With no sender set, merged records are finished and added back, so a later
                    // uploadStats reads them again; otherwise each is finished and handed to
                    // BasePlugin.deliver.
                    if (PingbackGlobal.getPingbackSender() == null) {
                        LogHelper.warn("PingbackManager.QosMonitor", "Qos Data not delivering");
                        // no sender available: keep the merged data
                        QosData data;
                        for (Map.Entry<String, QosData> entry : reduce.entrySet()) {
                            data = entry.getValue();
                            data.finish();
                            dataHolder.add(data);
                        }
                    } else {
                        for (Map.Entry<String, QosData> entry : reduce.entrySet()) {
                            QosData data = entry.getValue();
                            data.finish();
                            BasePlugin.deliver(data);
                        }
                    }
                }
            }
        });
    }

    public void recordDrop(Pingback drop) {
        if (!enabled) {
            return;
        }
        // Each call counts one drop under key 0, whatever pingback it is given.
        recordStat(0, 10, 1);
    }

    public void recordDropList(List<Pingback> dropList) {
        if (!enabled) {
            return;
        }
        // Counts one drop per list, not per element.
        recordStat(0, 10, 1);
    }

    /**
     * Queues batch statistics for the handler thread
     */
    public void recordBatch(int count, int reqLen, int resLen, int time, int virtual) {
        if (!enabled) {
            return;
        }
        // The handler recycles the pooled BatchStats once it is applied.
        handler.sendMessage(handler.obtainMessage(4, QosMessageHandler.BatchStats.obtain(count, reqLen, resLen, time, virtual)));
    }

    /**
     * Doesn't check enabled; code 5 carries retry in arg1, and the handler keeps it only if the
     * key-0 value is not yet set.
     */
    public void updateRetry(int retry) {
        markActive();
        handler.sendMessage(handler.obtainMessage(5, retry, -1));
    }

    /**
     * Queues the time elapsed since the pingback was created
     *
     * @param pingback pingback
     */
    public void recordLatency(Pingback pingback) {
        if (!enabled) {
            return;
        }
        // Elapsed milliseconds since creation. value equals it only for pingbacks passing both
        // PingbackTypeChecker checks and is 0 otherwise, which the handler skips for the value
        // totals; created 800 ms ago and passing both gives (800, 800).
        long duration = System.currentTimeMillis() - pingback.getCreateAt();
        long value = 0;
        if (PingbackTypeChecker.isValidPingback(pingback) && PingbackTypeChecker.isTypeTwenty(pingback)) {
            value = duration;
        }
        handler.sendMessage(handler.obtainMessage(6, QosMessageHandler.TimedValue.obtain(duration, value)));
    }

    /**
     * Queues an increase of the counter of the given type for the given key
     *
     * @param key  stats key, 0 for counters not bound to a pingback
     * @param type counter type
     */
    public final void recordStat(int key, int type, int amount) {
        // Doesn't check enabled; every caller in this class checks it first. The handler recycles
        // the CounterEntry after applyCounter.
        handler.sendMessage(handler.obtainMessage(2, QosMessageHandler.CounterEntry.obtain(key, type, amount)));
    }

    public final String describeList(List<Pingback> list) {
        // Without debug logging only the count is built, as in "total count - 3". With it, uuids
        // are joined and the trailing comma is removed, so uuids a and b give ", uuids: [a,b]".
        // Callers here pass only non-empty lists; with an empty one deleteCharAt would remove the
        // "[".
        if (!LogHelper.isDebugEnabled()) {
            return "total count - " + list.size();
        }
        StringBuilder sb = new StringBuilder(list.size());
        sb.append(", uuids: [");

        for (Pingback pingback : list) {
            sb.append(pingback.getUuidString()).append(",");
        }
        sb.deleteCharAt(sb.length() - 1).append("]");
        return sb.toString();
    }

    /**
     * Synchronized so that reading and clearing scheduled happen together, letting only one caller
     * start a chain.
     */
    public final synchronized void markActive() {
        lastActiveTime = System.currentTimeMillis();
        if (scheduled) {
            scheduleAutoDump();
            scheduled = false;
        }
    }

    @Override
    public String getName() {
        return "QosMonitor";
    }

    /**
     * Turning this off stops new records from most entry points but leaves a running tick chain
     * alone.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
