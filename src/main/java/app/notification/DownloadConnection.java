package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

/**
 * Builds the update download's notifications on their own channel.
 */
public class DownloadConnection {
    public static final String CHANNEL_ID = "app_update";
    public final NotificationCompat.Builder builder;

    public DownloadConnection(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "update", NotificationManager.IMPORTANCE_LOW));
            }
        }
        builder = new NotificationCompat.Builder(context, CHANNEL_ID);
    }

    public DownloadConnection setTitle(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public DownloadConnection setContent(RemoteViews views) {
        builder.setContent(views);
        return this;
    }

    public DownloadConnection setSmallIcon(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    public DownloadConnection setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    public DownloadConnection setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public Notification build() {
        return builder.build();
    }
}
