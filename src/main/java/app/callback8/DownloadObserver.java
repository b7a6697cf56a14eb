package app.callback8;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * The same five download-stage events as DownloadListener, declared separately.
 */
public interface DownloadObserver {

     void onAdd(FileDownloadObject item);

     void onStart(FileDownloadObject info);

     void onPause(FileDownloadObject info);

     void onFinish(FileDownloadObject info);

     void onError(FileDownloadObject info);
}
