/*
 * Receives downloader callbacks and drives the owning HcdnTask through them. Progress callbacks
 * record sizes on the task's DownloadInfo and notify listeners. The completion and error paths
 * stop the task and refresh progress before ending it, in that order, so the final sizes are
 * pushed before the end state. Failures are tagged in the info's channel id.
 */
package app.download;

import android.apps.fw.FWApplication;
import android.widget.Toast;

import app.db.DbTaskManager;
import app.db.DeleteTask;
import app.download2.ApkManager;
import app.download2.ToastHelper;
import app.log5.FwLogger;
import download5.DownloadInfo;

import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;

/**
 * 下载器回调
 */
public class DownloadTaskCallback implements IHCDNDownloaderTaskCallBack {

    public static final String TAG = "prn";

    public HcdnTask controller;

    public DownloadTaskCallback(HcdnTask hcdnTask) {
        controller = hcdnTask;
    }

    @Override
    public void OnComplete(HCDNDownloaderTask task) {
        FwLogger.logTagged(TAG,"OnComplete");
        ApkManager.reserved();
        DownloadInfo downloadInfo = controller.getTaskInfo();
        if (task == null) {
            FwLogger.logErrorTagged(TAG,"OnComplete null == task");
            // The channel id records why the task failed, before the task is ended.
            downloadInfo.setChannelId("hcdn_task_null_ex");
            controller.stopHcdnTask();
            controller.updateProgress();
            controller.endWithError(false);
            return;
        }

        FwLogger.logTagged(TAG, "OnComplete: id = " + controller.getTaskId() + "; size = " + task.GetFileSize() +
                "; downloadsize = " + task.GetDownloadSize() + "; CompleteSize = " + downloadInfo.getCompleteSize() + " ; TotalSize = " + downloadInfo.getTotalSize());
        // Forces complete size to the total so that the following updateProgress reports the task
        // as full.
        downloadInfo.setCompleteSize(downloadInfo.getTotalSize());

        controller.stopHcdnTask();
        controller.updateProgress();
        controller.endSuccess();
    }

    @Override
    public void OnError(HCDNDownloaderTask hcdnDownloaderTask, int errorCode) {
        FwLogger.logTagged(TAG, "OnError: " + errorCode);
        ApkManager.reserved();
        showStorageError(errorCode);

        controller.stopHcdnTask();
        controller.updateProgress();
        controller.endWithError(true);
    }

    @Override
    public void OnProcess(HCDNDownloaderTask task, long total, long pos) {
        if (task != null) {
            try {
                FwLogger.logTagged(TAG, "OnProcess total = " + total + " pos = " + pos + "task pos = " + task.GetDownloadSize() + "task total = " + task.GetFileSize());
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        DownloadInfo downloadInfo = controller.getTaskInfo();
        // A position past a known total, such as pos 120 with total 100, ends the task as an
        // error.
        if (total > 0 && pos > total) {
            FwLogger.logErrorTagged(TAG, "OnProcess size error total = " + total + " pos = " + pos);
            downloadInfo.setChannelId("hcdn_filesize_ex");
            controller.stopHcdnTask();
            controller.updateProgress();
            controller.endWithError(true);
            return;
        }
        // 第一次updateprogress时，将数据上报数据库
        if (downloadInfo.getTotalSize() == 0L && total > 0) {
            // The total is stored only once, on the first report with a positive total, and the
            // info is enqueued to the database then.
            downloadInfo.setTotalSize(total);
            DbTaskManager.getInstance().enqueue(new DeleteTask(downloadInfo, null));
        }
        // Any positive pos overwrites the stored size, even a smaller one: stored 500 and pos 300
        // gives 300. A pos of 0 only writes when the stored size is negative.
        if (downloadInfo.getCompleteSize() < pos || pos > 0) {
            downloadInfo.setCompleteSize(pos);
        }
        controller.notifyDoing(controller.getTaskInfo());

    }

    @Override
    public void OnStartTaskSuccess(HCDNDownloaderTask task) {
        FwLogger.logTagged(TAG, "OnStartTaskSuccess");
    }

    public final void showStorageError(int errcode) {
        DownloadInfo downloadInfo = controller.getTaskInfo();
        downloadInfo.setChannelId(errcode + "");
        // These two codes replace the numeric channel id with "storage_full" and show a
        // storage-full toast.
        if (-8207 == errcode || -8156 == errcode) {
            downloadInfo.setChannelId("storage_full");
            ToastHelper.showToast(FWApplication.instance, "存储空间不足，请释放一些空间后重试。", Toast.LENGTH_SHORT);
        }
    }
}
