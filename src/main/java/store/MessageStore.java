package store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.pushservice.PushType;

import java.util.ArrayList;
import java.util.List;

/**
 * The push service's saved settings, in one preferences file: the device's push key and app id
 * (push2.PushManager saves them when push starts; the long connection of im.push reads them), the
 * channels in use, the switches, the last global message id, and the histories that filter repeated
 * messages (push.filter) and keep unconfirmed ones (app.push3.DualConfirmManager).
 */
public class MessageStore {
    private static final String PREFS = "kepler_push_store";
    private static final String KEY_UNIQUE = "unique_key";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_OS_PLATFORM = "os_platform";
    private static final String KEY_NOTIFICATION = "notification_enabled";
    private static final String KEY_ENABLED = "push_enabled";
    private static final String KEY_STARTED = "push_started";
    private static final String KEY_PERMISSION_REQUEST = "permission_request";
    private static final String KEY_GLOBAL_MSG_ID = "global_msg_id";
    private static final String KEY_PUSH_TYPES = "push_types";
    private static final String KEY_FILTER_HISTORY = "filter_history";
    private static final String KEY_RECORDS = "confirm_records";
    private static final String EXTRA_PREFIX = "extra_";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        return context == null ? "" : prefs(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        if (context != null) {
            prefs(context).edit().putString(key, value == null ? "" : value).apply();
        }
    }

    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context == null ? defaultValue : prefs(context).getBoolean(key, defaultValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        if (context != null) {
            prefs(context).edit().putBoolean(key, value).apply();
        }
    }

    /** The device's push key: the app id joined to the device's unique id, as push2.PushManager makes it. */
    public static void saveUniqueKey(Context context, String uniqueKey) {
        putString(context, KEY_UNIQUE, uniqueKey);
    }

    public static String getDeviceId(Context context) {
        return getString(context, KEY_UNIQUE);
    }

    /** The push token of the app's own channel is the device's push key. */
    public static String getToken(Context context) {
        return getDeviceId(context);
    }

    public static void saveAppId(Context context, int appId) {
        if (context != null) {
            prefs(context).edit().putInt(KEY_APP_ID, appId).apply();
        }
    }

    /** 0 until push has started once. */
    public static int getAppId(Context context) {
        return context == null ? 0 : prefs(context).getInt(KEY_APP_ID, 0);
    }

    public static void savePlatform(Context context, String platform) {
        putString(context, KEY_PLATFORM, platform);
    }

    public static void saveOsPlatform(Context context, String osPlatform) {
        putString(context, KEY_OS_PLATFORM, osPlatform);
    }

    /** The saved platform as a number; 0 when none is saved or it is not a number. */
    public static int getPlatformType(Context context) {
        try {
            return Integer.parseInt(getString(context, KEY_PLATFORM));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The device model as the number that the push connect carries: its name's hash. */
    public static long getDeviceModel(Context context) {
        return Build.MODEL == null ? 0L : Build.MODEL.hashCode();
    }

    /** An extra value of the connection (app version, channel, os version, region, user agent...). */
    public static void saveExtra(Context context, String key, String value) {
        putString(context, EXTRA_PREFIX + key, value);
    }

    public static String getValue(Context context, String key) {
        return getString(context, EXTRA_PREFIX + key);
    }

    public static boolean isNotificationEnabled(Context context) {
        return getBoolean(context, KEY_NOTIFICATION, true);
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_NOTIFICATION, enabled);
    }

    public static void setEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_ENABLED, enabled);
    }

    public static boolean isStarted(Context context) {
        return getBoolean(context, KEY_STARTED, false);
    }

    public static void setStarted(Context context, boolean started) {
        putBoolean(context, KEY_STARTED, started);
    }

    public static void savePermissionRequest(Context context, boolean request) {
        putBoolean(context, KEY_PERMISSION_REQUEST, request);
    }

    /** Whether the host asked to hear the notification permission's answer. */
    public static boolean isPermissionCallbackEnabled(Context context) {
        return getBoolean(context, KEY_PERMISSION_REQUEST, false);
    }

    public static long getGlobalMsgId(Context context) {
        return context == null ? 0L : prefs(context).getLong(KEY_GLOBAL_MSG_ID, 0L);
    }

    public static void setGlobalMsgId(Context context, long msgId) {
        if (context != null) {
            prefs(context).edit().putLong(KEY_GLOBAL_MSG_ID, msgId).apply();
        }
    }

    /** The channels in use, saved by their values, comma-separated. */
    public static void savePushTypes(Context context, List<PushType> pushTypes) {
        StringBuilder builder = new StringBuilder();
        if (pushTypes != null) {
            for (PushType type : pushTypes) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(type.value());
            }
        }
        putString(context, KEY_PUSH_TYPES, builder.toString());
    }

    /** The saved channels; empty when none are saved. */
    public static List<PushType> loadPushTypes(Context context) {
        List<PushType> types = new ArrayList<>();
        String saved = getString(context, KEY_PUSH_TYPES);
        if (TextUtils.isEmpty(saved)) {
            return types;
        }
        for (String value : saved.split(",")) {
            for (PushType type : PushType.values()) {
                if (String.valueOf(type.value()).equals(value)) {
                    types.add(type);
                }
            }
        }
        return types;
    }

    public static List<PushType> getPushTypes(Context context) {
        return loadPushTypes(context);
    }

    public static String getFilterHistory(Context context) {
        return getString(context, KEY_FILTER_HISTORY);
    }

    public static void saveFilterHistory(Context context, String history) {
        putString(context, KEY_FILTER_HISTORY, history);
    }

    public static String getRecords(Context context) {
        return getString(context, KEY_RECORDS);
    }

    public static void saveRecords(Context context, String records) {
        putString(context, KEY_RECORDS, records);
    }
}
