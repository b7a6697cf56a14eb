package app.util4;

import android.content.Context;
import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the user lets the app post notifications.
 */
public final class NotificationUtils {

    private NotificationUtils() {
    }

    public static boolean isNotificationAllowed(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean checkNotificationPermission(Context context) {
        return isNotificationAllowed(context);
    }
}
