/*
 * Runs a download task's lifecycle as a template. Each public transition (start, pause, abort,
 * error end, success end) first checks the current status code and then calls the subclass's
 * do-hook. Only if that hook returns true does it run the notify-hook and postEvent. For
 * DownloadInfo tasks it also keeps an accumulated download time: the span since startTime is added
 * on pause, or on success from the running state, and the time is zeroed on abort or error.
 * postEvent queues a DeleteTask for the DownloadInfo on the DbTaskManager after each transition
 * that completes.
 */
package app.download;

import app.db.DbTaskManager;
import app.db.DeleteTask;
import app.download2.SystemInfoUtils;
import app.log5.FwLogger;
import download5.DownloadInfo;
import download5.DownloadStatusHolder;

public abstract class BaseTask<B extends DownloadStatusHolder>
        implements Resettable<B> {

    public B task;
    public String tag = getClass().getSimpleName();
    /**
     * Wall-clock millis set after a successful start; pause and endSuccess measure the elapsed
     * slice from it, so it only means something after start has returned true.
     */
    public long startTime;

    public BaseTask(B task) {
        this.task = task;
    }

    public boolean abort() {

        FwLogger.logTagged(tag, "abort");

        // a completed task cannot be aborted
        if (task.getStatus() == 2)
            return false;

        // A false from doAbort stops here, so listeners are not notified and the stored download
        // time is left unchanged.
        if (!doAbort())
            return false;

        if (task instanceof DownloadInfo) {
            DownloadInfo di = (DownloadInfo) this.task;
            di.setDownloadTime(0);
        }

        notifyAbort(task);
        postEvent();
        return true;
    }

    public abstract boolean doAbort();

    public abstract void notifyAbort(B task);

    public boolean start() {

        FwLogger.logTagged(tag, "start: " + task.getStatus());

        // 如果是非 初始化状态任务，则不执行启动的回调
        if (task.getStatus() != 0 &&
                task.getStatus() != 3 &&
                task.getStatus() != -1) {
            return false;
        }

        // The display name is overwritten before doStart runs, so it is set even when doStart then
        // fails.
        DownloadInfo element = (DownloadInfo) this.getTask();
        element.setDisplayName("unknown");

        if (!doStart())
            return false;

        notifyStart(task);
        // startTime is taken after notifyStart returns, so time spent in the listeners is not
        // counted.
        startTime = System.currentTimeMillis();
        postEvent();
        return true;
    }

    public abstract boolean doStart();

    public abstract void notifyStart(B task);

    public boolean pause(boolean isByUser) {

        FwLogger.logTagged(tag, "pause");
        // Only a task in status 1 can be paused.
        if (task.getStatus() != 1) {
            return false;
        }

        if (!doPause(isByUser))
            return false;

        if (task instanceof DownloadInfo) {
            DownloadInfo di = (DownloadInfo) this.task;
            // Example: with 5000 ms already stored and startTime 12 s before now, the stored
            // download time becomes 17000 ms.
            long complete = di.getDownloadTime();
            complete += System.currentTimeMillis() - startTime;
            di.setDownloadTime(complete);
        }
        notifyPause(task);
        postEvent();
        return true;
    }

    public final boolean endWithError(boolean execption) {

        FwLogger.logTagged(tag, "endError: execption: " + execption);

        if (this.readStatus() != 1)
            return false;

        if (task instanceof DownloadInfo) {
            DownloadInfo di = (DownloadInfo) task;
            FwLogger.logTagged(tag, "endError: name: " + di.getName());
            SystemInfoUtils.resolveHostIps(di.getDownloadUrl());
            // Zeroed before doEndError runs, so it stays zero even if doEndError returns false and
            // the status is not changed.
            di.setDownloadTime(0);
        }

        if (!doEndError())
            return false;

        // The status becomes -1 only after doEndError, so the subclass hook still sees the old
        // status.
        updateStatus(-1);
        notifyEndError(getTask(), execption);
        postEvent();
        return true;
    }

    public abstract boolean doEndError();

    public abstract void notifyEndError(B task, boolean execption);

    public final boolean endSuccess() {

        FwLogger.logTagged(tag, "endSuccess: status: " + readStatus());
        // Success is accepted from status 1 or 0; running is captured before doEndSuccess, so time
        // is only accumulated for a task that was in status 1.
        if (readStatus() != 1 && readStatus() != 0)
            return false;
        boolean running = readStatus() == 1;

        if (!doEndSuccess())
            return false;

        if (running && task instanceof DownloadInfo) {
            DownloadInfo di = (DownloadInfo) this.task;
            long complete = di.getDownloadTime();
            complete += System.currentTimeMillis() - startTime;
            di.setDownloadTime(complete);
        }

        updateStatus(2);
        notifyEndSuccess(getTask());
        postEvent();
        return true;
    }

    public abstract boolean doEndSuccess();

    public abstract void notifyEndSuccess(B task);

    public abstract boolean doPause(boolean isByUser);

    public abstract void notifyPause(B task);

    /**
     * Tasks that are not DownloadInfo produce no queued work here.
     */
    public void postEvent() {
        if (task instanceof DownloadInfo) {
            final DownloadInfo di = (DownloadInfo) task;
            DbTaskManager.getInstance().enqueue(new DeleteTask(di, null));
        }
    }

    public B getTask() {
        return task;
    }

    public String getTaskId() {
        return task.getId();
    }

    /**
     * Both accessors are synchronized on this object; abort, start and pause read task.getStatus
     * directly, while endWithError and endSuccess go through readStatus.
     */
    public synchronized void updateStatus(int state) {
        task.setStatus(state);
    }

    public synchronized int readStatus() {
        return task.getStatus();
    }

}
