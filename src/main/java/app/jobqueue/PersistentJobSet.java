/*
 * JobSet backed by a TimeAwarePriorityQueue built with the comparator below. insert numbers jobs
 * from a synchronized counter. pollNext hands out the head only once its delay has passed,
 * stamping and counting the run before removing it. countReady merges the delayed summaries of the
 * primary and secondary halves taken at one clock reading. The boolean flag each method receives
 * does not affect any result here.
 */
package app.jobqueue;

import java.util.Collection;
import java.util.Comparator;

import org.velreren.basecore.jobquequ.JobHolder;

public class PersistentJobSet implements JobSet {
    public TimeAwarePriorityQueue queue;
    /**
     * The counter starts at Integer.MIN_VALUE but is held in a long. The first inserted job
     * therefore gets -2147483647, and later ids rise by one.
     */
    public long sequence = Integer.MIN_VALUE;
    /**
     * pollNext stores this value as the running session id of every job it returns.
     */
    public final long delayMs;
    public final String name;

    /**
     * Puts higher priority first, then earlier creation time, then the lower id. For example, two
     * priority-5 jobs created at 10 ns and 20 ns put the one from 10 ns first. The descending
     * helpers are negated to get these ascending steps.
     */
    public final Comparator<JobHolder> comparator =
            new Comparator<JobHolder>() {
                @Override
                public int compare(JobHolder jobHolder1, JobHolder jobHolder2) {
                    int comparison = compareIntPriority(jobHolder1.getPriority(),
                            jobHolder2.getPriority());
                    if (comparison != 0) {
                        return comparison;
                    }
                    comparison = -compareLongPriority(jobHolder1.getCreatedNs(),
                            jobHolder2.getCreatedNs());
                    if (comparison != 0) {
                        return comparison;
                    }

                    return -compareLongPriority(jobHolder1.getId(),
                            jobHolder2.getId());
                }
            };

    public PersistentJobSet(long delay, String name) {
        this.name = name;
        this.delayMs = delay;
        queue = new TimeAwarePriorityQueue(5, comparator);
    }

    @Override
    public Long peekNextTime(boolean is_wait_dead) {
        // Peeks with no groups excluded. Returns the head's delay-until time, or null when the
        // queue is empty.
        JobHolder next = queue.peekNext(null);
        return next == null ? null : next.getDelayUntilNs();
    }

    /**
     * Synchronized so that two inserts cannot take the same id. The id is set on the holder before
     * it is queued, because it is returned from the holder afterwards.
     */
    @Override
    public synchronized long insert(JobHolder jobHolder) {
        jobHolder.setId(++sequence);
        queue.add(jobHolder);
        return jobHolder.getId();
    }

    @Override
    public int countReady(boolean is_wait_dead, Collection<String> excludeGroups) {
        // One clock reading serves both halves so they agree on which jobs are due. Their
        // summaries are merged and the merged count is returned.
        long nowInNs = System.nanoTime();
        return queue.
                summarizeDelayed(SplitJobSet.QueueType.PRIMARY,
                        nowInNs, excludeGroups)
                .merge(queue.
                        summarizeDelayed(SplitJobSet.QueueType.SECONDARY,
                                nowInNs, excludeGroups)).getCount();

    }

    @Override
    public JobHolder pollNext(boolean is_wait_dead, Collection<String> excludeGroups) {
        JobHolder jobHolder = queue.peekNext(excludeGroups);
        // A head that is still delayed is not returned and stays queued. For example, a head due
        // at 500 ns is skipped while nanoTime reads 400.
        if (jobHolder == null || jobHolder.getDelayUntilNs() > System.nanoTime()) {
            return null;
        }
        // Stamps the job with delayMs as its session id and increments its run count before
        // removing it from the queue.
        jobHolder.setRunningSessionId(delayMs);
        jobHolder.setRunCount(jobHolder.getRunCount() + 1);
        queue.remove(jobHolder);
        return jobHolder;
    }

    public static int compareIntPriority(int left, int right) {
        return compareIntDescending(left, right);
    }

    public static int compareLongPriority(long left, long right) {
        return compareLongDescending(left, right);
    }

    /**
     * Returns -1 when left is larger, so sorting with it puts larger values first.
     */
    public static int compareIntDescending(int left, int right) {
        if (left > right) {
            return -1;
        } else if (right > left) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int compareLongDescending(long left, long right) {
        if (left > right) {
            return -1;
        } else if (right > left) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void remove(JobHolder jobHolder) {
        queue.remove(jobHolder);
    }

    @Override
    public int count() {
        return queue.size();
    }


    @Override
    public JobHolder findById(long id) {
        return queue.findById(id);
    }

    @Override
    public long requeueImmediately(JobHolder jobHolder) {
        // The job is taken out and re-added so the queue orders it again. Its session id is reset
        // to Long.MIN_VALUE and its id is kept.
        remove(jobHolder);
        jobHolder.setRunningSessionId(Long.MIN_VALUE);
        queue.add(jobHolder);
        return jobHolder.getId();
    }
}
