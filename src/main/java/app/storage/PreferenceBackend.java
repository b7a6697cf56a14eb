package app.storage;

import android.content.SharedPreferences;

/**
 * One named key-value store of {@link StorageRegistry}.
 */
public class PreferenceBackend {

    private final SharedPreferences prefs;

    PreferenceBackend(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
