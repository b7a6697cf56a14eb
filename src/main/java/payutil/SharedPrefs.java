package payutil;

import android.content.Context;
import android.content.SharedPreferences;

import app.youth.YouthModeManager;

/**
 * The cashier's saved settings, as text. The last argument picks the store: true is the app's
 * common store (where the app's switches are kept), false the cashier's own.
 */
public class SharedPrefs {
    public static final String COMMON_STORE = "default_sharePreference";
    public static final String PAY_STORE = "pay_sharePreference";

    public static SharedPreferences getStore(Context context, boolean common) {
        return context.getSharedPreferences(common ? COMMON_STORE : PAY_STORE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue, boolean common) {
        if (context == null) {
            return defaultValue;
        }
        return getStore(context, common).getString(key, defaultValue);
    }

    /**
     * Reads a flag saved as "true" / "false" text.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue, boolean common) {
        String value = getString(context, key, null, common);
        return value == null ? defaultValue : "true".equals(value);
    }

    public static void putString(Context context, String key, String value, boolean common) {
        if (context != null) {
            getStore(context, common).edit().putString(key, value).apply();
        }
    }

    public static boolean contains(Context context, String key) {
        return context != null && getStore(context, false).contains(key);
    }

    public static void remove(Context context, String key, boolean common) {
        if (context != null) {
            getStore(context, common).edit().remove(key).apply();
        }
    }

    /**
     * The app's youth mode, in which nothing may be bought.
     */
    public static boolean isYouthMode(Context context) {
        return YouthModeManager.getInstance().isYouthOpen();
    }
}
