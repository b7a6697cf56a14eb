/*
 * Applies one dispatched progress update on the main-looper handler. It rechecks free space
 * against the full size. If space is short, it cancels the request and shows a storage-full
 * notification. Otherwise it updates the shared progress notification and passes the byte counts
 * to the caller.
 */
package app.update;

import android.app.NotificationManager;

import com.iqiyi.melmetor.R;

public class ProgressRunnable implements Runnable {
    public final DownloadProgressListener listener;
    public final long total;
    public final long downloaded;
    public final int progress;

    public ProgressRunnable(DownloadProgressListener listener, long total, long downloaded, int progress) {
        this.listener = listener;
        this.total = total;
        this.downloaded = downloaded;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Space is checked against the total length on every update, so the download is stopped
        // whenever free space falls below the full file size, not only at the start.
        if (!AppUpdateHandler.hasSpaceFor(listener.updateHandler, total)) {
            if (AppUpdateHandler.getCall(listener.updateHandler) != null) {
                AppUpdateHandler.getCall(listener.updateHandler).cancel();
            }
            NotificationManager notificationManager2 = AppUpdateHandler.getNotificationManager(listener.updateHandler);
            DownloadProgressListener downloadProgressListener2 = listener;
            notificationManager2.notify(10517, AppUpdateHandler.buildErrorNotificationFor(
                    downloadProgressListener2.updateHandler, downloadProgressListener2.url,
                    AppUpdateHandler.getErrorMessageFor(downloadProgressListener2.updateHandler, 39321)));
            // Returns without touching the progress notification or calling onProgress.
            return;
        }
        // The bar uses raw byte counts cast to int, which hold sizes only up to 2,147,483,647
        // bytes; the text line shows the percentage. The shared notification is changed and posted
        // again under 10517, replacing its previous state.
        AppUpdateHandler.getNotification(listener.updateHandler).contentView.setProgressBar(R.id.notification_progressbar,
                (int) total, (int) downloaded, false);
        int progress2 = progress;
        AppUpdateHandler.getNotification(listener.updateHandler).contentView.setTextViewText(R.id.notification_title,
                AppUpdateHandler.getContext(listener.updateHandler).getString(R.string.download_notification_title));
        AppUpdateHandler.getNotification(listener.updateHandler).contentView.setTextViewText(R.id.notification_progress_tv,
                "当前进度:" + progress2 + "%");
        AppUpdateHandler.getNotificationManager(listener.updateHandler).notify(10517,
                AppUpdateHandler.getNotification(listener.updateHandler));
        listener.callback.onProgress(downloaded, total);
    }
}
