/*
 * Callback that receives a download object before FileDownloadAgent binds the service and adds the
 * task.
 */
package app.download3;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public interface PreAddListener {

    void onBeforeAdd(FileDownloadObject fileDownloadObject);
}
