/*
 * Receives download-task callbacks and turns each into notification-bar updates through
 * DownloadNotification, NotificationCenter broadcasts and GameDownloadDeliver reports. Per-item
 * callbacks zero the speed where the task is no longer transferring before broadcasting it. The
 * update or download path is chosen from task flags such as isUpdateAvailable. The first
 * onTaskStarted on a listener schedules a single delayed retry of tasks that failed for
 * recoverable reasons.
 */
package download3;

import android.content.Context;

import app.constants.AppConstants2;
import app.download9.GameDownloadDeliver;
import app.download5.DownloadManager;
import app.download2.ApkManager;
import app.install.AppInstallDeliverer;
import app.log5.FwLogger;
import download5.DownloadInfo;
import download.notification.DownloadNotification;
import app.notify.NotificationCenter;
import task2.TaskListener;
import update.AutoUpdateChecker;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 监听down接口回调并处理相应事件
 * 比如:如果回调事件是下载失败,则通知通知栏下载失败
 */
public class DownloadServiceListener implements TaskListener<DownloadInfo> {
    /**
     * Prefix put before the task id in log lines.
     */
    public String logPrefix = " qpId = ";
    public Context context;
    public DownloadNotification downloadStore;
    /**
     * Starts at 1 and is raised after the first scheduling, so scheduleRetryErrorTask runs at most
     * once per listener.
     */
    public int retryStage = 1;
    public DownloadServiceListener(Context context) {
        this.context = context;
        downloadStore = DownloadNotification.getInstance(context);
    }

    @Override
    public void onTaskStarted() {
        FwLogger.logTagged("DownloadServiceListener", "onFinishAll");
        if (retryStage == 1) {
            scheduleRetryErrorTask();
            retryStage++;
        }

    }

    @Override
    public void onAllStopped() {
        FwLogger.logTagged("DownloadServiceListener", "onStopAll");
    }

    @Override
    public void onQueueEmpty() {
        FwLogger.logTagged("DownloadServiceListener", "onCleanAll");
        // With the queue empty, the notification store is released before the all-cleaned
        // broadcast.
        downloadStore.release();
        NotificationCenter.getInstance().notifyAllCleaned();


    }

    @Override
    public void onTaskPaused() {
        FwLogger.logTagged("DownloadServiceListener", "onStartAll");
        // Only broadcasts notifyAllStarted; no notification-bar change is made here.
        NotificationCenter.getInstance().notifyAllStarted();

    }

    @Override
    public void onItemAborted(DownloadInfo task) {
        FwLogger.logTagged("DownloadServiceListener", "onAbort:" + task.getName());
        // Speed is zeroed before broadcasting so observers do not show a stale rate for a stopped
        // item.
        task.setSpeed(0L);
        NotificationCenter.getInstance().notifyDownloadUpdated(task);

    }

    @Override
    public void onTaskAdded(DownloadInfo task) {
        FwLogger.logTagged("DownloadServiceListener", "onAdd:" + task.getName());
        downloadStore.showWaiting(task);
        NotificationCenter.getInstance().notifyDownloadAdded(task);

    }

    @Override
    public void onItemCompleted(DownloadInfo task) {
        FwLogger.logTagged("DownloadServiceListener", "onComplete:" + task.getName() + "; totalSize=" + task.getTotalSize() + "; completeSize=" + task.getCompleteSize());
        task.setSpeed(0L);

        // For auto-update packages, the package name is re-read from the downloaded APK before the
        // broadcast, so observers see the file's real name.
        if (AutoUpdateChecker.isAutoUpdatePackage(task.getPackageName())) {
            task.setPackageName(ApkManager.getPackageNameFromApk(context, task.getFilePath()));
        }
        NotificationCenter.getInstance().notifyDownloadUpdated(task);


        // Update tasks report endUpdate only when no install type is set; plain downloads report
        // endDownload only when not auto-installing, and a successful report also tells
        // AppInstallDeliverer.
        if (task.isUpdateAvailable()) {
            if (!task.isInstallTypeSet()) {
                if (GameDownloadDeliver.endUpdate(task)) {
                    FwLogger.logTagged("DownloadServiceListener", "onComplete endUpdate:" + task.getName() + logPrefix + task.getId());
                }
            }
        } else {
            if (!task.isAutoInstall()) {
                if (GameDownloadDeliver.endDownload(task)) {
                    FwLogger.logTagged("DownloadServiceListener", "onComplete endDownload:" + task.getName() + logPrefix + task.getId());
                    FwLogger.logTagged(AppConstants2.appCodeName, "downloadService onComplete deliverAppDownloadFinsh  name:" + task.getName() + logPrefix + task.getId());
                    AppInstallDeliverer.getInstance(context).onDownloadFinished(task.getSignature(), task.getLogPath());
                }
            }
        }

        // In auto-update modeOne only a log line is written; in every other mode the notification
        // is switched to completed.
        if (task.getAutoUpdateMode() == AppConstants2.modeOne) {
            FwLogger.logTagged("DownloadServiceListener", "getDownloadAutoUpdate");
        } else {
            downloadStore.completeDownload(task);
        }


    }

    @Override
    public void onItemProgress(DownloadInfo task) {

        FwLogger.logTagged("DownloadServiceListener", "onDoing:" + task.getName());

        downloadStore.showProgress(task);
        NotificationCenter.getInstance().notifyDownloadUpdated(task);

    }

    @Override
    public void onItemError(DownloadInfo task, boolean stop) {
        FwLogger.logTagged("DownloadServiceListener", "onError:" + task.getName());

        // The failure notification and broadcast come first. The report then depends on the task:
        // an update reports failUpdateAgain when silent and failUpdateFirst otherwise, while a
        // plain download reports failDownloadAgain when already installed and failDownloadFirst
        // otherwise.
        downloadStore.showFailed(task);

        task.setSpeed(0L);
        NotificationCenter.getInstance().notifyDownloadUpdated(task);
        if (task.isUpdateAvailable()) {
            if (task.isSilent()) {
                GameDownloadDeliver.failUpdateAgain(task);
                FwLogger.logTagged("DownloadServiceListener", "onError failUpdateAgain:" + task.getName() + logPrefix + task.getId());
            } else {
                if (GameDownloadDeliver.failUpdateFirst(task)) {
                    FwLogger.logTagged("DownloadServiceListener", "onError failUpdateFirst:" + task.getName() + logPrefix + task.getId());
                }
            }

        } else {
            if (task.isInstalled()) {
                FwLogger.logTagged("DownloadServiceListener", "onError failDownloadAgain:" + task.getName() + logPrefix + task.getId());
                GameDownloadDeliver.failDownloadAgain(task);
            } else {
                if (GameDownloadDeliver.failDownloadFirst(task)) {
                    FwLogger.logTagged("DownloadServiceListener", "onError failDownloadFirst:" + task.getName() + logPrefix + task.getId());
                }
            }
        }
        // A stopping error adds a breakDownload report on top of the failure report.
        if (stop) {
            GameDownloadDeliver.breakDownload(task);
        }
    }

    @Override
    public void onItemPaused(DownloadInfo task) {
        FwLogger.logTagged("DownloadServiceListener", "onPause:" + task.getName());

        task.setSpeed(0L);

        downloadStore.showPaused(task);

        NotificationCenter.getInstance().notifyDownloadUpdated(task);
        // The pause is reported to GameDownloadDeliver after the UI and broadcast updates.
        GameDownloadDeliver.stopDownload(task);

    }

    @Override
    public void onTaskRemoved(DownloadInfo task) {
        FwLogger.logTagged("DownloadServiceListener", "onRemove:" + task.getName());
        NotificationCenter.getInstance().notifyDownloadRemoved(task);

    }

    @Override
    public void onItemStarted(DownloadInfo task) {
        FwLogger.logWarnTagged("DownloadServiceListener", "onStart:" + task.getName());

        NotificationCenter.getInstance().notifyDownloadUpdated(task);
        // Update tasks with a patch report startUpdateAgain, and others report startUpdateFirst;
        // plain downloads with the SDK flag report continueDownload, and others report
        // startDownload, which on success also notifies AppInstallDeliverer.
        if (task.isUpdateAvailable()) {
            if (task.isHasPatch()) {
                FwLogger.logDebug("onStart startUpdateAgain:" + task.getName() + logPrefix + task.getId());
                GameDownloadDeliver.startUpdateAgain(task);
            } else {
                if (GameDownloadDeliver.startUpdateFirst(task)) {
                    FwLogger.logDebug("onStart startUpdateFirst:" + task.getName() + logPrefix + task.getId());
                }
            }
        } else {
            if (task.isSdkFlagSet()) {
                GameDownloadDeliver.continueDownload(task);
            } else {
                if (GameDownloadDeliver.startDownload(task)) {
                    FwLogger.logTagged(AppConstants2.appCodeName, "downloadService onStart devilerStartDownload  :" + task.getName() + logPrefix + task.getId());
                    AppInstallDeliverer.getInstance(context).onDownloadStarted(task.getSignature(), task.getLogPath());
                }
            }
        }

        // In auto-update modeOne no start notification is shown.
        if (task.getAutoUpdateMode() == AppConstants2.modeOne) {
            return;
        } else {
            downloadStore.showStart(task);
        }
    }


    /**
     * 10 分钟后将因网络、存储、写文件等异常失败的任务重新置为等待，并恢复最后一个
     */
    public final void scheduleRetryErrorTask() {
        // The named Timer runs on its own thread; cancelling it after the single run ends that
        // thread.
        final Timer timer = new Timer("retryErrorTask");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    DownloadInfo lastErrorInfo = null;
                    List<DownloadInfo> downloadInfo = DownloadManager.getInstance().getDownloadTasks();
                    for (DownloadInfo info: downloadInfo) {
                        // Only tasks in status -1 whose channel id is one of these four error
                        // reasons are reset to status 3. Example: A(-1, "network_ex"), B(2) and
                        // C(-1, "storage_full") leave A and C at 3.
                        if (info.getStatus() == -1
                                && ("network_ex".equals(info.getChannelId())
                                || "storage_full".equals(info.getChannelId())
                                || "unknown_ex".equals(info.getChannelId())
                                || "write_file_ex".equals(info.getChannelId()))) {
                            info.setStatus(3);
                            lastErrorInfo = info;
                        }
                    }
                    // Only the last matching task in list order is resumed (C in the example); the
                    // others stay in status 3.
                    if (lastErrorInfo != null) {
                        DownloadManager.getInstance().resumeDownloadTask(lastErrorInfo.getId());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                timer.cancel();
            }
        };
        // Fires once after 10 × 60 × 1000 = 600000 ms, which is ten minutes.
        timer.schedule(timerTask, 10 * 60 * 1000L);
    }
}
