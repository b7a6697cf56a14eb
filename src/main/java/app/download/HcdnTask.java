/*
 * Drives an HCDNDownloaderTask built from the task's DownloadInfo. The constructor clears the
 * channel id and tries to create the downloader. doStart retries creation if it is still missing,
 * resets the progress counters in prepareDownload, registers the DownloadTaskCallback and starts
 * the downloader. Pause and abort stop the downloader, bump the pause count, and write elapsed and
 * start time back through updateProgress, which also queues the record. reset clears sizes and
 * times, sets status 3, queues the record and deletes the file at the task's path.
 */
package app.download;

import android.apps.fw.FWApplication;
import android.text.TextUtils;

import com.velreren.hcdndownloader.HCDNDownloaderTask;

import app.db.DbTaskManager;
import app.db.DeleteTask;
import app.log5.FwLogger;
import config.AppConfig;
import app.statistics.DeviceInfo2;
import appdownload.HcdnCreatorHolder;
import download5.DownloadInfo;

import java.io.File;

public class HcdnTask extends ObservableTask<DownloadInfo> {
    public HCDNDownloaderTask hcdnTask = null;
    public DownloadTaskCallback callback = null;
    /**
     * Receives the same DownloadInfo as the superclass, so it and BaseTask.task refer to one
     * object unless either is reassigned.
     */
    public DownloadInfo task;
    /**
     * This startTime hides BaseTask.startTime; prepareDownload sets this one, while BaseTask.pause
     * and endSuccess use the inherited field that start sets.
     */
    public long startTime;
    public long elapsedTime;
    public long downloadedSize;
    /**
     * Downloader byte count captured in prepareDownload, subtracted in updateProgress so
     * downloadedSize counts only the bytes of the current run.
     */
    public long lastDownloadSize;
    public int retryCount;

    public HcdnTask(DownloadInfo task) {
        super(task);
        this.task = task;
        task.setChannelId("");
        this.createHcdnTask();
    }

    public void updateProgress() {

        if (hcdnTask != null) {
            // Example: the downloader reports 3,000,000 bytes and lastDownloadSize is 1,000,000,
            // so downloadedSize is 2,000,000; a report below the baseline is clamped to 0 just
            // below.
            downloadedSize = hcdnTask.GetDownloadSize() - lastDownloadSize;
        } else {
            downloadedSize = 0;
        }
        if (downloadedSize < 0) {
            downloadedSize = 0;
        }
        elapsedTime = System.currentTimeMillis() - startTime;
        task.setElapsedTime(elapsedTime);
        task.setStartTime(startTime);

        // Every progress update queues the whole DownloadInfo with a DeleteTask on the
        // DbTaskManager.
        DbTaskManager.getInstance().enqueue(new DeleteTask(task, null));
    }

    public final void prepareDownload() {

        startTime = 0;
        elapsedTime = 0;
        downloadedSize = 0;
        lastDownloadSize = 0;
        // retryCount resumes from the stored pause count, so updateRetryCount keeps counting
        // across runs.
        retryCount = task.getPauseCount();
        startTime = System.currentTimeMillis();
        lastDownloadSize = 0;
        if (hcdnTask != null) {
            long downloadSize = hcdnTask.GetDownloadSize();
            lastDownloadSize = downloadSize;
            lastDownloadSize = Math.max(0, lastDownloadSize);
        }

        // With no known total size a positive baseline is discarded, so downloadedSize then equals
        // the downloader's full reported size.
        if (task.getTotalSize() == 0 && lastDownloadSize > 0) {
            lastDownloadSize = 0;
        }
    }

    /**
     * Returns false when no downloader exists; doPause uses that to fail the pause, while doAbort
     * and doEndError ignore the result.
     */
    public synchronized boolean stopHcdnTask() {

        FwLogger.logInfoTagged(tag, "stopTask: id = " + task.getId());
        if (hcdnTask != null) {
            hcdnTask.Stop(0);
            return true;
        } else {
            FwLogger.logInfoTagged(tag, "stopTask: failed: mHcdnTask is null");
        }
        return false;
    }

    @Override
    public boolean doAbort() {

        FwLogger.logTagged(tag, "onAbort");

        // Abort goes on and returns true even without a downloader, unlike doPause.
        stopHcdnTask();
        updateRetryCount();
        updateProgress();
        if (hcdnTask != null) {
            task.setPauseCount(retryCount);
        }

        return true;
    }

    @Override
    public boolean doEndError() {

        FwLogger.logTagged(tag, "onEndError");

        stopHcdnTask();
        return true;
    }

    @Override
    public boolean doEndSuccess() {

        FwLogger.logTagged(tag, "onEndSuccess");
        return true;
    }

    @Override
    public boolean doPause(boolean isByUser) {

        FwLogger.logTagged(tag, "onPause: " + task.getDisplayName());

        // Status is set to 0 for a user pause and 3 otherwise, before stopping; if stopping fails
        // the method returns false but the new status remains.
        if (isByUser) {
            updateStatus(0);
        } else {
            updateStatus(3);
        }
        if (!stopHcdnTask()) {
            return false;
        }

        updateRetryCount();
        updateProgress();
        if (hcdnTask != null) {
            task.setPauseCount(retryCount);
        }

        return true;
    }

    @Override
    public boolean doStart() {

        FwLogger.logTagged(tag, "onStart");

        // Status 1 is set before the downloader is checked, so doStart returns true even when
        // creation fails and nothing is started.
        updateStatus(1);
        if (null == hcdnTask) {
            FwLogger.logTagged(tag, "HcdnGameTask task onStart null == mHcdnTask");
            this.createHcdnTask();
        }

        prepareDownload();

        if (hcdnTask != null) {
            hcdnTask.RegisterTaskCallback(callback);
            hcdnTask.Start();
            FwLogger.logTagged(tag, "HCDN task started, taskId = " + task.getId());
        }

        return true;
    }

    @Override
    public boolean reset() {

        FwLogger.logTagged(tag, "reset ");
        if (task == null)
            return false;

        task.setCompleteSize(0);
        task.setTotalSize(0);
        task.setElapsedTime(0);
        task.setStartTime(0);
        task.setStatus(3);
        DbTaskManager.getInstance().enqueue(new DeleteTask(task, null));

        // The return value of delete is ignored, so reset returns true even when no file existed
        // at that path.
        File downloadFile = new File(task.getFilePath());
        downloadFile.delete();
        return true;
    }

    /**
     * Creates the downloader only when none exists, a creator is registered in HcdnCreatorHolder
     * and the description used as packageId is non-empty; otherwise hcdnTask is left as it is.
     */
    public final void createHcdnTask() {
        {
            String packageId = task.getDescription();
            FwLogger.logTagged(tag, "null mHcdnTask is = " + (null == hcdnTask)
                    + "; mHcdnCreator is = " + (null != HcdnCreatorHolder.getInstance().getCreator()));
            if (hcdnTask == null && null != HcdnCreatorHolder.getInstance().getCreator() && !TextUtils.isEmpty(packageId)) {
                try {
                    String qiyiPid;
                    String sizeTag = DeviceInfo2.getSizeTag(FWApplication.instance);
                    if (!TextUtils.isEmpty(sizeTag)) {
                        // qiyiPid is the task id with the size tag appended after an underscore
                        // when one is available, so id 42 with tag L gives 42_L.
                        qiyiPid = task.getId() + "_" + sizeTag;
                    } else {
                        qiyiPid = task.getId();
                    }

                    FwLogger.logTagged(tag, "createHcdnTask qiyiPid = " + qiyiPid
                            + "; getDownloadUrl = " + task.getDownloadUrl()
                            + " ; game getTotalSize = " + task.getTotalSize()
                            + " ; game getCompleteSize = " + task.getCompleteSize()
                            + " ; downloadUrl = " + task.getDownloadUrl());
                    String carrier = DeviceInfo2.getCarrier(FWApplication.instance);
                    if (TextUtils.isEmpty(carrier)) {
                        // An empty carrier is replaced by a single space before being passed to
                        // CreateNormalTask.
                        carrier = " ";
                    }

                    String downloadUrl = task.getDownloadUrl();
                    // Install state 1 is passed to the creator as the isForceNotHcdn flag.
                    boolean isForceNotHcdn = task.getInstallState() == 1;
                    FwLogger.logTagged(tag, "isForceNotHcdn: " + isForceNotHcdn);
                    hcdnTask = HcdnCreatorHolder.getInstance().getCreator().CreateNormalTask(downloadUrl, "0", task.getFilePath(), carrier, qiyiPid, packageId, isForceNotHcdn);

                    if (hcdnTask == null) {
                        return;
                    }

                    // A failing SetParam is caught and logged, so the created downloader is still
                    // kept when the header cannot be set.
                    try {
                        if (!TextUtils.isEmpty(AppConfig.userAgent)) {
                            hcdnTask.SetParam("User-Agent", AppConfig.userAgent);
                        }
                    } catch (Exception e) {
                        FwLogger.logTagged(tag, "not has SetParam method");
                    }

                    // The callback is only built after a successful creation; doStart registers it
                    // before each Start.
                    callback = new DownloadTaskCallback(this);

                } catch (UnsatisfiedLinkError e) {
                    // Catching the link error leaves hcdnTask null, so later calls proceed without
                    // a downloader.
                    FwLogger.logTagged(tag, "createHcdnTask UnsatisfiedLinkError mHcdnTask = null");
                    hcdnTask = null;
                }
            }
        }
    }

    /**
     * Returns false and deletes nothing when no downloader exists.
     */
    public boolean deleteDownloadFile() {

        if (this.hcdnTask != null) {
            FwLogger.logTagged(tag, "deleteDownloadFile");
            this.hcdnTask.DeleteDownloaderFile();
            return true;
        }
        return false;
    }

    public DownloadInfo getTaskInfo() {
        return this.task;
    }

    public boolean hasHcdnTask() {
        return this.hcdnTask != null;
    }

    /**
     * The incremented count is written into the DownloadInfo right away.
     */
    public void updateRetryCount() {
        ++retryCount;
        task.setPauseCount(retryCount);
    }
}
