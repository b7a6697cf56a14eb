/*
 * Finishes a successful download on the main-looper handler. It posts the install notification
 * under 10517; building that notification also checks the APK's signatures and may launch the
 * installer. It then passes the file to the caller's onSuccess.
 */
package app.update;

import android.app.NotificationManager;

import java.io.File;

public class SuccessRunnable implements Runnable {
    public final DownloadProgressListener listener;
    public final File file;

    public SuccessRunnable(DownloadProgressListener listener, File file) {
        this.listener = listener;
        this.file = file;
    }

    @Override
    public void run() {
        NotificationManager notificationManager2 = AppUpdateHandler.getNotificationManager(listener.updateHandler);
        AppUpdateHandler updateHandler = listener.updateHandler;
        notificationManager2.notify(10517,
                AppUpdateHandler.buildInstallNotificationFor(updateHandler, updateHandler.getDownloadPath(), "下载成功，点击安装"));
        listener.callback.onSuccess(file);
    }
}
