/*
 * Builds the BaseCashierFragment superclass with a new SerialTaskManager plus the caller's context
 * and callback, and reports a fixed name through getName.
 */
package downloader;

import android.content.Context;

import download.task.SerialTaskManager;

import filedownload.BaseCashierFragment;

import downloadlistener.DownloadCallback;

public class SerialFileDownloader extends BaseCashierFragment {
    public SerialFileDownloader(Context context, DownloadCallback downloadCallback) {
        super(context, new SerialTaskManager<>(), downloadCallback);
    }

    @Override
    public String getName() {
        return "SerialFileDownloader";
    }
}
