/*
 * Starts and stops a push client through PushSdk and sets up the notification channel it uses.
 * Credentials must be stored with setCredentials before start, because startClient reads them from
 * the shared INSTANCE and skips registration when either one is empty or the context is null.
 * start creates the default channel first and then registers with a PushCallbackAdapter. stop
 * unregisters without checking whether a registration happened.
 */
package push;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.hcim.utils.L;

import app.log12.Logger2;
import app.push4.PushCallbackAdapter;
import pushsdk.PushSdk;

public class OpPushManager {
    public static final OpPushManager INSTANCE = new OpPushManager();

    public String appKey;
    public String appSecret;

    public static void setCredentials(String appKey, String appSecret) {
        INSTANCE.storeCredentials(appKey, appSecret);
        // Logs only whether each value is empty, never the values themselves.
        L.d("[OpPushServiceManager] appKey isEmpty: " + TextUtils.isEmpty(appKey) + ", appSecret isEmpty: " + TextUtils.isEmpty(appSecret));
    }

    public static void start(Context context) {
        Logger2.logWithClass(OpPushManager.class, "startWork");
        // A null context skips channel creation here, and startClient then logs and returns, so
        // nothing is registered.
        if (context != null) {
            NotificationChannelHelper.createDefaultChannel(context);
        }
        INSTANCE.startClient(context);
    }

    public static void stop() {
        Logger2.logWithClass(OpPushManager.class, "stopWork");
        INSTANCE.stopClient();
    }

    public final void storeCredentials(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public final void startClient(Context context) {
        if (context == null) {
            Logger2.logWithClass(OpPushManager.class, "startOPush, context empty error");
            return;
        }
        String appKey = this.appKey;
        String appSecret = this.appSecret;
        // Both values are required; an empty or null key or secret ends the call after logging,
        // with no registration.
        if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(appKey)) {
            Logger2.logWithClass(OpPushManager.class, "startOPush, param error");
            return;
        }
        PushSdk.getInstance()
                .register(context, appKey, appSecret, new PushCallbackAdapter(context));
    }

    public final void stopClient() {
        PushSdk.getInstance()
                .unregister();
    }

    public static class NotificationChannelHelper {
        /**
         * Cached from the first context passed in, then shared by every later call, whatever
         * context that call passes.
         */
        public static NotificationManager notificationManager;

        public static void createChannel(Context context, String notifyChannelId, String channelName, String channelGroupId, String channelGroupName) {
            // Notification channels and groups exist only from Android O (API 26); on older
            // versions this method does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelGroup group = new NotificationChannelGroup(channelGroupId, channelGroupName);
                getNotificationManager(context).createNotificationChannelGroup(group);
                NotificationChannel channel = new NotificationChannel(notifyChannelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setGroup(channelGroupId);
                getNotificationManager(context).createNotificationChannel(channel);
            }
        }

        public static NotificationManager getNotificationManager(Context context) {
            if (notificationManager == null) {
                // Double-checked locking: the inner check stops two threads that both saw null
                // from each fetching the service.
                synchronized (NotificationChannelHelper.class) {
                    if (notificationManager == null) {
                        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    }
                }
            }
            return notificationManager;
        }

        public static void createDefaultChannel(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Uses fixed channel and group ids, with names as the user-visible labels. This
                // SDK check repeats createChannel's own, so older devices skip the call entirely.
                createChannel(
                        context,
                        "pushChannelNormalId",
                        "常规推送",
                        "pushChannelGroupId",
                        "推送消息"
                );
            }
        }
    }
}
