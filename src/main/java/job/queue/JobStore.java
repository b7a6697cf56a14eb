/*
 * Keeps jobs in memory inside a TimeAwareJobQueue ordered by jobComparator. insert assigns
 * sequential ids. pollNext returns the best job only once its delay has passed, then marks it
 * running and removes it. requeueImmediately puts a running job back under its old id. countReady
 * and peekNextTime read the queue without changing it.
 */
package job.queue;

import java.util.Collection;
import java.util.Comparator;

import app.jobqueue.JobSet;
import app.jobqueue.SplitJobSet;

import org.velreren.basecore.jobquequ.JobHolder;

public class JobStore implements JobSet {
      /**
       * Starts at the smallest int value held as a long. The pre-increment in insert makes the
       * first id -2147483647, then -2147483646, and so on.
       */
      public long mIdCounter = -2147483648L;
      public TimeAwareJobQueue queue;
      public final String name;

      public final long groupTimeout;
      /**
       * Higher priority comes first, then the earlier createdNs, then the lower id. For example,
       * created 100 against 200: compareLongDescending(100, 200) returns 1, and the negation gives
       * -1, so the job created at 100 sorts first.
       */
      public final Comparator<JobHolder> jobComparator = new Comparator<JobHolder>() {
          @Override
          public int compare(JobHolder lhs, JobHolder rhs) {
              int priority = compareIntDescending(lhs.getPriority(), rhs.getPriority());
              if (priority != 0)
                  return priority;

              int winningGroup = -compareLongDescending(lhs.getCreatedNs(), rhs.getCreatedNs());
              if (winningGroup != 0)
                  return winningGroup;
              return -compareLongDescending(lhs.getId(), rhs.getId());
          }
      };

      public JobStore(long groupTimeout, String name){
          this.name = name;
          this.groupTimeout = groupTimeout;
          this.queue = new TimeAwareJobQueue(5, jobComparator);
      }

      @Override
      public long requeueImmediately(JobHolder runningJob) {
          // The job is removed before the reset and re-add, so it is never stored twice. Its id is
          // returned unchanged.
          remove(runningJob);
          runningJob.setRunningSessionId(Long.MIN_VALUE);
          this.queue.add(runningJob);
          return runningJob.getId();
      }

      @Override
      public Long peekNextTime(boolean ignoreGroups) {
          // Passes null so no group is excluded. ignoreGroups is not consulted.
          JobHolder j = this.queue.peekNext(null);
          return j != null ? Long.valueOf(j.getDelayUntilNs()) : null;
      }

      @Override
      public synchronized long insert(JobHolder holder) {
          holder.setId(++mIdCounter);
          this.queue.add(holder);
          return holder.getId();
      }

      @Override
      public int countReady(boolean ignoreGroups, Collection<String> excludeGroups) {
          final long now = System.nanoTime();
          // Sums the PRIMARY and SECONDARY summaries taken at one clock reading. ignoreGroups is
          // not consulted.
          return this.queue.summarizeDelayed(SplitJobSet.QueueType.PRIMARY, now, excludeGroups).merge(this.queue.summarizeDelayed(SplitJobSet.QueueType.SECONDARY, now, excludeGroups)).getCount();
      }

      @Override
      public JobHolder pollNext(boolean ignoreGroups, Collection<String> excludeGroups) {
          JobHolder jobHolder = this.queue.peekNext(excludeGroups);
          if (jobHolder != null) {
              long now = System.nanoTime();
              // A best job whose delay ends in the future is left in the queue and null is
              // returned, so a later call can still take it.
              if (jobHolder.getDelayUntilNs() > now) {
                  jobHolder = null;
              } else {
                  // Marks the job with groupTimeout as its session id, counts the run, and removes
                  // it, so count() no longer includes it.
                  jobHolder.setRunningSessionId(groupTimeout);
                  jobHolder.setRunCount(jobHolder.getRunCount() + 1);
                  this.queue.remove(jobHolder);
              }
          }
          return jobHolder;
      }

      /**
       * Despite the names, these return -1 when lhs is larger, which sorts larger values first.
       * The Descending and Pair variants behave the same.
       */
      public static int compareIntDescending(int lhs, int rhs) {
          return compareIntPair(lhs, rhs);
      }

      public static int compareLongDescending(long lhs, long rhs) {
          return compareLongPair(lhs, rhs);
      }

      public static int compareIntPair(int lhs, int rhs) {
          if (lhs > rhs)
              return -1;
          else if (rhs > lhs)
              return 1;
          else
              return 0;
      }

      public static int compareLongPair(long lhs, long rhs) {
          if (lhs > rhs)
              return -1;
          else if (rhs > lhs)
              return 1;
          else
              return 0;
      }

      @Override
      public void remove(JobHolder jobHolder) {
          this.queue.remove(jobHolder);
      }

      @Override
      public int count() {
          return this.queue.size();
      }

      @Override
      public JobHolder findById(long id) {
          return this.queue.findById(id);
      }
}
