package app.callback8;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * The download-stage events of DownloadListener, plus progress; pause and finish are also heard
 * under the names abort and complete.
 */
public interface DownloadObserver {

     default void onAdd(FileDownloadObject item) {
     }

     void onStart(FileDownloadObject info);

     /** The download stopped before its end; by default handed to onAbort. */
     default void onPause(FileDownloadObject info) {
          onAbort(info);
     }

     /** onPause under the name some observers implement. */
     default void onAbort(FileDownloadObject info) {
     }

     /** The file is complete; by default handed to onComplete. */
     default void onFinish(FileDownloadObject info) {
          onComplete(info);
     }

     /** onFinish under the name some observers implement. */
     default void onComplete(FileDownloadObject info) {
     }

     /** Progress while the file downloads. */
     default void onDownloading(FileDownloadObject info) {
     }

     void onError(FileDownloadObject info);
}
