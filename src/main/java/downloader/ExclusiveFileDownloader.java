/*
 * Passes a new ExclusiveTaskManager, along with the caller's context and callback, to the
 * BaseCashierFragment constructor. It reports a fixed name, so the task manager is the only
 * behaviour it chooses.
 */
package downloader;

import android.content.Context;

import download.task.ExclusiveTaskManager;

import filedownload.BaseCashierFragment;

import downloadlistener.DownloadCallback;

public class ExclusiveFileDownloader extends BaseCashierFragment {
    public ExclusiveFileDownloader(Context context, DownloadCallback downloadCallback) {
        super(context, new ExclusiveTaskManager<>(), downloadCallback);
    }

    @Override
    public String getName() {
        return "ExclusiveFileDownloader";
    }
}
