package download2;

import android.content.Context;

import app.callback8.Callback2;
import download.model.DownloadTask;

/**
 * The plain downloader: one connection on the current network; a redirect hop or a 416 retry runs the
 * download again with the task's current URL.
 */
public class LogTagHolder<Task extends DownloadTask> extends AbstractDownloader<Task> {

    public LogTagHolder(Context context) {
        super(context);
    }

    @Override
    public int retryDownload(Task task, long interval, Callback2<Task> callback2) {
        return download(task, interval, callback2);
    }
}
