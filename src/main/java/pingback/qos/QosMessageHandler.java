/*
 * Accumulates pingback quality statistics on a looper thread. Each Message carries a code in what
 * and, for most codes, a pooled payload whose values are folded into the QosData records that the
 * current StatsBuffer returns for a key. Counters go to the record for their own key, while
 * timing, batch and retry figures go to key 0. A tick message dumps a non-empty buffer, swaps in
 * an empty one and asks QosMonitor whether to post the next tick. The three nested payload classes
 * are recycled once their values are applied, so producers can reuse instances through obtain.
 */
package pingback.qos;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import t0.com1;
import t0.com3;

/**
 * handleMessage runs on the looper's thread, so messages are applied one at a time in the order
 * they were queued, and stats is read and replaced only from that thread here.
 */
public class QosMessageHandler extends Handler {
    /**
     * Buffer being filled; after an auto-dump tick it is replaced by a fresh one, and the handler
     * stops writing to the old one.
     */
    public StatsBuffer stats = new StatsBuffer();

    public QosMessageHandler(Looper looper) {
        super(looper);
    }

    @Override public void handleMessage(Message msg) {
        // Codes are 1 tick, 2 counter, 3 start, 4 batch, 5 retry and 6 latency, and unknown codes
        // are ignored. Codes 2 and 4 cast msg.obj without a check, so senders must attach the
        // matching payload type.
        switch (msg.what) {
            // counter increment
            case 2:
                recordCounter((CounterEntry) msg.obj);
                break;
            // batch statistics
            case 4:
                recordBatch((BatchStats) msg.obj);
                break;
            // latency
            case 6:
                // Unlike codes 2 and 4, a payload of the wrong type is skipped here instead of
                // throwing ClassCastException.
                if (msg.obj instanceof TimedValue) {
                    recordTiming((TimedValue) msg.obj);
                }
                break;
            // auto dump tick
            case 1: {
                // An empty buffer is neither dumped nor replaced, but checkAutoDump runs either
                // way so the tick chain continues or stops.
                if (!stats.isEmpty()) {
                    stats.dump();
                    stats = new StatsBuffer();
                }
                QosMonitor.getInstance().checkAutoDump();
            }
            break;
            // monitor started
            case 3: {
                // A start flushes pending stats but keeps the same buffer, whereas a tick replaces
                // it.
                if (!stats.isEmpty()) {
                    stats.flush();
                }
            }
            break;
            // retry value, kept only if not set yet
            case 5: {
                // arg1 goes to the key-0 record, and zero or below counts as unset, so retry
                // messages of 0, then 3, then 5 leave 3.
                QosData qosData = stats.get(0);
                if (qosData.initialRetry <= 0) {
                    qosData.initialRetry = msg.arg1;
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Looks up the record for the entry's key, applies the delta and recycles the entry, so a
     * sender must not touch the entry after posting it.
     */
    public final void recordCounter(CounterEntry entry) {
        QosData data = stats.get(entry.key);
        applyCounter(data, entry.type, entry.amount);
        entry.recycle();
    }

    /**
     * Maps a counter type to one QosData field and adds amount; unknown types such as 11 or 12
     * change nothing. For type 7 with amount 2 the missing break adds 2 to discardCount and then 2
     * to failureCount.
     */
    public static void applyCounter(QosData data, int type, int amount) {
        switch (type) {
            case 1:
                data.addCount += amount;
                break;
            case 3:
                data.delayedHandleCount += amount;
                break;
            case 7:
                data.discardCount += amount;
                // a discard is also counted as a failure
            case 6:
                data.failureCount += amount;
                break;
            case 2:
                data.instantHandleCount += amount;
                break;
            case 4:
                data.successCount += amount;
                break;
            case 9:
                data.handleCount += amount;
                break;
            case 8:
                data.sendCount += amount;
                break;
            case 10:
                data.dropCount += amount;
                break;
            case 5:
                data.retryCount += amount;
                break;
            case 13:
                data.batchSuccessCount += amount;
                break;
            case 14:
                data.batchFailCount += amount;
                break;
            default:
                break;
        }
    }

    /**
     * Non-positive times are dropped. time always feeds totalTime and timeCount of key 0, while
     * value feeds totalValue and valueCount only when positive, so each total can be divided by
     * its own count. Example: (1200, 0) adds 1200 to totalTime and 1 to timeCount only.
     */
    public final void recordTiming(TimedValue time) {
        if (time.time <= 0L) {
            return;
        }
        QosData data = stats.get(0);
        data.totalTime += time.time;
        data.timeCount += 1L;
        if (time.value > 0L) {
            data.totalValue += time.value;
            data.valueCount += 1L;
        }
        time.recycle();
    }

    /**
     * A count of zero or less returns early, which also keeps the division below from dividing by
     * zero.
     */
    public final void recordBatch(BatchStats task) {
        if (BatchStats.getCount(task) <= 0) {
            return;
        }
        QosData data = stats.get(0);
        data.bytesSent += (long) BatchStats.getBytesSent(task);
        data.bytesReceived += (long) BatchStats.getBytesReceived(task);
        // minTotal keeps the smallest total seen across batches.
        if (data.minTotal > BatchStats.getTotal(task)) {
            data.minTotal = BatchStats.getTotal(task);
        }
        // Integer division truncates: duration 250 over count 3 gives 83, and maxAverageDuration
        // is raised only if 83 exceeds it.
        int averageDuration = BatchStats.getDuration(task) / BatchStats.getCount(task);
        if (data.maxAverageDuration < averageDuration) {
            data.maxAverageDuration = averageDuration;
        }
        data.batchCount += BatchStats.getCount(task);
        data.totalDuration += BatchStats.getDuration(task);
        task.recycle();
    }

    /**
     * Latency payload for code 6: time is the elapsed milliseconds and value is either the same
     * figure or 0, as set by QosMonitor.recordLatency.
     */
    public static class TimedValue {
        public static final com1<TimedValue> pool = new com3<>(5);

        public static TimedValue obtain(long time, long value) {
            // When pool.a() gives null a fresh instance is built; otherwise the returned instance
            // is overwritten through set.
            TimedValue obtained = pool.a();
            if (obtained == null) {
                obtained = new TimedValue(time, value);
            } else {
                obtained.set(time, value);
            }
            return obtained;
        }

        public TimedValue(long time, long value) {
            set(time, value);
        }

        public long time;
        public long value;

        public final void set(long time, long value) {
            this.time = time;
            this.value = value;
        }

        /**
         * reset runs before release so a pooled instance carries no stale values; an
         * IllegalStateException from release is swallowed so recycle never throws it to the
         * handler.
         */
        public void recycle() {
            try {
                reset();
                pool.release(this);
            } catch (IllegalStateException ignore) {
            }
        }

        public final void reset() {
            time = 0L;
            value = 0L;
        }
    }

    /**
     * Counter payload for code 2: key picks the StatsBuffer record, type picks the field in
     * applyCounter and amount is what gets added.
     */
    public static class CounterEntry {
        // Returns a pooled or new instance
        public static CounterEntry obtain(int key, int type, int amount) {
            // Same fallback as TimedValue.obtain: a null from pool.a() means a new instance,
            // anything else is refilled through set.
            CounterEntry task = pool.a();
            if (task == null) {
                task = new CounterEntry(key, type, amount);
            } else {
                task.set(key, type, amount);
            }
            return task;
        }

        public static final com1<CounterEntry> pool = new com3<>(5);

        public int key;
        public int type;
        public int amount;

        public CounterEntry(int key, int type, int amount) {
            set(key, type, amount);
        }

        public final void set(int key, int type, int amount) {
            this.key = key;
            this.type = type;
            this.amount = amount;
        }

        public void recycle() {
            try {
                reset();
                pool.release(this);
            } catch (IllegalStateException ignore) {
            }
        }

        /**
         * type -1 matches no case in applyCounter, so a reset entry adds nothing if applied.
         */
        public final void reset() {
            key = 0;
            type = -1;
            amount = -1;
        }
    }

    /**
     * Batch payload for code 4; recordBatch reads it only through the static getters below.
     */
    public static class BatchStats {
        // Returns a pooled or new instance
        public static BatchStats obtain(int count, int bytesSent, int bytesReceived, int duration, int total) {
            BatchStats obtained = pool.a();
            if (obtained == null) {
                obtained = new BatchStats(count, bytesSent, bytesReceived, duration, total);
            } else {
                obtained.set(count, bytesSent, bytesReceived, duration, total);
            }
            return obtained;
        }

        public static final com1<BatchStats> pool = new com3<>(5);

        public int count;
        public int bytesSent;
        public int bytesReceived;
        public int duration;
        public int total;

        public BatchStats(int count, int bytesSent, int bytesReceived, int duration, int total) {
            set(count, bytesSent, bytesReceived, duration, total);
        }

        public final void set(int count, int bytesSent, int bytesReceived, int duration, int total) {
            this.count = count;
            this.bytesSent = bytesSent;
            this.bytesReceived = bytesReceived;
            this.duration = duration;
            this.total = total;
        }

        public void recycle() {
            try {
                reset();
                pool.release(this);
            } catch (IllegalStateException ignore) {
                // ignore
            }
        }

        /**
         * Zeroed count makes recordBatch return early if a reset instance is ever posted.
         */
        public final void reset() {
            count = 0;
            bytesSent = 0;
            bytesReceived = 0;
            duration = 0;
            total = 0;
        }

        public static int getDuration(BatchStats task) {
            return task.duration;
        }

        public static int getTotal(BatchStats task) {
            return task.total;
        }

        public static int getBytesReceived(BatchStats task) {
            return task.bytesReceived;
        }

        public static int getBytesSent(BatchStats task) {
            return task.bytesSent;
        }

        public static int getCount(BatchStats task) {
            return task.count;
        }
    }
}
