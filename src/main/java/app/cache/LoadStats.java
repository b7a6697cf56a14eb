/*
 * Counters for image loads. recordStart notes the first start time for each URL and counts the
 * call as a hit or a request; recordEnd removes that start time and adds the elapsed time to
 * totalCost only for hits. startTimes keeps insertion order and drops its eldest entry once it
 * holds more than 100.
 */
package app.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LoadStats {
    public int requestCount;
    public int hitCount;
    public long totalCost;
    public Map<String, Long> startTimes = new LinkedHashMap<String, Long>() {
        @Override
        public boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > 100;
        }
    };
    public boolean dirty;

    public void recordStart(String url, boolean hit) {
        synchronized (startTimes) {
            // A repeated start for the same URL keeps the earliest time.
            if (!startTimes.containsKey(url)) {
                startTimes.put(url, System.currentTimeMillis());
            }
        }
        if (hit) {
            hitCount++;
        } else {
            requestCount++;
        }

        if (!dirty) {
            dirty = true;
        }
    }

    public void recordEnd(String url, boolean hit, int size) {
        Long time;
        synchronized (startTimes) {
            time = startTimes.get(url);
            if (time != null) {
                startTimes.remove(url);
            }
        }
        // A URL whose start was already evicted from startTimes has no time, so nothing is added.
        if (hit && time != null) {
            long diff = System.currentTimeMillis() - time;
            addDuration(diff);
        }
    }

    // Adds to the total only while it cannot overflow.
    public final void addDuration(long value) {
        // Example: with totalCost at Long.MAX_VALUE - 5, a value of 5 is skipped because 5 > 5 is
        // false.
        if (Long.MAX_VALUE - totalCost > value) {
            totalCost += value;
        }
    }
}
