/*
 * Measures elapsed wall-clock time per string tag in a static concurrent map that holds every
 * value as a decimal string. onTaskStart stores the start time under the tag. onTaskFinish
 * computes the duration, stores it under the tag plus "_SAVED" and returns it; getSavedRecord
 * reads it back, and removeRecord clears both keys. A missing record shows up as
 * RecordNotFoundException from getLongRecord and as -1 from the other readers.
 */
package org.velreren.android.corejar.deliver;

import com.velreren.baselib.utils.StringCodec;

import app.log3.Logger2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TimeStatisticsHelper {
    private static final String SAVED = "_SAVED";
    public static final String TAG = TimeStatisticsHelper.class.getName();
    private static ConcurrentMap<String, String> sCurrentStatistics = new ConcurrentHashMap();

    public static class RecordNotFoundException extends Exception {
        private static final long serialVersionUID = -5726786722348035953L;

        public RecordNotFoundException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * A missing or empty value throws; values written through putLongRecord always parse.
     */
    public static long getLongRecord(String recordTag) throws RecordNotFoundException {
        String res = sCurrentStatistics.get(recordTag);
        if (!StringCodec.isEmpty(res)) {
            return Long.parseLong(res);
        }
        throw new RecordNotFoundException("Cann't found record with tag: " + recordTag);
    }

    public static long getSavedRecord(String recordTag) {
        try {
            // The suffix matches what saveRecord writes, so this returns the last duration from
            // onTaskFinish.
            return getLongRecord(recordTag + "_SAVED");
        } catch (RecordNotFoundException e) {
            return -1;
        }
    }

    public static void onTaskStart(String statisticTag) {
        long startTime = System.currentTimeMillis();
        putLongRecord(statisticTag, startTime);
        if (Logger2.isDebug()) {
            Logger2.info(TAG, statisticTag + ">>>start = " + startTime);
        }
    }

    /**
     * Example: a start of 1000 and an end of 1250 give 250, saved under "tag_SAVED". A negative
     * span, from a clock set backwards, is clamped to 0, so -1 only ever means there was no start
     * record. The start record is kept, so a second finish measures from the same start.
     */
    public static long onTaskFinish(String statisticTag) {
        long endTime = System.currentTimeMillis();
        try {
            long startTime = getLongRecord(statisticTag);
            long costTime = endTime - startTime;
            if (costTime < 0) {
                costTime = 0;
            }
            saveRecord(statisticTag, costTime);
            return costTime;
        } catch (RecordNotFoundException e) {
            return -1;
        }
    }

    public static void putLongRecord(String recordTag, long value) {
        sCurrentStatistics.put(recordTag, String.valueOf(value));
    }

    private static void saveRecord(String recordTag, long value) {
        putLongRecord(recordTag + SAVED, value);
    }

    public static void removeRecord(String recordTag) {
        sCurrentStatistics.remove(recordTag);
        sCurrentStatistics.remove(recordTag + SAVED);
    }

    private TimeStatisticsHelper() {
    }
}
