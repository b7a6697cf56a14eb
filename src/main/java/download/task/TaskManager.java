/*
 * Adds schedule ordering and filter-based stopping to the controller contract, which
 * BaseTaskManager implements.
 */
package download.task;

import download.control.TaskController;
import download.core.ScheduleComparator;
import download.model.DownloadTask;

public interface TaskManager<B extends DownloadTask> extends TaskController<B> {
    void setScheduleComparator(ScheduleComparator<B> scheduleComparator);

    boolean stopTasksByFilter(int filter);

}
