package org.velreren.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes app settings in SharedPreferences files; without a file name the app's default
 * file is used. A write is applied, or committed when asked.
 */
public class SharedPreferencesFactory {

    public static final String DEFAULT_SP_NAME = "default_sharePreference";

    private static SharedPreferences getSharedPreferences(Context context, String spName) {
        return context.getSharedPreferences(spName == null ? DEFAULT_SP_NAME : spName, Context.MODE_PRIVATE);
    }

    private static void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void remove(Context context, String key) {
        remove(context, key, DEFAULT_SP_NAME);
    }

    public static void remove(Context context, String key, String spName) {
        if (context != null) {
            save(getSharedPreferences(context, spName).edit().remove(key), false);
        }
    }

    public static String get(Context context, String key, String defValue) {
        return get(context, key, defValue, DEFAULT_SP_NAME);
    }

    public static String get(Context context, String key, String defValue, String spName) {
        if (context == null) {
            return defValue;
        }
        try {
            return getSharedPreferences(context, spName).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void set(Context context, String key, String value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, String value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, String value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, String value, String spName, boolean commit) {
        if (context != null) {
            save(getSharedPreferences(context, spName).edit().putString(key, value), commit);
        }
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return get(context, key, defValue, DEFAULT_SP_NAME);
    }

    public static boolean get(Context context, String key, boolean defValue, String spName) {
        if (context == null) {
            return defValue;
        }
        try {
            return getSharedPreferences(context, spName).getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void set(Context context, String key, boolean value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, boolean value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, boolean value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, boolean value, String spName, boolean commit) {
        if (context != null) {
            save(getSharedPreferences(context, spName).edit().putBoolean(key, value), commit);
        }
    }

    public static int get(Context context, String key, int defValue) {
        return get(context, key, defValue, DEFAULT_SP_NAME);
    }

    public static int get(Context context, String key, int defValue, String spName) {
        if (context == null) {
            return defValue;
        }
        try {
            return getSharedPreferences(context, spName).getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void set(Context context, String key, int value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, int value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, int value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, int value, String spName, boolean commit) {
        if (context != null) {
            save(getSharedPreferences(context, spName).edit().putInt(key, value), commit);
        }
    }

    public static long get(Context context, String key, long defValue) {
        return get(context, key, defValue, DEFAULT_SP_NAME);
    }

    public static long get(Context context, String key, long defValue, String spName) {
        if (context == null) {
            return defValue;
        }
        try {
            return getSharedPreferences(context, spName).getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void set(Context context, String key, long value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, long value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, long value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, long value, String spName, boolean commit) {
        if (context != null) {
            save(getSharedPreferences(context, spName).edit().putLong(key, value), commit);
        }
    }

    public static float get(Context context, String key, float defValue) {
        return get(context, key, defValue, DEFAULT_SP_NAME);
    }

    public static float get(Context context, String key, float defValue, String spName) {
        if (context == null) {
            return defValue;
        }
        try {
            return getSharedPreferences(context, spName).getFloat(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void set(Context context, String key, float value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, float value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, float value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, float value, String spName, boolean commit) {
        if (context != null) {
            save(getSharedPreferences(context, spName).edit().putFloat(key, value), commit);
        }
    }

    // The typed names under which the traffic and domain settings ask for the values above.

    public static int getInt(Context context, String key, int defValue, String spName) {
        return get(context, key, defValue, spName);
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context, key, defValue);
    }

    public static String getStringWithGroup(Context context, String key, String defValue, String spName) {
        return get(context, key, defValue, spName);
    }

    public static void putInt(Context context, String key, int value, String spName, boolean commit) {
        set(context, key, value, spName, commit);
    }

    public static void setInt(Context context, String key, int value, String spName) {
        set(context, key, value, spName);
    }

    public static void putString(Context context, String key, String value, boolean commit) {
        set(context, key, value, commit);
    }

    public static void putStringWithGroup(Context context, String key, String value, String spName) {
        set(context, key, value, spName);
    }
}
