package download2;

import java.io.IOException;
import java.io.InputStream;

import app.callback8.Callback2;
import download.model.DownloadTask;

/**
 * A file downloader over HTTP: a task's download (with progress told to the callback every interval ms),
 * a ranged stream and a file's size, and the running flag that stops a download in progress.
 */
public interface Downloader<Task extends DownloadTask> {
    InputStream openInputStream(String urlPath, long from, long to) throws IOException;

    long getFileSize(String urlStr);

    int download(Task task, long interval, Callback2<Task> callback);

    void setRunning(boolean running);

    void logMessage(String msg);
}
