/*
 * Splits jobs into two sets by readiness. queueOf sends jobs whose delay has passed to PRIMARY and
 * the rest to SECONDARY. PRIMARY is ordered by the given comparator, SECONDARY by a
 * TimeThenComparator wrapping it, and the two are combined through a ReadyFirstComparator. Ready
 * counts need a time: summarizeDelayed adds every PRIMARY job to the SECONDARY jobs judged at the
 * target time.
 */
package job.queue;

import java.util.Collection;
import java.util.Comparator;

import app.jobqueue.JobBatch;
import app.jobqueue.JobHolderSet;
import app.jobqueue.NonPersistentJobSet;
import app.jobqueue.ReadyFirstComparator;
import app.jobqueue.SplitJobSet;
import app.jobqueue.TimeThenComparator;

import org.velreren.basecore.jobquequ.JobHolder;

public class TimeAwareJobQueue extends SplitJobSet {


    public TimeAwareJobQueue(int maxDepth, Comparator<JobHolder> comparator) {
        super(maxDepth, comparator, new ReadyFirstComparator(comparator));
    }

    @Override
    public JobHolderSet createSet(QueueType qt, int initialCapacity, Comparator<JobHolder> comparator) {
        if (qt == QueueType.PRIMARY) {
            return new NonPersistentJobSet(comparator);
        }
        return new NonPersistentJobSet(new TimeThenComparator(comparator));
    }

    @Override
    public JobBatch summarizeReady(Collection<String> groupsToIgnore) {
        // Always throws, so callers must use an overload that takes a time, as JobStore.countReady
        // does.
        throw new UnsupportedOperationException("cannot call time aware priority queue's count ready jobs w/o providing a time");
    }

    @Override
    public JobBatch summarizeDelayed(long delayTarget, Collection<String> groupsToIgnore) {
        return super.summarizeReady(QueueType.PRIMARY, groupsToIgnore).merge(super.summarizeDelayed(QueueType.SECONDARY, delayTarget, groupsToIgnore));
    }

    @Override
    public QueueType queueOf(JobHolder jobHolder) {
        // Readiness is judged from the clock at the moment of the call. For example, a job with
        // delayUntilNs one nanosecond in the past goes to PRIMARY, one nanosecond ahead goes to
        // SECONDARY.
        return jobHolder.getDelayUntilNs() <= System.nanoTime() ? QueueType.PRIMARY : QueueType.SECONDARY;
    }
}
