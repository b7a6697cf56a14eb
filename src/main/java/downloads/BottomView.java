package downloads;

/**
 * What a resource download tells as its files come in, one after another (ResourceDownloader).
 * The two ints are bytes so far and total bytes of the current file.
 */
public interface BottomView {
    void onStart(DownloadTask task, int completed, int total);

    void onProgress(DownloadTask task, int completed, int total);

    void onPaused(DownloadTask task, int completed, int total);

    void onCompleted(DownloadTask task);

    void onError(DownloadTask task, Throwable e);

    /** The same file is being downloaded already. */
    void onWarn(DownloadTask task);
}
