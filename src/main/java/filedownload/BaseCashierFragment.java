package filedownload;

import android.content.Context;

import download.model.DownloadTask;
import download.task.TaskManager;
import downloadlistener.DownloadCallback;

/**
 * The base of the file downloaders: the task manager that queues their downloads (exclusive, serial
 * or universal), the owner's callback, and the downloader's name.
 */
public abstract class BaseCashierFragment {
    public final Context context;
    public final TaskManager<? extends DownloadTask> taskManager;
    public final DownloadCallback callback;

    public BaseCashierFragment(Context context, TaskManager<? extends DownloadTask> taskManager, DownloadCallback callback) {
        this.context = context;
        this.taskManager = taskManager;
        this.callback = callback;
    }

    public abstract String getName();
}
