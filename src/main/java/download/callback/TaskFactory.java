package download.callback;

import download.core.AbstractDownloadTask;
import download.model.DownloadTask;

/** Makes the download task that runs the task of an id; null when there is no such task. */
public interface TaskFactory<B extends DownloadTask> {
    AbstractDownloadTask<B> create(String taskId);
}
