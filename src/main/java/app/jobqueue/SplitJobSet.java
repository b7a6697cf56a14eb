/*
 * JobHolderSet split into a primary half and a secondary half, both built by the subclass's
 * createSet. The subclass's queueOf decides which half a holder belongs to. add routes each holder
 * by that answer. peekNext first moves misplaced heads across until both halves agree with
 * queueOf, then uses the secondary comparator to choose between the two heads. Lookups and
 * removals try both halves, and size adds them together.
 */
package app.jobqueue;

import java.util.Collection;
import java.util.Comparator;

import org.velreren.basecore.jobquequ.JobHolder;

public abstract class SplitJobSet implements JobHolderSet {
    public JobHolderSet primary;
    public JobHolderSet secondary;
    /**
     * Passed to createSet to order the jobs inside each half.
     */
    public final Comparator<JobHolder> primaryComparator;
    /**
     * Used only in peekNext to choose between the two heads.
     */
    public final Comparator<JobHolder> secondaryComparator;

    public SplitJobSet(int capacity, Comparator<JobHolder> primaryComparator,
                       Comparator<JobHolder> secondaryComparator) {
        this.primaryComparator = primaryComparator;
        this.secondaryComparator = secondaryComparator;
        // createSet is abstract and is called from this constructor. A subclass override therefore
        // runs before that subclass's own fields are initialized.
        this.primary = createSet(QueueType.PRIMARY, capacity, primaryComparator);
        this.secondary = createSet(QueueType.SECONDARY, capacity, primaryComparator);
    }

    @Override
    public JobHolder peekNext(Collection<String> excludeGroups) {
        JobHolder primHolder = null, secHolder = null;
        // A head whose queueOf answer no longer matches its half is moved across, and both heads
        // are peeked again. This repeats until both heads sit in their proper halves. For example,
        // a primary head now classed SECONDARY moves to secondary before the loop restarts.
        while (true) {
            primHolder = primary.peekNext(excludeGroups);
            if (primHolder != null && queueOf(primHolder) != QueueType.PRIMARY) {
                secondary.add(primHolder); // shift it!
                primary.remove(primHolder);
                continue;
            }
            secHolder = secondary.peekNext(excludeGroups);
            if (secHolder != null && queueOf(secHolder) != QueueType.SECONDARY) {
                primary.add(secHolder); // shift it.
                secondary.remove(secHolder);
                continue;
            }
            break;
        }

        if (primHolder == null) {
            return secHolder;
        } else if (secHolder == null) {
            return primHolder;
        }
        // Only a result of exactly -1 picks the primary head. Any other negative value, zero or a
        // positive value picks the secondary head.
        if (secondaryComparator.compare(primHolder, secHolder) == -1) {
            return primHolder;
        }
        return secHolder;
    }


    @Override
    public JobHolder findById(long id) {
        // The primary half is searched first, and the secondary half only when primary has no
        // holder with that id.
        JobHolder jobHolder = primary.findById(id);
        if (jobHolder == null) {
            jobHolder = secondary.findById(id);
        }
        return jobHolder;
    }


    @Override
    public boolean add(JobHolder jobHolder) {
        if (queueOf(jobHolder) == QueueType.PRIMARY) {
            return primary.add(jobHolder);
        } else {
            return secondary.add(jobHolder);
        }
    }

    /**
     * Reports one half only, so a caller that wants the whole set queries both types and combines
     * the results.
     */
    public JobBatch summarizeDelayed(QueueType type, long nowInNs, Collection<String> excludeGroups) {
        if (type == QueueType.PRIMARY) {
            return primary.summarizeDelayed(nowInNs, excludeGroups);
        } else {
            return secondary.summarizeDelayed(nowInNs, excludeGroups);
        }
    }

    public JobBatch summarizeReady(QueueType type, Collection<String> excludeGroups) {
        if (type == QueueType.PRIMARY) {
            return primary.summarizeReady(excludeGroups);
        } else {
            return secondary.summarizeReady(excludeGroups);
        }
    }


    @Override
    public boolean remove(JobHolder jobHolder) {
        // Short-circuits: the primary half is tried only when secondary held nothing to remove.
        return secondary.remove(jobHolder) || primary.remove(jobHolder);
    }

    @Override
    public int size() {
        return primary.size() + secondary.size();
    }

    public abstract JobHolderSet createSet(QueueType type, int capacity, Comparator<JobHolder> comparator);

    public enum QueueType {
        PRIMARY, SECONDARY
    }

    public abstract QueueType queueOf(JobHolder holder);
}
