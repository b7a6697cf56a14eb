package liveroom.notify;

import download5.DownloadInfo;

/**
 * code is the notification id that fired; info may be null.
 */
public interface NotificationListener {
    void onNotification(int code, DownloadInfo info);
}
