/*
 * Single-method callback through which a finished download's info is handed to listeners.
 */
package download.notification;

import download5.DownloadInfo;

public interface DownloadCallback {
    void onComplete(DownloadInfo downloadInfo);
}
