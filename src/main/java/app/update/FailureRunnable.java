/*
 * Runs after a failed download. It picks an error message, replaces notification 10517 with a
 * retry notification, clears the downloading flag and reports the error to the caller.
 */
package app.update;

import android.app.NotificationManager;

import app.notify.AppHelper;

public class FailureRunnable implements Runnable {
    public final DownloadProgressListener listener;

    public FailureRunnable(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        int type = 4096;
        long downloadedBytes = AppUpdateHandler.getDownloadedBytes(listener.updateHandler);
        AppUpdateHandler updateHandler = listener.updateHandler;
        // Classifies the failure in order. Too little free space for the bytes downloaded so far
        // gives 39321, the storage message. Otherwise, no network gives 4369. Otherwise 4096
        // stays, giving the generic message. downloadedBytes holds only the last dispatched
        // progress value.
        if (!AppUpdateHandler.hasSpaceFor(updateHandler, downloadedBytes)) {
            type = 39321;
        } else if (!AppHelper.isNetworkAvailable()) {
            type = 4369;
        }
        NotificationManager notificationManager2 = AppUpdateHandler.getNotificationManager(listener.updateHandler);
        DownloadProgressListener downloadProgressListener = listener;
        notificationManager2.notify(10517, AppUpdateHandler.buildErrorNotificationFor(downloadProgressListener.updateHandler,
                downloadProgressListener.url, AppUpdateHandler.getErrorMessageFor(downloadProgressListener.updateHandler, type)));
        AppUpdateHandler.setDownloading(listener.updateHandler, false);
        listener.callback.onError(null, -1, "onDownloadFailed");
    }
}
