/*
 * Splits jobs into a primary set for jobs that can run now and a secondary set for delayed jobs,
 * based on each job's delay against the current time. Summaries are asked with an explicit time,
 * and the two sets' results are combined into one batch.
 */
package app.jobqueue;

import java.util.Collection;
import java.util.Comparator;

import org.velreren.basecore.jobquequ.JobHolder;

public class TimeAwarePriorityQueue extends SplitJobSet {
    @Override
    public JobHolderSet createSet(QueueType type, int initialCapacity, Comparator<JobHolder> comparator) {
        // The primary set orders jobs with the given comparator as is, while the secondary set
        // wraps it in TimeThenComparator.
        if ( type == QueueType.PRIMARY ) {
            return new NonPersistentJobSet( comparator );
        }
        return new NonPersistentJobSet( new TimeThenComparator( comparator) );
    }

    public TimeAwarePriorityQueue(int initialCapacity, Comparator<JobHolder> comparator) {
        super( initialCapacity, comparator, new ReadyFirstComparator( comparator ) );
    }

    @Override
    public JobBatch summarizeReady(final Collection<String> except) {
        // A ready summary here needs a time, so the version without one always throws.
        throw new UnsupportedOperationException( "cannot call time aware priority queue's count ready jobs w/o providing a time" );
    }

    @Override
    public JobBatch summarizeDelayed(long time, Collection<String> except) {
        // The ready jobs from the primary set are merged with the secondary set's jobs for the
        // given time, and ids found in both are counted once.
        return super.summarizeReady(QueueType.PRIMARY, except).merge(super.summarizeDelayed( QueueType.SECONDARY, time, except));
    }

    // Jobs whose delay has already passed go to the primary set, the rest wait in the secondary one
    @Override
    public QueueType queueOf(JobHolder job) {
        // The result depends on when this is called, so the same job can be sorted differently
        // later.
        return job.getDelayUntilNs() <= System.nanoTime() ? QueueType.PRIMARY : QueueType.SECONDARY;
    }

}
