package download2;

import android.content.Context;

import app.callback8.Callback2;
import download.model.DownloadTask;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * The plain downloader: one connection on the current network; a redirect hop or a 416 retry runs the
 * download again with the task's current URL.
 */
public class LogTagHolder<Task extends DownloadTask> extends AbstractDownloader<Task> {

    /** The network library the engine was chosen for (the download_networklib switch; 0 the default). */
    public int networkLib;

    public LogTagHolder(Context context) {
        super(context);
    }

    public LogTagHolder(Context context, int networkLib) {
        super(context);
        this.networkLib = networkLib;
    }

    /** A download with the object's settings; progress is told every second, as the m3u8 task asks. */
    public int download(Task task, FileDownloadObject.DownloadConfig config, Callback2<Task> callback) {
        return download(task, 1000L, callback);
    }

    /** Stops a download in progress at its next read. */
    public void cancel(boolean interrupt) {
        setRunning(false);
    }

    /** The file is already there, so nothing is downloaded. */
    public void notifyFileExists(String message) {
        logMessage(message);
    }

    @Override
    public int retryDownload(Task task, long interval, Callback2<Task> callback2) {
        return download(task, interval, callback2);
    }
}
