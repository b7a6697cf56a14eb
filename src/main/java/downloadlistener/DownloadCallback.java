package downloadlistener;

/**
 * The owner's callback that a file downloader and its download tasks are made with and hand on to
 * each worker. The tree's downloaders call none of its members yet.
 */
public interface DownloadCallback {
}
