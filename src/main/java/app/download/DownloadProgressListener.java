package app.download;

import file.download.DownloadTask;

/** Told of a running download's progress (its completeSize, totalSize and speed are updated first). */
public interface DownloadProgressListener {
    void onProgress(DownloadTask task);
}
