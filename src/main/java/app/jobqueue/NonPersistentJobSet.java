/*
 * In-memory JobHolderSet made of three structures: a TreeSet ordered by the given comparator, a
 * map from id to holder, and a count of held jobs per group. add and remove update all three
 * together. peekNext returns the first job in comparator order whose group is not excluded. The
 * two summaries count a grouped job only once per group, so a batch counts groups rather than
 * every job in them.
 */
package app.jobqueue;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.velreren.basecore.jobquequ.JobHolder;

public class NonPersistentJobSet implements JobHolderSet {

    /**
     * The comparator alone decides equality here. A job that compares equal to a held one is
     * treated as a duplicate, which add handles.
     */
    public final TreeSet<JobHolder> jobs;
    /**
     * Counts held jobs for each non-empty group id. A key is dropped when its count reaches zero,
     * so an empty map means no grouped jobs are held.
     */
    public final Map<String, Integer> groupCounts;
    public final Map<Long, JobHolder> jobsById;

    public NonPersistentJobSet(Comparator<JobHolder> consumer) {
        jobs = new TreeSet<>(consumer);
        groupCounts = new HashMap<>();
        jobsById = new HashMap<>();
    }

    @Override
    public JobHolder peekNext(Collection<String> excludeGroups) {
        // With exclusions, returns the first job in order that has no group or whose group is not
        // excluded, or null if there is none. Without exclusions, it returns the first job.
        if (excludeGroups != null && excludeGroups.size() != 0) {
            for (JobHolder holder : jobs) {
                if (TextUtils.isEmpty(holder.getGroupId())) {
                    return holder;
                } else if (!excludeGroups.contains(holder.getGroupId())) {
                    return holder;
                }
            }
            return null;
        } else {
            return peekFirst();
        }
    }

    @Override
    public boolean remove(JobHolder jobHolder) {
        // Only a job the tree actually held updates the id map and the group count, so removing an
        // absent job changes nothing.
        boolean removed = jobs.remove(jobHolder);
        if (removed) {
            jobsById.remove(jobHolder.getId());
            final String groupId = jobHolder.getGroupId();
            if (!TextUtils.isEmpty(groupId)) {
                decrementGroup(groupId);
            }
        }
        return removed;
    }

    @Override
    public JobBatch summarizeReady(Collection<String> excludeGroups) {
        // With no grouped jobs, every job counts once and no group set is returned.
        if (groupCounts.size() == 0) {
            return new JobBatch(jobs.size(), null);
        }
        Set<String> groups = null;
        int batchSize = 0;
        // Each ungrouped job counts once. A grouped job counts only if it is the first seen of its
        // group, and excluded groups are skipped. For example, jobs in groups a, a, none and b
        // give a count of 3 and the groups {a, b}.
        for (JobHolder jobHolder : jobs) {
            final String groupId = jobHolder.getGroupId();
            if (!TextUtils.isEmpty(groupId)) {
                if (excludeGroups != null && excludeGroups.contains(groupId)) {
                    continue;
                }
                if (groups == null) {
                    groups = new HashSet<>();
                    groups.add(jobHolder.getGroupId());
                } else if (!groups.add(jobHolder.getGroupId())) {
                    continue;
                }
            }
            batchSize++;
        }
        return new JobBatch(batchSize, groups);
    }

    @Override
    public JobBatch summarizeDelayed(long nowInNs, Collection<String> excludeGroups) {
        int groupCnt = groupCounts.keySet().size();
        Set<String> groupIds = groupCnt > 0 ?
                new HashSet<String>() : null;

        int cnt = 0;
        for (JobHolder holder : jobs) {
            // Only jobs whose delay ended strictly before nowInNs count. With nowInNs at 100, a
            // job delayed until 100 is left out, and two due jobs in group a count once.
            if (holder.getDelayUntilNs() < nowInNs) {
                if (TextUtils.isEmpty(holder.getGroupId())) {
                    cnt += 1;
                } else if (excludeGroups != null && excludeGroups.contains(holder.getGroupId())) {
                    continue;
                } else if (groupCnt > 0 && groupIds.add(holder.getGroupId())) {
                    cnt += 1;
                }
            }
        }
        return new JobBatch(cnt, groupIds);
    }

    @Override
    public boolean add(JobHolder jobHolder) {
        // Ids key the lookup map, so a holder without an id is refused with a RuntimeException.
        if (jobHolder.getId() == null) {
            throw new RuntimeException("cannot add job holder w/o an ID");
        }
        boolean added = jobs.add(jobHolder);
        // The tree rejects a job that compares equal to one it holds. The held entry is then
        // removed and the add retried, so the new holder takes its place.
        if (!added) {
            remove(jobHolder);
            added = jobs.add(jobHolder);
        }
        if (added) {
            jobsById.put(jobHolder.getId(), jobHolder);
            final String groupId = jobHolder.getGroupId();
            if (!TextUtils.isEmpty(groupId)) {
                incrementGroup(groupId);
            }
        }
        return added;
    }

    public final void decrementGroup(String groupId) {
        Integer old = groupCounts.get(groupId);
        // A missing or zero count means the map is out of step with the tree. This is only logged,
        // not thrown.
        if (old == null || old == 0) {
            JobLog.logErrorFormat("detected inconsistency in NonPersistentJobSet's group id hash");
        } else if (old - 1 == 0) {
            groupCounts.remove(groupId);
        } else {
            groupCounts.put(groupId, old - 1);
        }
    }

    public final void incrementGroup(String groupId) {
        if (!groupCounts.containsKey(groupId)) {
            groupCounts.put(groupId, 1);
        } else {
            groupCounts.put(groupId, groupCounts.get(groupId) + 1);
        }
    }

    /**
     * Returns null for an empty set, where TreeSet.first would throw NoSuchElementException.
     */
    public final JobHolder peekFirst() {
        if (jobs.size() < 1) {
            return null;
        }
        return jobs.first();
    }


    @Override
    public JobHolder findById(long id) {
        return jobsById.get(id);
    }

    @Override
    public int size() {
        return jobs.size();
    }
}
