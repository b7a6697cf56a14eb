package downloader;

import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Stand-in: the name under which the download code uses androidx's NotificationCompat.Builder
 * (a download's notification builder); it is one.
 */
public class DownloadConnection extends NotificationCompat.Builder {

    public DownloadConnection(Context context, String channelId) {
        super(context, channelId);
    }

    public DownloadConnection(Context context) {
        super(context);
    }
}
