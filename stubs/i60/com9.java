package i60;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FileDownloader's FileDownloadQueueSet under its shortened name: settings shared by
 * a list of tasks, then started together. c progress calls, d force new downloads, b automatic
 * retries, e call back on the download threads, a the tasks, f start.
 */
public class com9 {
    private final com5 listener;
    private final List<aux> tasks = new ArrayList<>();
    private int progressTimes = 100;
    private boolean forceReDownload;
    private int autoRetryTimes;
    private boolean syncCallback;

    public com9(com5 listener) {
        this.listener = listener;
    }

    public com9 c(int times) {
        this.progressTimes = times;
        return this;
    }

    public com9 d(boolean force) {
        this.forceReDownload = force;
        return this;
    }

    public com9 b(int times) {
        this.autoRetryTimes = times;
        return this;
    }

    public com9 e(boolean sync) {
        this.syncCallback = sync;
        return this;
    }

    /** The tasks to download side by side. */
    public com9 a(List<aux> list) {
        tasks.clear();
        if (list != null) {
            tasks.addAll(list);
        }
        return this;
    }

    public void f() {
        for (aux task : tasks) {
            task.w(progressTimes).O(forceReDownload).o(listener);
            task.setAutoRetryTimes(autoRetryTimes);
            task.setSyncCallback(syncCallback);
            task.start();
        }
    }
}
