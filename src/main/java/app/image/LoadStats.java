/*
 * Tracks image load timing and hit and miss counts. startTimes is an insertion-ordered map that
 * evicts its oldest entry once it holds more than 100. recordStart keeps the first start time for
 * each URL. recordEnd removes that entry and, for a successful load, adds the elapsed milliseconds
 * to totalTime. The first recordStart made while a default listener is set calls onDone on it
 * once.
 */
package app.image;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LoadStats {
    public long totalTime;
    public Map<String, Long> startTimes = new LinkedHashMap<String, Long>() {
      @Override
      public boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
        return size() > 100;
      }
    };


    public int hitCount;
    public int missCount;

    public boolean reported;

    public LoadStats() {
    }

    public void recordStart(String url, boolean cacheHit) {

      synchronized (startTimes) {
        // A repeated start for a URL already being timed keeps the earlier timestamp, so the
        // duration covers the whole wait.
        if (!startTimes.containsKey(url))
          startTimes.put(url, System.currentTimeMillis());
      }
      
      synchronized (startTimes) {
        if (cacheHit) {
          ++hitCount;
        } else {
          ++missCount;
        }
      }

      // reported is checked and set without a lock, so this notification relies on calls arriving
      // from a single thread.
      if ((!reported) && ImageManager.getDefaultLoader() != null) {
        ImageManager.getDefaultLoader().onDone();
        reported = true;
      }
    }

    public void recordEnd(String url, boolean success, int sampleSize) {

      Long startTime;

      synchronized (startTimes) {
        startTime = startTimes.get(url);

        if (startTime != null) {
          startTimes.remove(url);
        }
      }

      if (success) {
        
        if (startTime != null) {
          addTime(System.currentTimeMillis() - startTime);
        }
      }

    }

    public final void addTime(long cost) {
      // Drops any cost that would push totalTime past Long.MAX_VALUE instead of letting it wrap
      // around to a negative value.
      if (Long.MAX_VALUE - totalTime > cost) {
        totalTime += cost;
      }
    }
  }
