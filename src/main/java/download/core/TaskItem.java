package download.core;

import download.model.DownloadTask;
import download.model.ScheduleBeanEx;
import download.task.TaskManager;

/**
 * One entry of a task manager's lists: the task's id, the status the manager keeps for it, its
 * schedule bean, and the download task that runs it once one is made.
 */
public class TaskItem<B extends DownloadTask> {
    public final String id;
    public volatile int status;
    public final ScheduleBeanEx scheduleBean;
    public volatile AbstractDownloadTask<B> downloadTask;
    public TaskManager<B> manager;

    public TaskItem(B task) {
        this.id = task.getId();
        this.status = task.getStatus();
        this.scheduleBean = task.getScheduleBean();
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ScheduleBeanEx getScheduleBean() {
        return scheduleBean;
    }

    public void setManager(TaskManager<B> manager) {
        this.manager = manager;
    }
}
