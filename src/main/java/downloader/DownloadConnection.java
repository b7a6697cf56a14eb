package downloader;

import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * The notification builder that a download's progress and finish notifications are built with
 * (DownloadNotification); a download keeps the first one that showed it (DownloadInfo.connection).
 */
public class DownloadConnection extends NotificationCompat.Builder {

    public DownloadConnection(Context context) {
        super(context);
    }

    public DownloadConnection(Context context, String channelId) {
        super(context, channelId);
    }
}
