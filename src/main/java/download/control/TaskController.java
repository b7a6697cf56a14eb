package download.control;

import java.util.List;

import download.callback.ManagerListener;
import download.callback.TaskFactory;
import download.core.TaskItem;
import download.model.DownloadTask;

/**
 * A queue of download tasks: tasks are added and removed, started one or all at once, paused and
 * stopped, and listeners hear how they go.
 */
public interface TaskController<B extends DownloadTask> {
    void addListener(ManagerListener<B> listener);

    void setTaskFactory(TaskFactory<B> taskFactory);

    void setAutoStart(boolean auto);

    void addTasks(List<TaskItem<B>> items);

    void removeTasks(List<String> taskIds);

    boolean start();

    boolean startTask(String taskId);

    boolean startAll();

    boolean pause();

    boolean stopTask(String taskId);

    boolean stopAll();

    void clearAll();
}
