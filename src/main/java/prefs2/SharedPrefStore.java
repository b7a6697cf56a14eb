/*
 * Implements PrefStore on Android SharedPreferences, with one preference file per store name.
 * Numbers are written natively when possible and as strings otherwise, and the numeric reads
 * accept either form.
 */
package prefs2;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefStore implements PrefStore {
    @Override
    public void putLong2(Context context, String name, String key, long value) {
        try {
            // apply updates memory at once and writes to disk in the background. If the native put
            // throws, the value is written again as its decimal string.
            getEditor(context, name).putLong(key, value).apply();
            return;
        } catch (Exception e) {
            getEditor(context, name).putString(key, String.valueOf(value)).apply();
        }
    }

    @Override
    public long getLong2(Context context, String name, String key, long defaultValue) {
        try {
            // A stored value of another type makes getLong throw ClassCastException. The fallback
            // reads the value as a string and parses it, so "300" gives 300, and returns the
            // default when parsing fails.
            long l = getPrefs(context, name).getLong(key, defaultValue);
            return l;
        } catch (ClassCastException e) {
            // 值可能以字符串形式保存
            try {
                String str = String.valueOf(defaultValue);
                String stored = getPrefs(context, name).getString(key, str);
                return stored != null ? Long.parseLong(stored) : defaultValue;
            } catch (Exception ex) {
                return defaultValue;
            }
        }
    }

    @Override
    public void putString3(Context context, String name, String key, String value) {
        try {
            // Errors are printed and the value is not written.
            getEditor(context, name).putString(key, value).apply();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getInt2(Context context, String name, String key, int defaultValue) {
        try {
            int i = getPrefs(context, name).getInt(key, defaultValue);
            return i;
        } catch (ClassCastException e) {
            // 值可能以字符串形式保存
            try {
                String str = String.valueOf(defaultValue);
                String stored = getPrefs(context, name).getString(key, str);
                return stored != null ? Integer.parseInt(stored) : defaultValue;
            } catch (Exception ex) {
                return defaultValue;
            }
        }
    }

    @Override
    public void putInt2(Context context, String name, String key, int value) {
        try {
            getEditor(context, name).putInt(key, value).apply();
            return;
        } catch (Exception e) {
            getEditor(context, name).putString(key, String.valueOf(value)).apply();
        }
    }

    @Override
    public String getString3(Context context, String name, String key, String defaultValue) {
        try {
            // A stored value that is not a string throws ClassCastException, and the default is
            // returned.
            String value = getPrefs(context, name).getString(key, defaultValue);
            return value;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public final SharedPreferences.Editor getEditor(Context context, String name) {
        // Each call opens a new editor, so separate puts are applied separately.
        return getPrefs(context, name).edit();
    }

    public final SharedPreferences getPrefs(Context context, String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(name, 0);
    }
}
