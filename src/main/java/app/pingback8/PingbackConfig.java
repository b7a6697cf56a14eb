/*
 * Holds process-wide pingback tuning values as mutable static fields with plain getters. The
 * defaults are a seven-day maximum age, 15-minute and 12-hour intervals, batches of 20, a queue
 * limit of 120 and a 500 KB file cap.
 */
package app.pingback8;

import java.util.concurrent.TimeUnit;

public final class PingbackConfig {
    public static long maxAgeMillis = TimeUnit.DAYS.toMillis(7);
    public static long shortIntervalMillis = TimeUnit.MINUTES.toMillis(15);
    public static long longIntervalMillis = TimeUnit.HOURS.toMillis(12);
    public static int batchSize = 20;
    public static int queueLimit = 120;
    public static int sendBatchSize = 20;
    /**
     * 500 * 1024 gives 512000 bytes.
     */
    public static int maxFileBytes = kbToBytes(500);
    public static long idleIntervalMillis = TimeUnit.MINUTES.toMillis(5);
    public static long offsetMillis = 0;

    /**
     * Plain int multiply: inputs above 2097151 overflow int.
     */
    public static int kbToBytes(int kb) {
        return kb * 1024;
    }

    public static long getIdleIntervalMillis() {
        return idleIntervalMillis;
    }

    public static int getSendBatchSize() {
        return sendBatchSize;
    }

    public static int getMaxFileBytes() {
        return maxFileBytes;
    }

    public static int getBatchSize() {
        return batchSize;
    }

    public static int getQueueLimit() {
        return queueLimit;
    }

    public static long getMaxAgeMillis() {
        return maxAgeMillis;
    }

    public static long getShortIntervalMillis() {
        return shortIntervalMillis;
    }

    public static long getLongIntervalMillis() {
        return longIntervalMillis;
    }

    public static long getOffsetMillis() {
        return offsetMillis;
    }

    /**
     * Zero or negative minutes are ignored and the old value is kept; the long literals make the
     * multiply 64-bit, so 15 gives 900000 ms.
     */
    public static void setShortIntervalMinutes(int minutes) {
        if (minutes > 0) {
            shortIntervalMillis = minutes * 60L * 1000L;
        }
    }

    /**
     * Same rule as the short interval: 720 minutes gives 43200000 ms, the 12-hour default.
     */
    public static void setLongIntervalMinutes(int minutes) {
        if (minutes > 0) {
            longIntervalMillis = minutes * 60L * 1000L;
        }
    }
}
