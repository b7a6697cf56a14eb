/*
 * Orders job holders by delay-until time, earliest first, and leaves equal times to the fallback
 * comparator. Times of 100 and 200 put 100 first without consulting the fallback.
 */
package app.jobqueue;

import java.util.Comparator;

import org.velreren.basecore.jobquequ.JobHolder;

public class TimeThenComparator implements Comparator<JobHolder> {
    public final Comparator<JobHolder> fallback;

    public TimeThenComparator(Comparator<JobHolder> fallback) {
        this.fallback = fallback;
    }

    @Override
    public int compare(JobHolder lhs, JobHolder rhs) {
        if (lhs.getDelayUntilNs() < rhs.getDelayUntilNs()) {
            return -1;
        } else if (lhs.getDelayUntilNs() > rhs.getDelayUntilNs()) {
            return 1;
        } else {
            return fallback.compare(lhs, rhs);
        }
    }
}
