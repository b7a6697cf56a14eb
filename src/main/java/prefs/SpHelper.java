/*
 * Reads and writes booleans in the preferences file named at construction, or in the default
 * preferences when that name is empty. A null context is tolerated: writes are skipped and reads
 * return the default.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class SpHelper{

    public String name;

    public SpHelper(String name) {
        this.name = name;
    }

    public SharedPreferences getPrefs(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putBoolean(Context context, String key, boolean value) {
        if (context == null) return;
        // apply updates the in-memory values at once and writes to disk in the background.
        defaultPrefs(context).edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return context == null ? defValue : defaultPrefs(context).getBoolean(key, defValue);
    }

    public SharedPreferences defaultPrefs(Context context) {
        return getPrefs(context, name);
    }
}
