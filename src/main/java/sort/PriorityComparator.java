/*
 * Orders schedule entries by groupPriority from highest to lowest, then by priority from highest
 * to lowest; a null argument compares as equal.
 */
package sort;

import download.core.ScheduleComparator;

import download.model.DownloadTask;
import download.model.ScheduleBeanEx;

public class PriorityComparator implements ScheduleComparator<DownloadTask> {
    @Override
    public int compare(ScheduleBeanEx a, ScheduleBeanEx b) {

        if (a == null || b == null) {
            return 0;
        }

        if (a.groupPriority == b.groupPriority) {
            // For example, a.priority 2 and b.priority 5 give 3, which is positive, so b sorts
            // first.
            return b.priority - a.priority;
        } else {
            return b.groupPriority - a.groupPriority;
        }

    }
}
