package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.Closeable;
import java.io.IOException;

import privacy.api.PrivacyEntry;

/**
 * Helpers of the privacy readers (device/info/PrivacyInfo): the permission check, the cache of
 * the values they have read (one preference file, each value under its key followed by its
 * name), and the network type when the phone can't tell it.
 */
public class PermissionUtil {
    private static final String CACHE_FILE = "privacy_value_cache";

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }

    /** The value cached for the entry under key and name; "" when none is. */
    public static String getCachedValue(Context context, PrivacyEntry entry, String name, String key) {
        if (context == null) {
            return "";
        }
        return cache(context).getString(key + name, "");
    }

    public static void cacheValue(Context context, String name, String key, String value) {
        if (context == null) {
            return;
        }
        cache(context).edit().putString(key + name, value).apply();
    }

    /**
     * The type the phone reported, or, when it could not read one (-1), the subtype of the
     * active mobile network; NETWORK_TYPE_UNKNOWN when there is none.
     */
    @SuppressWarnings("deprecation")
    public static int resolveNetworkType(Context context, int type) {
        if (type != -1) {
            return type;
        }
        ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return info.getSubtype();
        }
        return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    private static SharedPreferences cache(Context context) {
        return context.getApplicationContext().getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
    }
}
