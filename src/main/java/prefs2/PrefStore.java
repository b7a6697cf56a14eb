/*
 * Typed get and put of values by store name and key, with each getter returning a default; both
 * the file-based and the SharedPreferences-based stores here implement it.
 */
package prefs2;

import android.content.Context;

public interface PrefStore {
    void putLong2(Context context, String name, String key, long value);

    long getLong2(Context context, String name, String key, long defaultValue);

    void putString3(Context context, String name, String key, String value);

    int getInt2(Context context, String name, String key, int defaultValue);

    void putInt2(Context context, String name, String key, int value);

    String getString3(Context context, String name, String key, String defaultValue);
}
