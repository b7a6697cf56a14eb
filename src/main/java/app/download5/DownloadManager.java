/*
 * Download requests from the app go through one shared instance to whichever
 * app.download7.DownloadManager was last passed to setDownloader, and each forwarding method
 * checks that field first. When no downloader is set, startDownloadTask queues the DownloadInfo in
 * pendingTasks and asks Android to start DownloadService with the application context held in
 * QyContext. The downloader field and the queue are the state shared by all callers, and only
 * clearPendingTasks empties the queue.
 */
package app.download5;

import android.content.Context;
import android.content.Intent;

import download.appstore.gamedownload.DownloadService;

import download5.DownloadInfo;


import app.log5.FwLogger;

import java.util.ArrayList;
import java.util.List;

import org.velreren.context.QyContext;

/**
 * Process-wide facade over app.download7.DownloadManager. Until setDownloader supplies one, calls do nothing or
 * return false or null.
 */
public class DownloadManager {
    public static final String TAG = "aux";


    /**
     * Filled by restartDownloadService while no downloader is set. getPendingTasks returns this
     * live ArrayList itself, so callers see and can change it.
     */
    public List<DownloadInfo> pendingTasks = new ArrayList<>();
    /**
     * This is the target of every forwarding call. It is null until setDownloader is called, and
     * setting it back to null restores the do-nothing behaviour.
     */
    public app.download7.DownloadManager downloader;

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialised, which happens on the first call to
         * getInstance.
         */
        public static DownloadManager instance = new DownloadManager();
        public static DownloadManager get() { return instance; }
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.get();
    }

    public void clearPendingTasks() {
        pendingTasks.clear();
    }

    public List<DownloadInfo> getPendingTasks() {
        return pendingTasks;
    }

    public void setDownloader(app.download7.DownloadManager downloader) {
        this.downloader = downloader;
    }

    public void openGame(Context context, String gid) {
        if (downloader != null) {
            downloader.onAppInstalled(context, gid);
        }
    }

    public void updateTask(DownloadInfo info) {
        // A null info is ignored even when a downloader exists.
        if (info == null) return;
        if (downloader != null) {
            downloader.removeTask(info);
        }
    }

    /**
     * 根据游戏信息删除下载
     */
    public boolean deleteDownloadTask(DownloadInfo info) {
        // info is read for logging before anything else, so it must not be null; the same holds in
        // restartDownloadService and startDownloadTask.
        FwLogger.logTagged(TAG, "deleteDownloadTask: game: " + info.getName());
        if (downloader != null) {
            return downloader.deleteTask(info);
        }
        return false;
    }

    public List<DownloadInfo> getDownloadTasks() {
        // Stays null rather than becoming an empty list when no downloader is set, so callers must
        // check for null.
        List<DownloadInfo> list = null;
        if (downloader != null) {
            list = downloader.getVisibleTasks();
        }
        return list;
    }

    public DownloadInfo getTask(String id) {
        if (downloader != null) {
            return downloader.findTaskById(id);
        }
        return null;
    }

    public DownloadInfo findTask(String packageName){
        if (downloader != null) {
            return downloader.findTaskByPackage(packageName);
        }
        return null;
    }

    public void refreshTask(DownloadInfo info) {
        if (downloader != null) {
            downloader.installTaskNow(info);
        }
    }

    /**
     * 根据游戏id暂停下载
     */
    public boolean pauseDownloadTask(String gid) {
        FwLogger.logTagged(TAG, "pauseDownloadTask: gameid: " + gid);
        if (downloader != null) {
            return downloader.pauseTask(gid);
        }
        return false;
    }

    /**
     * 重启下载服务
     */
    public void restartDownloadService(DownloadInfo info) {
        FwLogger.logTagged(TAG, "restartDownloadService: game: " + info.getName());
        // 添加任务到挂载队列
        pendingTasks.add(info);
        // The task is queued before the service start is attempted, so it stays in pendingTasks
        // even when sAppContext is null and no service is started.
        Context appContext = QyContext.sAppContext;
        if (appContext != null) {
            appContext.startService(new Intent(QyContext.sAppContext, DownloadService.class));
        }
    }

    /**
     * 根据游戏id恢复下载任务
     * @return <code>false</code> 下载服务未连接时
     */
    public boolean resumeDownloadTask(String gid) {
        FwLogger.logTagged(TAG, "resumeDownloadTask: gameid: " + gid);
        if (downloader != null) {
            return downloader.resumeTask(gid);
        }
        return false;
    }

    /**
     * 根据游戏信息开启下载任务
     * @return <code>false</code> 下载服务未连接时, 此时重启下载服务
     */
    public boolean startDownloadTask(DownloadInfo info) {
        FwLogger.logTagged(TAG, "startDownloadTask: game: " + info.getName());
        if (downloader != null) {
            return downloader.startDownloadTask(info);
        }
        // Without a downloader the task is queued and the service start is requested, but false is
        // still returned. The result alone cannot tell this path apart from a start the downloader
        // refused.
        restartDownloadService(info);
        return false;
    }

    public void release() {
        if (downloader != null) {
            downloader.stopService();
        }
    }


}
