package download.callback;

/**
 * What a task manager tells its listeners: each task's progress and outcome, a full disk, and when
 * the whole queue is prepared, stopped or done.
 */
public interface ManagerListener<B> {
    void onNoSpace(B task);

    void onDownloading(B task, long current);

    void onStart(B task);

    void onPause(B task);

    void onComplete(B task);

    void onError(B task, String errorInfo);

    void onAllStopped();

    void onPrepare();

    void onStopAll();

    void onFinishAll();
}
