/*
 * Adapts the worker-thread DownloadCallback to the caller's UpdateCallback. It updates shared
 * state on AppUpdateHandler and passes a FailureRunnable, SuccessRunnable or ProgressRunnable to
 * the handler's b method; those runnables do the notification and callback work.
 */
package app.update;

import java.io.File;

import app.log10.Logger2;

public class DownloadProgressListener implements AppUpdateHandler.DownloadCallback {
    public final AppUpdateHandler updateHandler;
    public final AppUpdateHandler.UpdateCallback callback;
    public final String url;
    public int lastProgress;

    public DownloadProgressListener(AppUpdateHandler updateHandler, AppUpdateHandler.UpdateCallback updateCallback, String url) {
        this.updateHandler = updateHandler;
        this.callback = updateCallback;
        this.url = url;
        this.lastProgress = 0;
    }

    @Override
    public void onFailure2() {
        Logger2.logInfo("QXUpdateHandle", "onDownloadFailed ");
        AppUpdateHandler.getHandler(updateHandler).b(new FailureRunnable(this));
    }

    @Override
    public void onSuccess(File file) {
        Logger2.logInfo("QXUpdateHandle", "onDownloadSuccess " + file.getAbsolutePath());
        // Clears the flag here on the download thread, before the success runnable runs.
        AppUpdateHandler.setDownloading(updateHandler, false);
        AppUpdateHandler.getHandler(updateHandler).b(new SuccessRunnable(this, file));
    }

    @Override
    public void onProgress(long downloaded, long total, int progress) {
        Logger2.logInfo("QXUpdateHandle", "onDownaloading " + downloaded + " " + total + " " + progress);
        // Passes on only the first call for each percentage, except 100, which always passes: a 10
        // MB file arrives in about 5,120 chunks but yields about 100 updates. lastProgress starts
        // at 0, so 0% calls are dropped. When the length is unknown, every call reports 0%, so all
        // of them are dropped.
        if (lastProgress == progress && progress != 100) {
            return;
        }
        lastProgress = progress;
        Logger2.logInfo("QXUpdateHandle", "onDownaloading inner " + downloaded + " " + total + " " + progress);
        AppUpdateHandler.setDownloadedBytes(updateHandler, downloaded);
        AppUpdateHandler.setTotalBytes(updateHandler, total);
        AppUpdateHandler.setDownloading(updateHandler, true);
        AppUpdateHandler.getHandler(updateHandler).b(new ProgressRunnable(this, total, downloaded, progress));
    }
}
