/*
 * Holds the app id and key for the MiPush SDK in a static singleton and uses them to register or
 * unregister push. initWithAppInfo must run before startWork, because startPush will not register
 * while either value is empty. On registration it also routes the SDK's log output into Logger2.
 * stopWork unregisters with the given context.
 */
package push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import app.log12.Logger2;

public class MiPushManager {

    public static MiPushManager INSTANCE = new MiPushManager();

    public String appId;
    public String appKey;

    public static void initWithAppInfo(String appId, String appKey) {
        INSTANCE.setAppInfo(appId, appKey);
        // Logs only whether each value is empty, never the values themselves.
        Logger2.logDetail("MiPushServiceManager", "appId isEmpty: " + TextUtils.isEmpty(appId) + ", appKey isEmpty: " + TextUtils.isEmpty(appKey));
    }

    public static void startWork(Context context) {
        Logger2.logDetail("MiPushServiceManager", "startWork");
        INSTANCE.startPush(context);
    }

    public static void stopWork(Context context) {
        Logger2.logDetail("MiPushServiceManager", "stopWork");
        INSTANCE.stopPush(context);
    }

    public final void setAppInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public final void startPush(Context context) {
        if (context == null) {
            Logger2.logErrorTagged("MiPushServiceManager", "miStartWork context empty error");
            return;
        }
        // The fields are read once into locals, so the check and the registration use the same
        // pair.
        String oldAppId = appId;
        String oldAppKey = appKey;
        // A null context, or an empty id or key, logs an error and skips registration.
        if (TextUtils.isEmpty(oldAppId) || TextUtils.isEmpty(oldAppKey)) {
            Logger2.logErrorTagged("MiPushServiceManager", "miStartWork param error");
            return;
        }
        Logger2.logDetail("MiPushServiceManager", "MiPushClient registerPush");
        MiPushClient.registerPush(context, oldAppId, oldAppKey);

        Logger2.logDetail("MiPushServiceManager", "MiPushClient setLogger");
        // Installed after registerPush. The tag is ignored; messages with a throwable go to the
        // exception log and all others to the info log.
        Logger.setLogger(context, new LoggerInterface() {
            @Override
            public void setTag(String tag) {
            }

            @Override
            public void log(String content, Throwable t) {
                Logger2.logException("MiPushSDK", content, t);
            }

            @Override
            public void log(String content) {
                Logger2.logInfo("MiPushSDK", content);
            }
        });
    }

    public final void stopPush(final Context context) {
        if (context == null) {
            // A null context is logged at detail level, and unregistering is skipped.
            Logger2.logDetail("MiPushServiceManager", "miStopWork context empty error");
            return;
        }
        MiPushClient.unregisterPush(context);
    }
}
