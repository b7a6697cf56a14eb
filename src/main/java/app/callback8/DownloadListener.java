/*
 * Callbacks for the stages of a file download (added, started, paused, finished, failed), each
 * given the download object.
 */
package app.callback8;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public interface DownloadListener {

    void onAdd(FileDownloadObject item);

    void onStart(FileDownloadObject info);

    void onPause(FileDownloadObject info);

    void onFinish(FileDownloadObject info);

    void onError(FileDownloadObject info);
}
