/*
 * Forwards the caller's TaskConfig into a new UniversalTaskManager and hands that, with the
 * context and callback, to the BaseCashierFragment constructor. getName returns a fixed
 * identifier.
 */
package downloader;

import android.content.Context;

import download.config.TaskConfig;

import download.task.UniversalTaskManager;

import filedownload.BaseCashierFragment;

import downloadlistener.DownloadCallback;

public class UniversalFileDownloader extends BaseCashierFragment {
    public UniversalFileDownloader(Context context, TaskConfig config, DownloadCallback downloadCallback) {
        super(context, new UniversalTaskManager<>(config), downloadCallback);
    }

    @Override
    public String getName() {
        return "UniversalFileDownloader";
    }
}
