/*
 * Reacts to a tap on a download notification for one package id. It looks up the download task and
 * cancels its notification. It then either acts on the task according to its status or, for type
 * "1", opens a confirmation dialog for deleting it. Starting and resuming go through
 * startOrResume, which chooses between the two by whether the task's file is still on disk.
 */
package app.download.entrance;

import android.apps.fw.FWApplication;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;

import download3.DeleteAppDialogActivity;
import app.download5.DownloadManager;
import app.log5.FwLogger;
import download5.DownloadInfo;
import download.notification.DownloadNotification;
import app.download2.ApkManager;

public class DownloadNotificationHandler {
    public static final String LOG_TAG = "aux";
    /**
     * Created lazily, without locking, on the first getInstance call.
     */
    public static DownloadNotificationHandler instance;

    public static DownloadNotificationHandler getInstance() {
        if (instance == null) {
            instance = new DownloadNotificationHandler();
        }
        return instance;
    }

    /**
     * Returns silently on an empty id, on a missing application instance or when no task has that
     * id. Any Exception thrown inside is caught and logged rather than passed to the caller.
     */
    public void handleNotification(String pkgId, String type) {
        DownloadInfo downloadGame = null;
        try {
            if (TextUtils.isEmpty(pkgId)) {
                return;
            }
            if (FWApplication.instance == null) {
                return;
            }
            downloadGame = DownloadManager.getInstance().getTask(pkgId);
            if (downloadGame == null) {
                return;
            }
            // The notification is cancelled before any branch runs, including the dialog branch
            // and statuses that have no case.
            DownloadNotification.getInstance(FWApplication.instance.getApplicationContext())
                    .cancelNotification(downloadGame);

            FwLogger.logTagged(LOG_TAG, "downloadGame=" + downloadGame);

            // type "1" asks the user to confirm deleting the task
            if (TextUtils.isEmpty(type) || !"1".equals(type)) {
                // Status 0 and status 3 both start or resume, 2 opens the installer and 1 pauses.
                // Any other status does nothing beyond the notification that was already
                // cancelled.
                switch (downloadGame.getStatus()) {
                    case 0:
                        FwLogger.logTagged(LOG_TAG, "暂停中开始下载:" + downloadGame.getName());
                        startOrResume(downloadGame);
                        break;
                    case 2:
                        FwLogger.logTagged(LOG_TAG, "下载完成安装:" + downloadGame.getName());
                        ApkManager.openInstallActivity(
                                FWApplication.instance.getApplicationContext(), downloadGame);
                        break;
                    case 1:
                        FwLogger.logTagged(LOG_TAG, "正在下载中暂停下载:" + downloadGame.getName());
                        DownloadManager.getInstance().pauseDownloadTask(downloadGame.getId());
                        break;
                    case 3:
                        FwLogger.logTagged(LOG_TAG, "等待中开始下载:" + downloadGame.getName());
                        startOrResume(downloadGame);
                        break;

                    default:
                        break;
                }

            } else {
                Intent intent = new Intent();
                intent.setClass(FWApplication.instance.getApplicationContext(),
                        DeleteAppDialogActivity.class);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("game_id", downloadGame.getId());
                // The dialog title wording depends on whether the download has completed.
                if (downloadGame.isDownloadComplete()) {
                    intent.putExtra("dialog_title", "确认删除安装包《" + downloadGame.getName() + "》吗？");
                } else {
                    intent.putExtra("dialog_title", "确认删除下载任务《" + downloadGame.getName() + "》吗？");
                }
                FWApplication.instance.getApplicationContext().startActivity(intent);
            }
        } catch (Exception e) {
            FwLogger.logTagged(LOG_TAG, "处理noticefication 出错 error:" + e);
        }
    }

    /**
     * If the file at the task's path exists, the task is resumed. Otherwise it is deleted and then
     * started anew instead of resumed. A null file path throws in the File constructor, and
     * handleNotification catches that.
     */
    public final void startOrResume(DownloadInfo downloadGame) {
        File file = new File(downloadGame.getFilePath());
        if (file.exists()) {
            DownloadManager.getInstance().resumeDownloadTask(downloadGame.getId());
        } else {
            DownloadManager.getInstance().deleteDownloadTask(downloadGame);
            DownloadManager.getInstance().startDownloadTask(downloadGame);
        }
    }

}
