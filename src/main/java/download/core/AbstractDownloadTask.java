package download.core;

import download.model.DownloadTask;

/**
 * Runs one download task through its states and reports each change to its callback. Statuses: -1
 * default (stopped), 0 to do, 1 starting, 4 downloading, 2 finished, 3 failed. A subclass does the
 * work in the hooks: onStart begins the download (false when it can't), onPause and onAbort stop it,
 * and it calls notifyProgress, notifySuccess or notifyError as the download goes.
 */
public abstract class AbstractDownloadTask<B extends DownloadTask> {
    public static final int STATUS_DEFAULT = -1;
    public static final int STATUS_TODO = 0;
    public static final int STATUS_STARTING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_DOING = 4;

    /** start's answer when the download began. */
    public static final int START_OK = 1;
    /** start's answer when the task can't begin (already running, finished, or refused). */
    public static final int START_REFUSED = 0;
    /** stop's answer when a running download was stopped. */
    public static final int STOP_OK = 8;
    /** stop's answer when nothing was running. */
    public static final int STOP_IDLE = 10;

    public final B task;
    public volatile int status;
    public volatile TaskCallback<B> callback;

    public AbstractDownloadTask(B task) {
        this.task = task;
        this.status = task.getStatus();
    }

    public abstract boolean onStart();

    public abstract boolean onPause();

    public abstract boolean onAbort();

    public abstract boolean onEndSuccess();

    public abstract boolean onEndError(String errorCode, boolean connectInterrupt);

    public B getTask() {
        return task;
    }

    public B getDownloadObject() {
        return task;
    }

    public String getId() {
        return task.getId();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        task.setStatus(status);
    }

    public void setCallback(TaskCallback<B> callback) {
        this.callback = callback;
    }

    public int start() {
        return start(STATUS_DEFAULT);
    }

    /**
     * Begins the download. With fromStatus -1 any task that is not running or finished may start;
     * otherwise only one whose status is fromStatus.
     */
    public synchronized int start(int fromStatus) {
        if (status == STATUS_STARTING || status == STATUS_DOING || status == STATUS_FINISHED) {
            return START_REFUSED;
        }
        if (fromStatus != STATUS_DEFAULT && status != fromStatus) {
            return START_REFUSED;
        }
        setStatus(STATUS_STARTING);
        if (!onStart()) {
            setStatus(STATUS_TODO);
            return START_REFUSED;
        }
        TaskCallback<B> cb = callback;
        if (cb != null) {
            cb.onStart(task);
        }
        return START_OK;
    }

    /** Pauses a running download; the task may start again. */
    public synchronized boolean pause() {
        if (status != STATUS_STARTING && status != STATUS_DOING) {
            return false;
        }
        if (!onPause()) {
            return false;
        }
        setStatus(STATUS_TODO);
        TaskCallback<B> cb = callback;
        if (cb != null) {
            cb.onPause(task);
        }
        return true;
    }

    /** Stops the download and leaves the task in toStatus (-1 for stopped). */
    public synchronized int stop(int toStatus) {
        if (status != STATUS_STARTING && status != STATUS_DOING) {
            setStatus(toStatus);
            return STOP_IDLE;
        }
        onAbort();
        setStatus(toStatus);
        TaskCallback<B> cb = callback;
        if (cb != null) {
            cb.onAbort(task);
        }
        return STOP_OK;
    }

    /** Stops the download for good, before the task leaves its manager. */
    public synchronized void delete() {
        if (status == STATUS_STARTING || status == STATUS_DOING) {
            onAbort();
        }
        setStatus(STATUS_DEFAULT);
        callback = null;
    }

    /** The download made progress; current is the bytes done, or -1 for the task's own count. */
    public void notifyProgress(long current) {
        synchronized (this) {
            if (status == STATUS_STARTING) {
                setStatus(STATUS_DOING);
            }
            if (status != STATUS_DOING) {
                return;
            }
        }
        TaskCallback<B> cb = callback;
        if (cb != null) {
            cb.onDownloading(task, current < 0 ? task.getCompleteSize() : current);
        }
    }

    public void notifySuccess() {
        synchronized (this) {
            if (status == STATUS_FINISHED) {
                return;
            }
            setStatus(STATUS_FINISHED);
            onEndSuccess();
        }
        TaskCallback<B> cb = callback;
        if (cb != null) {
            cb.onComplete(task);
        }
    }

    public void notifyError(String errorCode, boolean connectInterrupt) {
        synchronized (this) {
            if (status != STATUS_STARTING && status != STATUS_DOING) {
                return;
            }
            setStatus(STATUS_FAILED);
            task.setErrorCode(errorCode);
            onEndError(errorCode, connectInterrupt);
        }
        TaskCallback<B> cb = callback;
        if (cb != null) {
            // A broken connection is worth another try; any other error ends the task.
            cb.onError(task, errorCode, connectInterrupt);
        }
    }
}
