/*
 * Orders job holders so that those whose delay has ended come first, ordered among themselves by
 * the delegate. Delayed holders follow, earliest due first, and the delegate settles equal due
 * times.
 */
package app.jobqueue;

import java.util.Comparator;

import org.velreren.basecore.jobquequ.JobHolder;

public class ReadyFirstComparator implements Comparator<JobHolder> {
    public final Comparator<JobHolder> delegate;

    public ReadyFirstComparator(Comparator<JobHolder> delegate) {
        this.delegate = delegate;
    }

    @Override
    public int compare(JobHolder lhs, JobHolder rhs) {
        // Reads the clock on every compare, so the same pair can compare differently over time. A
        // job due at 100 ns counts as ready once the clock reads 100.
        long now = System.nanoTime();
        boolean lReady = lhs.getDelayUntilNs() <= now;
        boolean rReady = rhs.getDelayUntilNs() <= now;
        if (lReady) {
            if (rReady) {
                return delegate.compare(lhs, rhs);
            }
            return -1;
        } else {
            if (rReady) {
                return 1;
            }
            if (lhs.getDelayUntilNs() < rhs.getDelayUntilNs()) {
                return -1;
            } else if (lhs.getDelayUntilNs() > rhs.getDelayUntilNs()) {
                return 1;
            } else {
                return delegate.compare(lhs, rhs);
            }
        }
    }
}
