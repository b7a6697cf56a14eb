/*
 * Contract for a queue of job holders. It stores and removes jobs, returns an id from insert, and
 * reports the next run time, the ready count and the next job, filtered by a flag and excluded
 * groups.
 */
package app.jobqueue;

import java.util.Collection;

import org.velreren.basecore.jobquequ.JobHolder;

public interface JobSet {
    Long peekNextTime(boolean is_wait_dead);

    int countReady(boolean is_wait_dead, Collection<String> excludeGroups);

    JobHolder pollNext(boolean is_wait_dead, Collection<String> excludeGroups);


    JobHolder findById(long id);

    int count();

    long insert(JobHolder jobHolder);

    long requeueImmediately(JobHolder jobHolder);

    void remove(JobHolder jobHolder);
}
