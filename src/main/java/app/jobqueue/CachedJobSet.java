/*
 * Wraps another JobSet and remembers two answers from it: the job count and the next run time.
 * Insert, remove and requeue go to the wrapped set and clear what is remembered. count and
 * peekNextTime reuse a stored answer until that happens. countReady and pollNext skip the wrapped
 * set entirely while a stored count says the set is empty. pollNext keeps a stored count in step
 * as jobs leave.
 */
package app.jobqueue;

import java.util.Collection;

import org.velreren.basecore.jobquequ.JobHolder;

public class CachedJobSet implements JobSet {
    public JobSet upstream;
    public CacheEntry cache;

    /**
     * Holds the two stored answers. A null field means that answer has not been computed since the
     * last clear.
     */
    public static class CacheEntry {
        public CachedResult cachedNextTime;

        public Integer cachedCount;

        public void clear() {
            cachedCount = null;
            cachedNextTime = null;
        }

        /**
         * Stores one peekNextTime answer together with the flag it was computed for. The time
         * itself may be null when the wrapped set has nothing queued.
         */
        public static class CachedResult {
            public Long time;
            public boolean ready;

            public CachedResult(boolean isReady, Long time) {
                this.time = time;
                ready = isReady;
            }

            public void update(boolean isReady, Long time) {
                this.time = time;
                ready = isReady;
            }

            public final boolean matches(boolean isReady) {
                return ready == isReady;
            }

            public static boolean isSameState(CachedResult result, boolean isReady) {
                return result.matches(isReady);
            }
        }
    }

    public CachedJobSet(JobSet upstream) {
        this.upstream = upstream;
        cache = new CacheEntry();
    }

    @Override
    public long requeueImmediately(JobHolder job) {
        // Each write through this set clears both stored answers, because it may change both the
        // count and the next time. Remove and insert do the same.
        cache.clear();
        return upstream.requeueImmediately(job);
    }

    @Override
    public void remove(JobHolder job) {
        cache.clear();
        upstream.remove(job);
    }

    @Override
    public Long peekNextTime(boolean hasNetwork) {
        // The first call computes and stores the answer with its flag. Later calls reuse it unless
        // the flag differs. For example, a value stored for true is recomputed when called with
        // false and is then stored for false.
        if (cache.cachedNextTime == null) {
            cache.cachedNextTime = new CacheEntry.CachedResult(hasNetwork, upstream.peekNextTime(hasNetwork));
        } else {
            if (!CacheEntry.CachedResult.isSameState(cache.cachedNextTime, hasNetwork)) {
                cache.cachedNextTime.update(hasNetwork, upstream.peekNextTime(hasNetwork));
            }
        }
        return cache.cachedNextTime.time;
    }

    @Override
    public int count() {
        if (cache.cachedCount == null) {
            cache.cachedCount = upstream.count();
        }
        return cache.cachedCount;
    }

    @Override
    public long insert(JobHolder jobHolder) {
        cache.clear();
        return upstream.insert(jobHolder);
    }

    @Override
    public int countReady(boolean hasNetwork, Collection<String> activeGroups) {
        // A stored count below 1 means the set was empty at the last check and nothing has been
        // written since, so the wrapped set is not asked.
        if (cache.cachedCount != null && cache.cachedCount < 1) {
            return 0;
        }
        int count = upstream.countReady(hasNetwork, activeGroups);
        // Zero ready may mean the set is empty. Filling the count here lets later calls
        // short-circuit if it truly is empty.
        if (count == 0) {
            //fill the cache
            count();
        }
        return count;
    }

    @Override
    public JobHolder pollNext(boolean hasNetwork, Collection<String> excludeGroups) {
        if (cache.cachedCount != null && cache.cachedCount < 1) {
            return null;
        }
        JobHolder jobHolder = upstream.pollNext(hasNetwork, excludeGroups);
        // An empty poll fills the count. A successful poll takes the job off any stored count, so
        // 3 becomes 2.
        if (jobHolder == null) {
            count();
        } else if (cache.cachedCount != null) {
            cache.cachedCount--;
        }
        return jobHolder;
    }

    @Override
    public JobHolder findById(long id) {
        return upstream.findById(id);
    }
}
