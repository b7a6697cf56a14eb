/*
 * Contract for a task queue whose tasks are Resettable over a DownloadStatusHolder: listener
 * access, adding, next-task lookup, finishing and an emptiness check.
 */
package task2;

import app.download.Resettable;
import download5.DownloadStatusHolder;

import java.util.List;

public interface TaskController<T extends Resettable<B>, B extends DownloadStatusHolder> {

    List<TaskListener<B>> getListeners();

    boolean addTask(T task);

    T findNextTask();

    void onFinish();

    boolean isEmpty();
}
