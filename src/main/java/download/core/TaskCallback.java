package download.core;

/**
 * What a download task tells its manager: progress, start, pause, abort, completion and errors (with
 * whether the task should be queued again).
 */
public interface TaskCallback<B> {
    void onDownloading(B task, long current);

    void onAbort(B task);

    void onStart(B task);

    void onPause(B task);

    void onComplete(B task);

    void onError(B task, String errorInfo, boolean needRetry);
}
