/*
 * Contract for an in-memory set of job holders. Holders are added, removed, found by id and peeked
 * past excluded groups, and the set can be summarized as ready or delayed batches.
 */
package app.jobqueue;

import java.util.Collection;

import org.velreren.basecore.jobquequ.JobHolder;

public interface JobHolderSet {

    JobHolder peekNext(Collection<String> excludeGroups);

    boolean remove(JobHolder jobHolder);

    JobHolder findById(long id);

    JobBatch summarizeReady(Collection<String> excludeGroups);

    JobBatch summarizeDelayed(long nowNs, Collection<String> excludeGroups);

    boolean add(JobHolder jobHolder);

    int size();
}
